/*
 * Routes taps on account rows to the accounts screen. Each listener keeps an adapter, a row index
 * and a type code. On click, type 0 opens that row's option menu. Type 1 sends the row's number to
 * the recharge tab or the bill-pay tab. Any other type does nothing.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.modules.subaccounts.ManageAccounts;

import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {

    public final int position;
    public final RecyclerView.Adapter<?> adapter;
    public final int type;

    /**
     * The position is fixed when the listener is built. At click time it is read against whatever
     * accounts array the adapter holds then.
     */
    public ActionClickListener(final RecyclerView.Adapter<?> adapter, final int position, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The type decides which adapter this click belongs to and what it does
        switch (this.type) {
            case 0:
                // Type 0 expects a ManageAccountsAdapter. Any other adapter makes this cast throw
                // ClassCastException.
                ManageAccountsAdapter adapter = ((ManageAccountsAdapter) this.adapter);
                if (adapter.accountsListener != null) {
                    // optJSONObject returns null for an index out of range or an entry that is not
                    // an object, and that null is passed on unchanged.
                    JSONObject jsonObject = adapter.accounts.optJSONObject(this.position);
                    ((ManageAccounts) adapter.accountsListener).openAccountOptions(jsonObject, this.position);
                }
                break;
            case 1:
                ManageAccountsAdapter adapter2 = ((ManageAccountsAdapter) this.adapter);
                if (adapter2.accountsListener != null) {
                    JSONObject object = adapter2.accounts.optJSONObject(this.position);
                    ManageAccounts accounts = (ManageAccounts) adapter2.accountsListener;
                    // The service type is compared without regard to case. A prepaid number goes
                    // to the view model's title and then to the recharge tab. Every other service
                    // type goes to the footer and then to the bill-pay tab.
                    if (object.optString("serviceType").equalsIgnoreCase("PREPAID")) {
                        accounts.accountViewModel.setTitle(object.optString("msisdn"));
                        // Popping the back stack first leaves the accounts screen, so the tab
                        // selected next is the one that shows.
                        accounts.activity.navController.popBackStack();
                        accounts.activity.selectRechargeTab();
                    } else {
                        accounts.accountViewModel.setFooter(object.optString("msisdn"));
                        accounts.activity.navController.popBackStack();
                        accounts.activity.selectBillPayTab();
                    }
                }
                break;
            default:
                break;
        }
    }
}
