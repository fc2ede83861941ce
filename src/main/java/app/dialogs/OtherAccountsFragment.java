/*
 * Bottom sheet that shows the current account at the top and the linked prepaid and postpaid
 * accounts below, letting the user switch which account the app acts for. onAttach stores the
 * context, onCreateView obtains view models scoped to the activity, and onViewCreated binds the
 * header from the arguments. onViewCreated also starts fetchAccountInfo and observes linesLiveData
 * with an AccountsDataObserver that fills both lists through this class's public fields. Confirmed
 * selections arrive in onPositive, which either clears the stored child choice and reloads
 * customer info, or stores the child and fetches its dashboard.
 */
package app.dialogs;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.AccountsViewModel;
import app.callbacks.DialogCallback;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.ui.ClickHandler;
import app.util.AppUtils;
import home.HomeViewModel;

/**
 * Bottom sheet listing the user's other prepaid and postpaid accounts.
 */
public class OtherAccountsFragment extends BaseBillBottomSheet implements DialogCallback {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in onAttach; cast to MyBSNL throughout, so the host activity must be of that type.
     */
    public Context context;

    /**
     * The header account's number from the mobile argument; onPositive compares confirmed choices
     * against it.
     */
    public String selectedMsisdn = "";
    /**
     * Written here for the header and again by the observer for each row, so it holds whichever
     * number was masked last.
     */
    public String selectedMsisdnMasked = "";
    public JSONObject selectionJson;

    public LinearLayout prepaidContainer;
    public LinearLayout postpaidContainer;
    public ConstraintLayout prepaidSection;
    public ConstraintLayout postpaidSection;
    public JSONArray prepaidAccounts;
    public JSONArray postpaidAccounts;

    public AccountsViewModel dataViewModel;
    public HomeViewModel actionViewModel;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        // configureDialog runs first; the two calls below then make the sheet cancelable by back
        // press and outside touches.
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Scoped to the activity, so these are the same instances any other fragment of that
        // activity gets.
        dataViewModel = new androidx.lifecycle.ViewModelProvider((MyBSNL) context).get(AccountsViewModel.class);
        actionViewModel = new androidx.lifecycle.ViewModelProvider((MyBSNL) context).get(HomeViewModel.class);
        return inflater.inflate(R.layout.dialog_other_account, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        BaseBottomSheetWithFloatingButton bsWithFab = view.findViewById(R.id.bbMain);

        // Mode numbers 0, 1 and 2 distinguish the listeners on the close control, the
        // manage-accounts link and the add-account button.
        bsWithFab.setCloseClickListner(new ManageAccountClickListener(this, 0));

        try {
            CustomTextView accountName = view.findViewById(R.id.tvOptionName);
            CustomTextView accountNumber = view.findViewById(R.id.ctMobileNum);

            prepaidContainer = view.findViewById(R.id.llPrepaid);
            postpaidContainer = view.findViewById(R.id.llPostpaid);
            prepaidSection = view.findViewById(R.id.clPrePaid);
            postpaidSection = view.findViewById(R.id.clPostPaid);

            CheckBox cbSelect = view.findViewById(R.id.cbSelect);
            CustomTextView accountsAccType = view.findViewById(R.id.tvAccountType);
            CircleImageView accountIcon = view.findViewById(R.id.ivOptions);

            Bundle arguments = getArguments();

            // Without arguments the header stays blank and its checkbox unwired, but the account
            // list is still fetched.
            if (arguments != null) {
                String mobile = arguments.getString("mobile");
                selectedMsisdn = mobile;

                accountName.setText(arguments.getString("name"));
                accountNumber.setText(AppUtils.stripCountryCode(mobile));
                ((MyBSNL) context).loadImage(
                        PrefsStore.getInstance(context).getString("imagelocation"),
                        accountIcon,
                        R.drawable.user
                );

                // A null or empty subType hides the type label.
                if (arguments.getString("subType") != null
                        && !TextUtils.isEmpty(arguments.getString("subType"))) {
                    accountsAccType.setText(AppUtils.capitalize(arguments.getString("subType")));
                } else {
                    accountsAccType.setVisibility(View.GONE);
                }

                String dialogMessage = StringResolver.getInstance().getString(
                        context,
                        "ayswtsta",
                        R.string.ayswtsta
                );

                mobile = arguments.getString("mobile");
                if (mobile != null) {
                    // Same masking as the observer rows; a number shorter than 9 characters throws
                    // into the outer catch, which also skips the fetch and the listeners set
                    // below.
                    selectedMsisdnMasked = mobile.replace(mobile.substring(5, 9), "XXXX");
                }
                dialogMessage = dialogMessage.replace("(MSISDN)", selectedMsisdnMasked);

                selectionJson = new JSONObject();
                try {
                    selectionJson.put("msisdn", arguments.getString("mobile"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Mode 4 marks the header checkbox; the message passed in already carries the
                // masked number.
                cbSelect.setOnClickListener(new ClickHandler(this, dialogMessage, 4));

                // The header is ticked and locked when it matches the stored checkedMsisdn or when
                // none is stored, so with no child chosen the header account counts as selected.
                if (PrefsStore.getInstance(context).getString("checkedMsisdn")
                        .equalsIgnoreCase(selectionJson.optString("msisdn"))
                        || PrefsStore.getInstance(context).getString("checkedMsisdn").length() == 0) {
                    cbSelect.setChecked(true);
                    cbSelect.setEnabled(false);
                }
            }

            // The fetch is issued before observing; observe then delivers the current or next
            // value of linesLiveData and stops when the view's lifecycle ends.
            dataViewModel.fetchAccountInfo(context, false, true);
            dataViewModel.linesLiveData.observe(getViewLifecycleOwner(), new AccountsDataObserver(this, 0));

            CustomTextView manageAccountsTextView = view.findViewById(R.id.tvManageAccount);
            CustomButton addAccountButton = view.findViewById(R.id.btnAddAccount);

            manageAccountsTextView.setOnClickListener(new ManageAccountClickListener(this, 1));
            addAccountButton.setOnClickListener(new ManageAccountClickListener(this, 2));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Relies on context from onAttach, which runs before the dialog is created; a screen view
        // is tracked each time the dialog is built.
        dialog.setOnShowListener(SheetShowListener.EXPANDED_SHEET);
        ((MyBSNL) context).trackScreen("Other accounts dialogue");
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so it is set before onCreateView and onViewCreated use it.
        this.context = context;
    }

    @Override
    public final void onPositive(int resultCode, Object result) {
        try {
            JSONObject selectionJson = (JSONObject) result;
            // Both numbers pass through stripCountryCode before the case-insensitive compare.
            // Choosing the header account clears the stored child selection and reloads customer
            // info; any other account is stored as checkedMsisdn and selectedName and its
            // dashboard is fetched with request code 2001.
            if (AppUtils.stripCountryCode(selectionJson.optString("msisdn"))
                    .equalsIgnoreCase(AppUtils.stripCountryCode(selectedMsisdn))) {
                PrefsStore.getInstance(context).remove("selectedMsisdn");
                PrefsStore.getInstance(context).remove("checkedMsisdn");
                PrefsStore.getInstance(context).remove("selectedName");

                actionViewModel.loadCustomerInfo(context, true);
            } else {
                PrefsStore.getInstance(context).putString("checkedMsisdn",
                        selectionJson.optString("msisdn"));
                PrefsStore.getInstance(context).putString("selectedName",
                        selectionJson.optString("name"));

                DashboardApi.fetchDashboardQuietly(
                        context,
                        actionViewModel,
                        2001,
                        selectionJson.optString("msisdn"),
                        true
                );

                ((MyBSNL) context).trackEvent("Other Accounts Clicks", "CHILD_MSISDN_SELECTED");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Declining the confirmation keeps the current selection.
     */
    @Override
    public final void onNegative(int resultCode, Object result) {
        // No-op
    }
}
