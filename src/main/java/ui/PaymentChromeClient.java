/*
 * Follows page load progress for a PaymentWebView. Each URL is added to visitedUrls once its
 * progress passes 20. At 100 the progress view is hidden and the content view is shown.
 */
package ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydavik.sdk.PaymentWebView;

import app.payment.ui.CardTextStyler;

public final class PaymentChromeClient extends WebChromeClient {
    public final PaymentWebView webView;

    public PaymentChromeClient(PaymentWebView paymentWebView) {
        super();
        this.webView = paymentWebView;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        // Progress updates are ignored whenever CardTextStyler.valueOrNa maps the current URL to
        // the string NA.
        if (CardTextStyler.valueOrNa(webView.getUrl()).equals("NA")) {
            return;
        }
        // Progress runs from 0 to 100, and a URL is recorded only once, after it passes 20.
        if (!this.webView.visitedUrls.contains(webView.getUrl()) && i > 20) {
            String str = this.webView.pageUrl;
            webView.getUrl();
            this.webView.visitedUrls.add(webView.getUrl());
        }
        if (i == 100) {
            PaymentWebView paymentWebView = this.webView;
            paymentWebView.progressView.setVisibility(View.GONE);
            PaymentWebView paymentWebView2 = this.webView;
            paymentWebView2.contentView.setVisibility(View.VISIBLE);
        }
    }
}
