/*
 * Splits the home view model's updates by kind. Status events go to the fragment's static
 * dispatchResult. A customer-info reply is stored, bound to the views, and followed by the
 * recharge queue load.
 */
package observers;

import androidx.lifecycle.Observer;

import app.events.StatusEvent;

import com.branovo.mybsnl.modules.MyPacksAndUsageFragment;

import org.json.JSONObject;

/**
 * The packs-and-usage screen's view of the home view model. Kind 0 gets the customer-info reply
 * ({data:{...}}), any other kind the status events of the same requests.
 */
public final class PacksObserver implements Observer {
    public final MyPacksAndUsageFragment fragment;
    public final int kind;

    public PacksObserver(MyPacksAndUsageFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        if (kind != 0) {
            // The value is cast without a check, so kind must match the LiveData this observer is
            // registered on.
            MyPacksAndUsageFragment.dispatchResult(fragment, (StatusEvent) value);
            return;
        }
        JSONObject reply = (JSONObject) value;
        // A reply without "data" keeps the screen as it is.
        if (reply == null || reply.optJSONObject("data") == null) {
            return;
        }
        // dashboardData keeps the whole reply while bindPackData gets only its data object.
        // loadRechargeQueue runs after binding.
        fragment.dashboardData = reply;
        fragment.bindPackData(reply.optJSONObject("data"));
        fragment.loadRechargeQueue();
    }
}
