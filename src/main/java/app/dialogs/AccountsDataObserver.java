/*
 * Feeds LiveData updates into one of two fragments, chosen by kind. For kind 0 it splits a
 * JSONArray of accounts by serviceType into the fragment's prepaidAccounts and postpaidAccounts.
 * It then rebuilds each container with one inflated row per account, each row wired to a
 * ChildMsisdnClickListener whose confirmation message embeds the masked number. For any other kind
 * it reads a profile JSONObject and shows the account type on the NavigationDrawerFragment, either
 * through the activity or from the stored parentType preference. It writes straight into the
 * fragment's public fields, so those views must be bound before the first update arrives.
 */
package app.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.PrefsStore;
import app.core.StringResolver;
import app.util.AppUtils;

/**
 * Observer for accounts and profile data.
 */
public final class AccountsDataObserver implements androidx.lifecycle.Observer<Object> {

    /**
     * Selects the branch in onChanged(): 0 treats the fragment as OtherAccountsFragment and data as a
     * JSONArray; any other value treats them as NavigationDrawerFragment and a JSONObject.
     */
    public final int kind;
    /**
     * Cast in onChanged to the type that kind selects; that cast sits outside the try blocks, so a
     * mismatched fragment throws ClassCastException from onChanged.
     */
    public final androidx.fragment.app.Fragment fragment;

    public AccountsDataObserver(androidx.fragment.app.Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object data) {
        switch (kind) {
            case 0: {
                // Accounts data observer
                OtherAccountsFragment f = (OtherAccountsFragment) fragment;
                // Also cast before the try, so data of another type throws here rather than being
                // ignored.
                JSONArray accounts = (JSONArray) data;

                // A null or empty list returns before the arrays are reset, so the previous lists
                // and rows stay on screen.
                if (accounts == null || accounts.length() == 0) {
                    return;
                }

                try {
                    // Both lists are replaced on every non-empty update, so accounts from an
                    // earlier emission do not linger.
                    f.prepaidAccounts = new JSONArray();
                    f.postpaidAccounts = new JSONArray();

                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject dynamicState = accounts.getJSONObject(i);
                        // Matching is case-insensitive; an entry whose serviceType is missing or
                        // is neither PREPAID nor POSTPAID lands in neither list and gets no row.
                        if (dynamicState.optString("serviceType").equalsIgnoreCase("PREPAID")) {
                            f.prepaidAccounts.put(accounts.optJSONObject(i));
                        } else if (dynamicState.optString("serviceType").equalsIgnoreCase("POSTPAID")) {
                            f.postpaidAccounts.put(accounts.getJSONObject(i));
                        }
                    }

                    // Cleared before inflating so a repeated update does not duplicate rows.
                    f.prepaidContainer.removeAllViews();

                    // This class only ever sets the section visible, never hidden, so once shown
                    // it stays visible even if a later update has no prepaid accounts.
                    if (f.prepaidAccounts != null && f.prepaidAccounts.length() > 0) {
                        f.prepaidSection.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < f.prepaidAccounts.length(); i++) {
                        View childView = View.inflate(f.context, R.layout.item_otheraccount, null);
                        JSONObject account = f.prepaidAccounts.optJSONObject(i);

                        CustomTextView nameView = childView.findViewById(R.id.tvOptionName);
                        nameView.setText(account.optString("name"));

                        CustomTextView msisdnView = childView.findViewById(R.id.ctMobileNum);
                        msisdnView.setText(AppUtils.stripCountryCode(account.optString("msisdn")));

                        ((MyBSNL) f.context).loadImage(account.optString("imagelocation"), childView.findViewById(R.id.ivIcon), R.drawable.user);

                        // Fetched fresh for each row because the placeholder is replaced per
                        // account.
                        String dialogMessage = StringResolver.getInstance().getString(f.context, "ayswtsta", R.string.ayswtsta);
                        String msisdn = account.optString("msisdn");
                        if (msisdn != null) {
                            // Every occurrence of the four characters at indexes 5 to 8 becomes
                            // XXXX: 911234567890 gives substring 4567 and 91123XXXX890. A number
                            // shorter than 9 characters throws here; the outer catch absorbs it
                            // and the remaining rows are skipped. The fragment field is
                            // overwritten per row, so after the loop it holds the last account's
                            // mask.
                            f.selectedMsisdnMasked = msisdn.replace(msisdn.substring(5, 9), "XXXX");
                        }
                        dialogMessage = dialogMessage.replace("(MSISDN)", f.selectedMsisdnMasked);

                        // The row whose number matches the stored checkedMsisdn, ignoring case, is
                        // shown ticked and disabled.
                        if (PrefsStore.getInstance(f.context).getString("checkedMsisdn").equalsIgnoreCase(account.optString("msisdn"))) {
                            CheckBox checkBox = childView.findViewById(R.id.cbSelect);
                            checkBox.setChecked(true);
                            childView.findViewById(R.id.cbSelect).setEnabled(false);
                        }

                        // The last argument is 0 for prepaid rows; the postpaid loop passes 1.
                        childView.findViewById(R.id.cbSelect).setOnClickListener(new ChildMsisdnClickListener(f, dialogMessage, account, 0));
                        f.prepaidContainer.addView(childView);
                    }

                    f.postpaidContainer.removeAllViews();

                    if (f.postpaidAccounts != null && f.postpaidAccounts.length() > 0) {
                        f.postpaidSection.setVisibility(View.VISIBLE);
                    }

                    // Same row building as the prepaid loop, differing only in the container and
                    // the listener's last argument.
                    for (int i = 0; i < f.postpaidAccounts.length(); i++) {
                        View childView = View.inflate(f.context, R.layout.item_otheraccount, null);
                        JSONObject account = f.postpaidAccounts.optJSONObject(i);

                        CustomTextView nameView = childView.findViewById(R.id.tvOptionName);
                        nameView.setText(account.optString("name"));

                        CustomTextView msisdnView = childView.findViewById(R.id.ctMobileNum);
                        msisdnView.setText(AppUtils.stripCountryCode(account.optString("msisdn")));

                        ((MyBSNL) f.context).loadImage(account.optString("imagelocation"), childView.findViewById(R.id.ivIcon), R.drawable.user);

                        String dialogMessage = StringResolver.getInstance().getString(f.context, "ayswtsta", R.string.ayswtsta);
                        String msisdn = account.optString("msisdn");
                        if (msisdn != null) {
                            f.selectedMsisdnMasked = msisdn.replace(msisdn.substring(5, 9), "XXXX");
                        }
                        dialogMessage = dialogMessage.replace("(MSISDN)", f.selectedMsisdnMasked);

                        if (PrefsStore.getInstance(f.context).getString("checkedMsisdn").equalsIgnoreCase(account.optString("msisdn"))) {
                            CheckBox checkBox = childView.findViewById(R.id.cbSelect);
                            checkBox.setChecked(true);
                            childView.findViewById(R.id.cbSelect).setEnabled(false);
                        }

                        childView.findViewById(R.id.cbSelect).setOnClickListener(new ChildMsisdnClickListener(f, dialogMessage, account, 1));
                        f.postpaidContainer.addView(childView);
                    }
                } catch (Exception e) {
                }
                break;
            }
            default: {
                // Profile data observer
                NavigationDrawerFragment f = (NavigationDrawerFragment) fragment;
                // Cast before the try, so a non-JSONObject value throws from onChanged.
                JSONObject response = (JSONObject) data;

                if (response == null) {
                    return;
                }

                try {
                    // An absent key counts as true, so binding the subtype through the activity is
                    // the default.
                    boolean updateParentAccntType = response.optBoolean("updateParentAccntType", true);
                    JSONObject customerData = response.optJSONObject("data");
                    // Without a data object nothing changes; the label keeps its current text.
                    if (customerData == null) {
                        return;
                    }

                    JSONObject customerInfo = customerData.optJSONObject("customerinfo");

                    // With customerinfo present and the flag on, the activity binds the subtype;
                    // otherwise a non-empty stored parentType is shown capitalized. If neither
                    // applies the label is left as it was.
                    if (customerInfo != null && updateParentAccntType) {
                        f.activity.bindSubtype(customerInfo, f.accountTypeText);
                    } else if (!TextUtils.isEmpty(PrefsStore.getInstance(f.activity).getString("parentType"))) {
                        f.accountTypeText.setText(AppUtils.capitalize(PrefsStore.getInstance(f.activity).getString("parentType")));
                        f.accountTypeText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }

}
