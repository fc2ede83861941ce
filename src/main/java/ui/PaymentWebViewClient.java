/*
 * Handles page events for a PaymentWebView. When a page starts, the progress view is shown (the
 * chrome client hides it at 100 percent). When callbackEnabled is set, the content view's
 * page-loaded flag goes false on start and true on finish. On an SSL error, the code either shows
 * a dialog or cancels the load, depending on sslAlertFlag. Every navigation is loaded inside this
 * same WebView.
 */
package ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydavik.sdk.PaymentWebView;

import core.PageLoadCallback;

import java.util.Objects;

public final class PaymentWebViewClient extends WebViewClient {
    public final PaymentWebView view;

    public PaymentWebViewClient(PaymentWebView paymentWebView) {
        super();
        this.view = paymentWebView;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String pageUrl, Bitmap bitmap) {
        super.onPageStarted(webView, pageUrl, bitmap);
        PaymentWebView paymentWebView = view;
        paymentWebView.progressView.setVisibility(View.VISIBLE);
        pageUrl = paymentWebView.pageUrl;
        paymentWebView = view;
        // The cast needs contentView to implement PageLoadCallback whenever callbackEnabled is
        // true; otherwise a ClassCastException is thrown.
        if (paymentWebView.callbackEnabled) {
            ((PageLoadCallback) paymentWebView.contentView).setIsPageLoaded(false);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        AlertDialog.Builder builder;

        PaymentWebView paymentWebView = view;
        // Only the value Y, in any letter case, shows the alert; any other value cancels the load
        // at once.
        if (paymentWebView.sslAlertFlag.equalsIgnoreCase("Y")) {
            Objects.requireNonNull(paymentWebView);
            // The text is built from the error's URL and a description of its primary error code,
            // and printed to standard output.
            System.out.println(new StringBuilder("SSL error message: The webpage you are trying to access i.e \n( /")
                    .append(sslError.getUrl())
                    .append(" )\n has security certificate (SSL) related error. \n\nError Description: ")
                    .append(paymentWebView.sslErrorDescription(sslError.getPrimaryError())).toString());

            // PaymentWebView itself serves as the dialog's Context.
            builder = new AlertDialog.Builder(paymentWebView).setTitle("SSL Error!")
                    .setMessage(new StringBuilder("The webpage you are trying to access has security certificate (SSL) related error. \n\nError Description: ")
                    .append(paymentWebView.sslErrorDescription(sslError.getPrimaryError())).toString());
            // The load is neither allowed nor cancelled until Dismiss is tapped; that listener
            // cancels it and closes the PaymentWebView.
            builder.setPositiveButton("Dismiss", new SslErrorDialogListener(paymentWebView, sslErrorHandler));
            builder.show();
        } else {
            sslErrorHandler.cancel();
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        PaymentWebView paymentWebView = view;
        if (paymentWebView.callbackEnabled) {
            ((PageLoadCallback) paymentWebView.contentView).setIsPageLoaded(true);
        }
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView, so
        // onPageStarted and onPageFinished fire for it again.
        webView.loadUrl(url);
        return true;
    }
}
