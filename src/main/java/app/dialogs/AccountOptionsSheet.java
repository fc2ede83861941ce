/*
 * A bottom sheet that lists one account's actions as a RecyclerView of option rows built from its
 * arguments. onAttach keeps the context, and onCreateView points account at data and fills an
 * OptionsAdapter with the rows from buildOptions, which picks them from the account type and
 * profile. The adapter reports taps through OptionListener with this sheet as the listener, and
 * performAction forwards tag 7 to the callback with the account. Each label is resolved through
 * activity, so onAttach must have run before buildOptions.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OptionsAdapter;
import app.callbacks.DialogCallback;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The options of one account, opened by MyBSNL.showActionSheet. Arguments: "profile" (1 the own
 * account, 2 a linked account, 3 the packs screen), "subusertype" (10 prepaid, 11 postpaid) and
 * "nonBSNL". A tapped row runs its tag in SwitchClickListener kind 4, which reads account,
 * activity and numberStore here.
 */
public final class AccountOptionsSheet extends BaseBillBottomSheet implements OptionsAdapter.OptionListener {

    /** Where SwitchClickListener's tags 2 and 4 save and remove a number; this sheet offers neither. */
    public interface NumberStore {
        void saveNumber(String msisdn);

        void removeNumber(String msisdn);
    }

    public Context activity;
    public DialogCallback callback;
    /** {dashboarddata, name, ...} of the account, as the opener gives it. */
    public JSONObject data;
    public JSONObject account;
    public NumberStore numberStore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // configureDialog sets the transparent background and the non-cancelable defaults; the two
        // calls below then let Back or a tap outside close this sheet.
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // account is the object performAction sends; it refers to the same JSONObject as data, so
        // a change through one shows through the other.
        account = data;
        OptionsAdapter adapter = new OptionsAdapter(activity, this);
        // getArguments() can be null; buildOptions then reads profile and subusertype as 0 and
        // nonBSNL as false, giving the view-details row alone.
        adapter.options = buildOptions(getArguments());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    /** The rows for the kind of account: each {optionname, icon, enabled, tag}. */
    public final JSONArray buildOptions(Bundle args) {
        int profile = getIntArg("profile", args, 0);
        int subUserType = getIntArg("subusertype", args, 0);
        boolean nonBsnl = args != null && args.getBoolean("nonBSNL");
        JSONArray options = new JSONArray();
        // For a postpaid own account (profile 1, subusertype 11, nonBSNL false) the rows are
        // viewdetails, viewbill, upgradeplan and edit_profile, with tags 1, 10, 5 and 8.
        if (!nonBsnl) {
            addOption(options, "viewdetails", R.string.viewdetails, R.drawable.ic_info_alert, 1);
            if (subUserType == 11) {
                addOption(options, "viewbill", R.string.viewbill, R.drawable.paybill, 10);
                addOption(options, "upgradeplan", R.string.upgradeplan, R.drawable.ic_accounts_black, 5);
            }
        }
        // A linked account (profile 2) adds editname and removeaccount, tags 3 and 7; a profile
        // other than 1, 2 or 3 adds no row here.
        if (profile == 1) {
            addOption(options, "edit_profile", R.string.edit_profile, R.drawable.icon_edit, 8);
        } else if (profile == 2) {
            addOption(options, "editname", R.string.editname, R.drawable.icon_edit, 3);
            addOption(options, "removeaccount", R.string.removeaccount, R.drawable.ic_delete_black, 7);
        } else if (profile == 3) {
            addOption(options, "manageaccounts", R.string.manageaccounts, R.drawable.ic_accounts_black, 9);
        }
        return options;
    }

    /**
     * Any JSON error drops the row without a trace, so the list comes out shorter instead of
     * throwing.
     */
    private void addOption(JSONArray options, String key, int label, int icon, int tag) {
        try {
            JSONObject option = new JSONObject();
            option.put("optionname", StringResolver.getInstance().getString(activity, key, label));
            option.put("icon", icon);
            option.put("enabled", true);
            option.put("tag", tag);
            options.put(option);
        } catch (Exception ignored) {
        }
    }

    /** Tag 7: asks the opener to remove the linked account (ManageAccounts deletes msisdn/accountid). */
    public final void performAction() {
        // Without a callback nothing happens; the code 7 matches the removeaccount row's tag.
        if (callback != null) {
            callback.onPositive(7, account);
        }
    }
}
