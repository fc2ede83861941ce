/*
 * Lets the user choose an account type, enter or pick a mobile number, check that the number can
 * pay a bill, load its due amount, and then start a payment or open the bill details.
 * onViewCreated binds the views, attaches observers from three activity-scoped view models,
 * selects a default POSTPAID plan, loads linked accounts for returning users and requests recent
 * postpaid transactions once. Server replies come back through onResponse, keyed by request code:
 * 1 loads the due amount, 2 checks the user type, and 3 opens the bill details. billData caches
 * the last due-amount reply that carried data, so the View Bill click can reuse it. Every handler
 * reads views bound in onViewCreated, so that method must run first.
 */
package com.branovo.mybsnl.modules.billpay;

import app.callbacks.FragmentCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomAccountType;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomEditText;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.callbacks.InputView;
import app.callbacks.ResultCallback;

import app.core.NumberValidator;
import app.core.PaymentFlowController;
import app.core.DashboardApi;
import app.core.PermissionHelper;
import app.core.ContactPicker;
import app.core.StringResolver;
import app.core.PrefsStore;

import app.download.ApiRequest;

import app.events.StatusEvent;
import fe.BillPayViewModel;
import fe.BillPayObserver;
import fe.LiveDataObserver;
import fe.MobileNumberWatcher;
import fe.SuggestionClickListener;
import home.HomeHeaderViewModel;
import app.accounts.AccountsViewModel;
import contacts.MobileNumberAdapter;
import contacts.RecentContactAdapter;
import app.util.AppUtils;

/**
 * Screen for looking up the outstanding bill of an account and starting a payment.
 */
public class BillPayFragment extends BaseFragment implements ResultCallback, View.OnClickListener, InputView, DialogCallback {

    /**
     * Set in onViewCreated and used for later findViewById lookups of the error text and the
     * recents label; it is null until the view exists.
     */
    public View rootView;

    public HomeHeaderViewModel headerViewModel;
    public BillPayViewModel    paymentViewModel;
    public AccountsViewModel   accountViewModel;

    /**
     * The text of this field is the number sent with every subscriber lookup, bill inquiry and
     * payment, and it is stamped as msisdn on bill details.
     */
    public AutoCompleteTextView accountSuggestionField;
    public CustomInput          accountNumberInput;
    public EditText             originalAccountInput;
    public CustomEditText       phoneLookupInput;

    public View prePostLayout;
    public View landBroadLayout;
    public View errorLayout;

    public LinearLayout     amountLayout;
    public CustomAccountType accountSelector;
    public ImageView         closeButton;
    public CustomButton    continueButton;
    public CustomEditText   amountInput;

    public MobileNumberAdapter       accountDropdownAdapter;
    public RecentContactAdapter       pendingListAdapter;

    /**
     * Rebuilt with the current AppUtils limits and prefix each time the prepaid/postpaid layout is
     * chosen; it is not created for ESZ, BCDR or CDR.
     */
    public NumberValidator customToast;
    public JSONObject               selectedAccountPlan;

    /**
     * Holds the last bill reply that contained "data"; null means the View Bill click must send a
     * fresh inquiry.
     */
    public JSONObject billData;

    public CustomRecyclerview pendingChargesList;

    public static final int defaultFlags = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity makes these instances shared with any other fragment of the same
        // activity and lets them outlive this fragment's view.
        paymentViewModel = new ViewModelProvider(activity).get(BillPayViewModel.class);
        accountViewModel = new ViewModelProvider(activity).get(AccountsViewModel.class);
        headerViewModel  = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        activity.trackScreen("Bill Payment Screen");
        activity.showPageNotifications("billpay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bill_pay_fragment, container, false);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Dropping the adapter first keeps the programmatic setText from filtering and opening the
        // suggestion dropdown; this method does not restore the adapter.
        String contactString = ContactPicker.getInstance().readContactNumber(intent, activity);
        accountSuggestionField.setAdapter(null);
        accountSuggestionField.setText(contactString);
        accountSuggestionField.setSelection(accountSuggestionField.getText().toString().length());
        accountSuggestionField.requestFocus();
    }

    @Override
    public void onAccountSelected(JSONObject accountPlan) {
        // Every input is cleared and the amount row hidden so values entered for the previous
        // account type do not carry over to the new one.
        this.selectedAccountPlan = accountPlan;
        if (selectedAccountPlan != null && selectedAccountPlan.has("display")) {
            activity.trackEvent("BillPay Clicks", "AccountType_" + selectedAccountPlan.optString("display"));
        }
        try {
            amountInput.setText("");
            accountNumberInput.setInputText("");
            phoneLookupInput.setText("");
            originalAccountInput.setText("");
            amountLayout.setVisibility(View.GONE);

            // ESZ: account number input only
            if (selectedAccountPlan.optString("code").equalsIgnoreCase("ESZ")) {
                accountNumberInput.setVisibility(View.VISIBLE);
                landBroadLayout.setVisibility(View.GONE);
                prePostLayout.setVisibility(View.GONE);
            // BCDR/CDR: landline/broadband layout
            } else if (selectedAccountPlan.optString("code").equalsIgnoreCase("BCDR") || selectedAccountPlan.optString("code").equalsIgnoreCase("CDR")) {
                accountNumberInput.setVisibility(View.GONE);
                landBroadLayout.setVisibility(View.VISIBLE);
                prePostLayout.setVisibility(View.GONE);
            } else {
                // Prepaid/postpaid mobile number flow
                customToast = new NumberValidator(AppUtils.getPrimaryLimit(), AppUtils.getSecondaryLimit(), AppUtils.getMsisdnPrefix(), this);
                accountNumberInput.setVisibility(View.GONE);
                landBroadLayout.setVisibility(View.GONE);
                prePostLayout.setVisibility(View.VISIBLE);
            }

            // The error panel is hidden whichever layout is chosen, so a message from the previous
            // type is not left showing.
            View layoutError = rootView.findViewById(R.id.layoutError);
            layoutError.setVisibility(View.GONE);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnContinue:
                    activity.trackEvent("BillPay Clicks", "QuickPay");
                    submitQuickPay();
                    break;
                case R.id.ivClose:
                    activity.trackEvent("BillPay Clicks", "ClearMobileNumber");
                    accountSuggestionField.setText("");
                    amountLayout.setVisibility(View.GONE);
                    break;
                case R.id.ivPhoneBook:
                    activity.trackEvent("BillPay Clicks", "phonebook");
                    // Only the contact permission is requested here; handleIntent is where a
                    // picked contact's number is read.
                    String[] strArr = {"android.permission.READ_CONTACTS"};
                    PermissionHelper helper = activity.getDialogState();
                    helper.requestPermissions(activity, strArr, this.activity);
                    break;
                case R.id.tvViewBillAndPay:
                    activity.trackEvent("BillPay Clicks", "ViewBillNPay");
                    // With no cached reply, request code 3 sends the answer to handleFetchResult;
                    // otherwise the cached reply is opened directly with the current field text as
                    // msisdn.
                    if (billData == null) {
                        DashboardApi.getInstance().inquiryBill(activity, this, 3, accountSuggestionField.getText().toString());
                    } else {
                        billData.put("msisdn", AppUtils.normalizePhoneNumber(accountSuggestionField.getText().toString()));
                        activity.showPostpaidPlanDetails(billData);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNegative(int i, Object obj) {
    }

    // Passes status events to the base handler and hides the recents list for type 2
    public static void dispatchCallbackResult(BillPayFragment fragment, StatusEvent event) {
        if (event != null) {
            int type = event.type;
            if (type != 1) {
                int errorCode = event.code;
                if (errorCode != -1 && type != 2) {
                    fragment.callSuperOnAction(type, event.message, errorCode);
                }
            }
            if (event.type == 2) {
                fragment.hideRecents();
            }
        }
    }

    @Override
    public void onError(int i, String str, int i2) {
        // Code 1 clears the amount and still falls through to the base handler. Codes 2 and 3
        // return early, so the base handler never sees them.
        if (i == 1) {
            amountInput.setText("");
        } else if (i == 2) {
            // Code 2 shows the message inline and hides the amount row instead of raising a
            // dialog.
            CustomTextView tvRemove = rootView.findViewById(R.id.tvErrorMessage);
            tvRemove.setText(str);
            View layoutRemove = rootView.findViewById(R.id.layoutError);
            layoutRemove.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.GONE);
            return;
        } else if (i == 3) {
            // Code 3 shows a generic failure dialog with an OK button; this fragment is passed as
            // the dialog callback, so a positive reply reaches onPositive.
            StringResolver resolver = StringResolver.getInstance();
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "", resolver.getString(activity, "oswwptaas", R.string.oswwptaas), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, false);
            return;
        }
        super.onError(i, str, i2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that happens before onViewCreated has bound the field.
        TextView textView = accountSuggestionField;
        if (textView != null) {
            textView.setText("");
        }
    }

    @Override
    public void onNumberValid(boolean refresh) {
        // The refresh flag is not used; any valid number triggers a subscriber lookup, and its
        // reply is expected at onUserTypeChecked.
        errorLayout.setVisibility(View.GONE);
        DashboardApi.getInstance().fetchSubscriberInfo(activity, this, this.accountSuggestionField.getText().toString());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showToolbar();
        }
    }

    @Override
    public void onResponse(int i, Object obj) {
        // Any exception, including a failed cast of obj to JSONObject, is swallowed, so a
        // malformed reply leaves the screen as it was.
        try {
            if (i == 1) {
                onDueAmountLoaded(obj);
            } else if (i == 2) {
                onUserTypeChecked((JSONObject) obj);
            } else if (i == 3) {
                handleFetchResult((JSONObject) obj);
            }
        } catch (Exception unused) {
        }
    }

    public final void handleFetchResult(JSONObject billData) throws JSONException {
        // A reply without "data" falls through to the same generic failure dialog that onError
        // uses for code 3.
        if (billData.has("data")) {
            billData.put("msisdn", AppUtils.normalizePhoneNumber(accountSuggestionField.getText().toString()));
            activity.showPostpaidPlanDetails(billData);
            return;
        }
        StringResolver resolver = StringResolver.getInstance();
        activity.showAlertDialog(R.drawable.ic_failure_illustration, "", resolver.getString(activity, "oswwptaas", R.string.oswwptaas), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, false);
    }

    public final void onUserTypeChecked(JSONObject response) throws JSONException {
        if (response.has("data")) {
            JSONObject resultData = response.getJSONObject("data");
            // Because && binds tighter than ||, POSTPAID always qualifies, while PREPAID qualifies
            // only when paybill is "true". For example, PREPAID with paybill "false" shows the
            // error text.
            if (resultData.optString("usertype").equalsIgnoreCase("POSTPAID") || resultData.optString("usertype").equalsIgnoreCase("PREPAID") && resultData.optString("paybill").equalsIgnoreCase("true")) {
                errorLayout.setVisibility(View.GONE);
                amountLayout.setVisibility(View.VISIBLE);
                // Request code 1 routes the reply to onDueAmountLoaded through onResponse.
                DashboardApi.getInstance().inquiryBill(activity, this, 1, accountSuggestionField.getText().toString());
                return;
            }
            // When the user type does not qualify, the amount row is hidden and the error panel is
            // shown. A response without "data" changes nothing at all.
            amountLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            CustomTextView tvErrorMessage = rootView.findViewById(R.id.tvErrorMessage);
            StringResolver resolver = StringResolver.getInstance();
            tvErrorMessage.setText(resolver.getString(activity, "pepon", R.string.pepon));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The footer is reset because headerViewModel is activity-scoped and would otherwise keep
        // this screen's footer after the view is gone.
        HomeHeaderViewModel headerViewModel2 = headerViewModel;
        if (headerViewModel2 != null) {
            headerViewModel2.setFooter("");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showToolbar();
        // rootView must be assigned before the lookups below, which search through it.
        rootView = view;
        try {
            view.findViewById(R.id.tvViewBillAndPay).setOnClickListener(this);
            accountSelector = rootView.findViewById(R.id.accountType);
            pendingChargesList = rootView.findViewById(R.id.rvRecents);
            accountSuggestionField = rootView.findViewById(R.id.etMobileNumber);
            phoneLookupInput = rootView.findViewById(R.id.etPhoneNumber);
            accountNumberInput = rootView.findViewById(R.id.ciAccountNumber);
            landBroadLayout = rootView.findViewById(R.id.layoutLandBroad);
            prePostLayout = rootView.findViewById(R.id.layoutPrePost);
            errorLayout = rootView.findViewById(R.id.layoutError);
            amountLayout = rootView.findViewById(R.id.llAmount);
            closeButton = rootView.findViewById(R.id.ivClose);
            // The cast to ImageView is kept only as a View because it is used for nothing but the
            // click listener.
            View contactPickerButton = (ImageView) rootView.findViewById(R.id.ivPhoneBook);
            continueButton = rootView.findViewById(R.id.btnContinue);
            originalAccountInput = rootView.findViewById(R.id.etStdCode);
            amountInput = rootView.findViewById(R.id.etAmount);
            accountSelector.setICustomAccountSelectedCallback(this);
            closeButton.setOnClickListener(this);
            contactPickerButton.setOnClickListener(this);
            continueButton.setOnClickListener(this);
        } catch (Exception unused) {
        }

        // These lines run outside the try above, so they depend on the lookups having succeeded.
        pendingChargesList.setNestedScrollingEnabled(false);
        pendingListAdapter = new RecentContactAdapter(activity, new JSONArray(), new FragmentCallback(this, 18));
        pendingChargesList.setAdapter(pendingListAdapter);

        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // and added again on the next onViewCreated.
        paymentViewModel.billPayStatus.observe(getViewLifecycleOwner(), new BillPayObserver(this, 0));
        LiveData footerData = headerViewModel.footer;
        footerData.observe(getViewLifecycleOwner(), new LiveDataObserver(this, footerData));

        try {
            // Selecting POSTPAID by default shows the prepaid/postpaid layout and builds the
            // validator before the user touches the selector.
            JSONObject postpaid = new JSONObject();
            postpaid.put("code", "POSTPAID");
            postpaid.put("otp", "T");
            postpaid.put("circle", "F");
            postpaid.put("accountid", "F");
            onAccountSelected(postpaid);
        } catch (Exception unused2) {
        }

        // Linked accounts are fetched and observed only when the "newuser" preference is false.
        if (!PrefsStore.getInstance(activity).getBoolean("newuser")) {
            accountViewModel.linesLiveData.observe(getViewLifecycleOwner(), new BillPayObserver(this, 2));
            accountViewModel.resultLiveData.observe(getViewLifecycleOwner(), new BillPayObserver(this, 3));
            accountViewModel.fetchAccountInfo(activity, true, false);
        }

        paymentViewModel.transactionHistory.observe(getViewLifecycleOwner(), new BillPayObserver(this, 1));

        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("fromdate", "");
            requestBody.put("todate", "");
            requestBody.put("amount", "");
            requestBody.put("tomsisdn", "");
            JSONObject paginationObject = new JSONObject();
            // Pagination runs from start 0 to end 3, so only the first few recent entries are
            // asked for.
            paginationObject.put("start", 0);
            paginationObject.put("end", 3);
            requestBody.put("pagination", paginationObject);
            requestBody.put("category", "postpaid");
            requestBody.put("status", "");
            // Load recent postpaid transactions only once
            if (paymentViewModel.transactionHistory.getValue() == null) {
                new ApiRequest(activity, paymentViewModel).execute(2, "transactionhistory", requestBody.toString());
            }
        } catch (Exception unused3) {
        }

        accountDropdownAdapter = new MobileNumberAdapter(activity);
        accountSuggestionField.setAdapter(accountDropdownAdapter);
        // Suggestions appear once two characters are typed, and the length filter caps input at
        // the primary limit used by the validator.
        accountSuggestionField.setThreshold(2);
        accountSuggestionField.addTextChangedListener(new MobileNumberWatcher(this));
        accountSuggestionField.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(AppUtils.getPrimaryLimit())
        });
        accountSuggestionField.setDropDownBackgroundResource(R.color.white_f3);
        accountSuggestionField.setOnItemClickListener(new SuggestionClickListener(this, 0));

    }

    public final void onDueAmountLoaded(Object obj) throws JSONException {
        JSONObject response = (JSONObject) obj;
        // Cached only when it carries data, so View Bill reuses it instead of querying again;
        // a reply without data clears the cache so View Bill queries again.
        billData = response.has("data") ? response : null;
        if (response.has("data")) {
            this.amountInput.setText(billData.getJSONObject("data").optString("due_amount"));
            // A bill_status of "1" disables Continue. Any other value enables it and registers the
            // click listener again.
            if (billData.getJSONObject("data").optString("bill_status").equalsIgnoreCase("1")) {
                continueButton.setEnabled(false);
            } else {
                continueButton.setOnClickListener(this);
                continueButton.setEnabled(true);
            }
        }
    }

    public final void submitQuickPay() {
        // Only the prepaid/postpaid flow pays from here; for ESZ, BCDR and CDR the Continue click
        // does nothing. The raw field and amount texts are passed as they stand.
        if (!selectedAccountPlan.optString("code").equalsIgnoreCase("ESZ") && !selectedAccountPlan.optString("code").equalsIgnoreCase("BCDR") && !selectedAccountPlan.optString("code").equalsIgnoreCase("CDR")) {
            PaymentFlowController.getInstance().startBillPay(activity, accountSuggestionField.getText().toString(), amountInput.getText().toString());
        }
    }

    public final void showToolbar() {
        // Called both on view creation and whenever the fragment becomes visible again, so the
        // toolbar is restored after another screen has changed it.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, -1, StringResolver.getInstance().getString(activity, "mybsnlmulti", R.string.mybsnlmulti), -1, activity.getNotificationIcon(), -1, true, true);
    }

    @Override
    public void showError(String errorMessage) {
        // With an empty number the panel is hidden instead, so clearing the field does not leave a
        // stale message. In both cases the amount row is hidden and Continue is disabled.
        if (!accountSuggestionField.getText().toString().isEmpty()) {
            CustomTextView tvErrorMsg = errorLayout.findViewById(R.id.tvErrorMessage);
            tvErrorMsg.setText(errorMessage);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }
        amountLayout.setVisibility(View.GONE);
        continueButton.setEnabled(false);
    }

    public final void hideRecents() {
        pendingChargesList.setVisibility(View.GONE);
        // The heading is hidden along with the list so no empty section remains.
        rootView.findViewById(R.id.tvRecents).setVisibility(View.GONE);
    }

    @Override
    public void onPositive(int i, Object obj) {
        // Only request code -10 leads home; every other positive reply is ignored.
        if (i == -10) {
            activity.goHome();
        }
    }

    // Lets the static dispatcher reach the base class handler
    private void callSuperOnAction(int type, String message, int code) {
        super.onError(type, message, code);
    }
}
