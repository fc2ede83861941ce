/*
 * Wraps one deferred UI step as a Runnable. When it runs, target and argument are cast according
 * to kind, so the caller must pair each kind with the matching objects. Any failure, including a
 * wrong cast, is caught and dropped, so a step that cannot run simply does nothing.
 */
package tasks;

import android.os.Bundle;

import com.branovo.mybsnl.activities.PromotionActivity;
import com.solletor.bsnl.selfcare.R;

import org.json.JSONObject;

import app.core.JsCallback;
import app.core.PaymentFlowController;

/**
 * A deferred step, by kind: 27 the promotion's time is up (PromotionActivity, argument the
 * action url), 28 hands a bridge reply to the web page's RandomizedOffer (JsCallback, argument
 * the reply's data), 29 opens the transaction status of a finished payment (argument the transid;
 * the target is PaymentFlowController's status receiver).
 */
public final class DelayedStatusTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DelayedStatusTask(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 27:
                    PromotionActivity promotion = (PromotionActivity) target;
                    // If the promotion screen is already closing when the delay ends, the click is
                    // not handled.
                    if (!promotion.isFinishing()) {
                        promotion.handlePromoClick((String) argument);
                    }
                    return;
                case 28:
                    JsCallback callback = (JsCallback) target;
                    // The JSONObject is concatenated as its JSON text, so the page receives an
                    // object literal, e.g. RandomizedOffer({"id":1}). The result callback is null
                    // because the page's return value is never read.
                    callback.bridge.webView.evaluateJavascript(
                            "javascript:RandomizedOffer(" + (JSONObject) argument + ")", null);
                    return;
                // Every kind other than 27 and 28 ends up here, not only 29. It navigates through
                // PaymentFlowController's activity and does not use target.
                default:
                    Bundle bundle = new Bundle();
                    bundle.putString("transid", (String) argument);
                    PaymentFlowController.getInstance().activity.navController
                            .navigate(R.id.nav_transaction_status, bundle, null);
            }
        } catch (Exception ignored) {
        }
    }
}
