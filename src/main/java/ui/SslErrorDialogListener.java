package ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.sydavik.sdk.PaymentWebView;

/**
 * Handles the Dismiss button of the SSL error dialog. It cancels the pending load through the
 * stored handler, then finishes the PaymentWebView. Any exception from either call is caught, so
 * tapping the button never crashes.
 */
public final class SslErrorDialogListener implements DialogInterface.OnClickListener {
    public final PaymentWebView webView;
    public final SslErrorHandler errorHandler;

    public SslErrorDialogListener(PaymentWebView view, SslErrorHandler handler) {
        webView = view;
        errorHandler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            errorHandler.cancel();
            webView.finish();
        } catch (Exception e) {
            String str = webView.pageUrl;
        }
    }

}
