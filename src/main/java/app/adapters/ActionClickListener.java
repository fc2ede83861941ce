package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.modules.subaccounts.ManageAccounts;

import org.json.JSONObject;

/**
 * One listener class serves several adapters. The type chosen at construction fixes which adapter
 * cast and which action apply.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int position;
    public final RecyclerView.Adapter<?> adapter;
    public final int type;

    public ActionClickListener(final RecyclerView.Adapter<?> adapter, final int position, final int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The type decides which adapter this click belongs to and what it does
        switch (this.type) {
            // This is the options icon of a managed account. The row's object and index are passed
            // on, and the listener must be a ManageAccounts.
            case 0:
                ManageAccountsAdapter adapter = ((ManageAccountsAdapter) this.adapter);
                if (adapter.accountsListener != null) {
                    JSONObject jsonObject = adapter.accounts.optJSONObject(this.position);
                    ((ManageAccounts) adapter.accountsListener).openAccountOptions(jsonObject, this.position);
                }
                break;
            case 1:
                ManageAccountsAdapter adapter2 = ((ManageAccountsAdapter) this.adapter);
                if (adapter2.accountsListener != null) {
                    JSONObject object = adapter2.accounts.optJSONObject(this.position);
                    ManageAccounts accounts = (ManageAccounts) adapter2.accountsListener;
                    // Any serviceType other than PREPAID, ignoring case, is treated as postpaid
                    // and opens bill payment.
                    if (object.optString("serviceType").equalsIgnoreCase("PREPAID")) {
                        accounts.numberStore.setPrepaidNumber(object.optString("msisdn"));
                        accounts.activity.navigator.reset();
                        accounts.activity.openRecharge();
                    } else {
                        accounts.numberStore.setPostpaidNumber(object.optString("msisdn"));
                        accounts.activity.navigator.reset();
                        accounts.activity.openBillPayment();
                    }
                }
                break;
            default:
                // Any other type casts the adapter to d_3, so passing a different adapter throws
                // ClassCastException.
                com.google.android.exoplayer2.ui.d_2.d_3 _adapter = (com.google.android.exoplayer2.ui.d_2.d_3) this.adapter;
                if (this.position != _adapter.f) {
                    com.google.android.exoplayer2.ui.d_2.b(_adapter.this$0, _adapter.e[this.position]);
                }
                // This runs whether or not the position matched f.
                _adapter.this$0.D.dismiss();
                break;
        }
    }
}
