/*
 * Renders linked accounts from a JSONArray. Each row shows a name, the number without its country
 * code, an account type, and a balance or due block read from the nested dashboarddata.data
 * object. A non-empty customerinfo.subtype overrides serviceType for the type label and the amount
 * block. The action button label always follows serviceType. Each row gets two
 * ActionClickListeners, type 0 on the options icon and type 1 on the action button. Both read
 * accounts and accountsListener back from this adapter.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.AccountDetailsListener;
import app.core.StringResolver;
import app.helpers.ViewInflater;
import app.util.AppUtils;

public final class ManageAccountsAdapter extends RecyclerView.Adapter<ManageAccountsAdapter.AccountViewHolder> {

    /**
     * Starts as an empty array, so binding and counting work before setAccounts is called.
     * setAccounts may set it to null, which getItemCount treats as zero rows.
     */
    public JSONArray accounts = new JSONArray();
    /**
     * ActionClickListener casts this to ManageAccounts. When it is null, both row taps do nothing.
     */
    public AccountDetailsListener accountsListener;
    public Context context;

    public ManageAccountsAdapter(final Context context, final AccountDetailsListener listener) {
        this.context = context;
        this.accountsListener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.length();
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = ViewInflater.inflate(parent, R.layout.item_manage_account, parent, false);
        return new AccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AccountViewHolder holder, final int position) {
        JSONObject object = accounts.optJSONObject(position);
        // dashboarddata is optional. When it is null, the subtype override and the amount block
        // are both skipped.
        JSONObject dashboard = object.optJSONObject("dashboarddata");
        holder.nameText.setText(object.optString("name"));
        holder.numberText.setText(AppUtils.stripCountryCode(object.optString("msisdn")));
        try {
            // The label defaults to serviceType. Example: serviceType "POSTPAID" with
            // customerinfo.subtype "FTTH" shows capitalize("FTTH").
            String subText = object.optString("serviceType");
            if (dashboard != null) {
                JSONObject data = dashboard.optJSONObject("data");
                if (data != null) {
                    JSONObject dataobj = data.optJSONObject("customerinfo");
                    if (dataobj != null && !TextUtils.isEmpty(dataobj.optString("subtype"))) {
                        subText = dataobj.optString("subtype");
                    }
                }
            }
            String st = AppUtils.capitalize(subText);
            holder.accountTypeText.setText(st);
        } catch (Exception ignored) {
        }
        // This test uses serviceType, not the resolved subtype. The prepaid branch forces the
        // button visible and enabled. For other types, visibility and enabled state are set only
        // in the POSTPAID block below.
        if (object.optString("serviceType").equalsIgnoreCase("PREPAID")) {
            holder.actionButton.setText(StringResolver.getInstance().getString(context, "recharge", R.string.recharge));
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setEnabled(true);
        } else {
            holder.actionButton.setText(StringResolver.getInstance().getString(context, "paynow", R.string.paynow));
        }

        // The position is captured at bind time. setAccounts rebinds every row, so the listeners
        // are rebuilt after the data changes.
        holder.optionsIcon.setOnClickListener(new ActionClickListener(this, position, 0));
        holder.actionButton.setOnClickListener(new ActionClickListener(this, position, 1));

        holder.optionsIcon.setVisibility(View.VISIBLE);
        // Without dashboarddata or data, the amount header, amount and date are left empty.
        holder.amountHeader.setText("");
        holder.amountText.setText("");
        holder.dateText.setText("");
        if (dashboard != null) {
            JSONObject data = dashboard.optJSONObject("data");
            if (data != null) {
                JSONObject dataobj = data.optJSONObject("customerinfo");
                // The subtype is resolved again in the same way as the label above.
                String subtype = object.optString("serviceType");
                if (dataobj != null && !TextUtils.isEmpty(dataobj.optString("subtype"))) {
                    subtype = dataobj.optString("subtype");
                }
                // Subtypes other than PREPAID or POSTPAID leave the amount block empty.
                if (subtype.equalsIgnoreCase("PREPAID")) {
                    holder.amountHeader.setText(StringResolver.getInstance().getString(context, "mainbalance", R.string.mainbalance));
                    // If "prepaidinfo" is missing, the header is still set but the amount and date
                    // stay blank.
                    JSONObject prepaidobj = data.optJSONObject("prepaidinfo");
                    if (prepaidobj != null) {
                        // dynamicvalue combines the currency symbol from AppUtils with the balance
                        // string.
                        holder.amountText.setText(context.getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context), prepaidobj.optString("balance")));
                        holder.dateText.setText(prepaidobj.optString("expires"));
                    }
                } else if (subtype.equalsIgnoreCase("POSTPAID")) {
                    holder.amountHeader.setText(StringResolver.getInstance().getString(context, "dueamount", R.string.dueamount));
                    // The key here is "postpaidInfo", with a capital I, unlike "prepaidinfo".
                    JSONObject postpaidobj = data.optJSONObject("postpaidInfo");
                    if (postpaidobj != null) {
                        holder.amountText.setText(context.getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context), postpaidobj.optString("outstanding_amount")));
                        holder.dateText.setText(StringResolver.getInstance().getFormattedString(context, "duedatevalue", R.string.duedatevalue, postpaidobj.optString("duedate")));
                        holder.actionButton.setVisibility(View.VISIBLE);
                        // A bill_status of "1" disables the pay button. Any other value, or a
                        // missing key (which gives ""), leaves it enabled.
                        holder.actionButton.setEnabled(!postpaidobj.optString("bill_status").equalsIgnoreCase("1"));
                    }
                }
            }
        }
    }

    /**
     * The array is replaced and all rows are rebound, which also rebuilds their click listeners.
     */
    public void setAccounts(JSONArray data) {
        this.accounts = data;
        this.notifyDataSetChanged();
    }

    /**
     * The holder only caches views. Click listeners are attached in onBindViewHolder because they
     * need the row position.
     */
    public static final class AccountViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView numberText;
        public final CustomButton actionButton;
        public final CustomTextView nameText;
        public final CustomTextView amountHeader;
        public final ImageView optionsIcon;
        public final CustomTextView amountText;
        public final CustomTextView dateText;
        public final CustomTextView accountTypeText;

        public AccountViewHolder(final  View v) {
            super(v);
            this.optionsIcon = v.findViewById(R.id.ivOptions);
            this.nameText = v.findViewById(R.id.tvName);
            this.numberText = v.findViewById(R.id.tvSelMobileNumber);
            this.actionButton = v.findViewById(R.id.btnAction);
            this.amountHeader = v.findViewById(R.id.tvAmountHeader);
            this.amountText = v.findViewById(R.id.tvAmount);
            this.dateText = v.findViewById(R.id.tvDate);
            this.accountTypeText = v.findViewById(R.id.tvAccountType);
        }
    }
}
