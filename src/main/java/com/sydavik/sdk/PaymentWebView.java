/*
 * Shows a heading, a rounded loader and a hidden PaymentPage web view, then posts the payment form
 * to the gateway. PaymentWebViewClient and PaymentChromeClient receive this activity and work with
 * its public fields. When a page finishes loading, PaymentPage compares its address with
 * LoanConfig.returnUrl and calls onGatewayReturn. That method runs once, marks the payment done in
 * LoanConfig and hands the transaction id to the payment callback.
 */
package com.sydavik.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solletor.bsnl.selfcare.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.payment.ui.CardTextStyler;
import config.LoanConfig;
import core.PageLoadCallback;
import ui.PaymentChromeClient;
import ui.PaymentWebViewClient;
import ui.RoundedLayout;

/**
 * Posts the payment form (extra paymentDetail) to the gateway (extra url) in a web view. When the
 * gateway sends the browser to the payment's return address, the transaction id (the return
 * address's transid, else the payment's) goes to the payment callback and the payment screens close.
 */
public class PaymentWebView extends AppCompatActivity {
    public View progressView;
    public View contentView;
    public boolean callbackEnabled = true;
    public String pageUrl;
    public String sslAlertFlag = "Y";
    public ArrayList<String> visitedUrls = new ArrayList<>();
    public int cornerRadius;
    public boolean finished;

    /** The web view, told by PaymentWebViewClient when a page has loaded. */
    public final class PaymentPage extends WebView implements PageLoadCallback {
        public PaymentPage(Context context) {
            super(context);
        }

        @Override
        public void setIsPageLoaded(boolean loaded) {
            String url = getUrl();
            // A return address of NA means the message had no field 10, so no page ends the
            // payment. Matching is by prefix, so a return address R also matches R?transid=77.
            if (loaded && url != null && !LoanConfig.returnUrl.equals("NA") && url.startsWith(LoanConfig.returnUrl)) {
                onGatewayReturn(url);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 20 dp to pixels using the screen density, so at density 2 the radius is 40 px.
        cornerRadius = (int) (20 * getResources().getDisplayMetrics().density);
        pageUrl = getIntent().getStringExtra("url");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(this);
        heading.setText(getIntent().getStringExtra("heading"));
        heading.setGravity(Gravity.CENTER);
        CardTextStyler.styleText(heading, true, this);
        root.addView(heading);
        RoundedLayout loader = new RoundedLayout(this, this);
        loader.setGravity(Gravity.CENTER);
        loader.setBackgroundColor(Color.WHITE);
        loader.addView(new ProgressBar(this));
        progressView = loader;
        root.addView(loader);
        PaymentPage page = new PaymentPage(this);
        page.getSettings().setJavaScriptEnabled(true);
        page.setWebViewClient(new PaymentWebViewClient(this));
        page.setWebChromeClient(new PaymentChromeClient(this));
        // The page starts hidden while the loader is shown in its place.
        page.setVisibility(View.GONE);
        contentView = page;
        root.addView(page, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        // A missing or blank url shows the error message and posts nothing.
        if (CardTextStyler.valueOrNa(pageUrl).equals("NA")) {
            CardTextStyler.showMessage(getString(R.string.ERR11), this, true);
            return;
        }
        // postUrl sends a POST, so the gateway receives the fields of paymentDetail in the request
        // body, not in the address.
        page.postUrl(pageUrl, formBody((Map<String, Object>) getIntent().getSerializableExtra("paymentDetail")));
    }

    /** The form as application/x-www-form-urlencoded bytes. */
    public static byte[] formBody(Map<String, Object> form) {
        // Uri.Builder percent-encodes keys and values, and String.valueOf writes a null value as
        // "null". For {paymode=NB, token=T 1} the body is paymode=NB&token=T%201, in the map's
        // iteration order.
        Uri.Builder builder = new Uri.Builder();
        if (form != null) {
            for (Map.Entry<String, Object> e : form.entrySet()) {
                builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // A null or empty form has no query at all, and that becomes an empty body.
        String query = builder.build().getEncodedQuery();
        return (query == null ? "" : query).getBytes();
    }

    public void onGatewayReturn(String url) {
        // The loaded signal can arrive for more than one page under the return address. This flag
        // keeps the callback from being launched twice.
        if (finished) {
            return;
        }
        finished = true;
        // Takes transid from the return address's query, or NA when it is missing or blank. In
        // that case the message's transaction id is passed instead.
        String transId = CardTextStyler.valueOrNa(Uri.parse(url).getQueryParameter("transid"));
        LoanConfig.paymentDone = true;
        LoanConfig.paymentInProgress = false;
        // If LoanConfig.currentActivity holds a different screen, it is closed. This screen is
        // handed to the callback instead.
        Activity form = LoanConfig.currentActivity;
        if (form != null && form != this) {
            form.finish();
        }
        if (LoanConfig.paymentCallback != null) {
            LoanConfig.paymentCallback.launch(transId.equals("NA") ? LoanConfig.transId : transId, this);
        } else {
            // Without a callback, this screen finishes itself.
            finish();
        }
    }

    /**
     * Turns an SslError primary error into a sentence for the user. Codes not listed here,
     * SSL_INVALID among them, get the generic text.
     */
    public String sslErrorDescription(int primaryError) {
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                return "The certificate is not yet valid.";
            case SslError.SSL_EXPIRED:
                return "The certificate has expired.";
            case SslError.SSL_IDMISMATCH:
                return "The certificate's host name does not match.";
            case SslError.SSL_UNTRUSTED:
                return "The certificate authority is not trusted.";
            case SslError.SSL_DATE_INVALID:
                return "The certificate's date is invalid.";
            default:
                return "A generic error occurred.";
        }
    }
}
