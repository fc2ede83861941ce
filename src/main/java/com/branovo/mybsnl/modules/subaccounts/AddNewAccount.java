/*
 * Runs the screen for adding or linking an account, where the user picks an account type and a
 * circle and enters a name, account number, STD code and phone number. When the view is created,
 * the "from" argument selects the request key and action, every input gets a listener that re-runs
 * validateForm, and the circles template is loaded from the cached circlesData or fetched.
 * loadCircles fills the type selector and preselects the first type, and onAccountSelected then
 * shows or hides fields and relabels the button. On submit, a type whose "otp" flag is "T" sends
 * an OTP (callback type 2), which opens OTP verification, and any other type submits the form
 * directly (type 3), which shows a success dialog. selectedAccountType, selectedCircle and circles
 * are shared by the callbacks, and validateForm alone enables the submit button.
 */
package com.branovo.mybsnl.modules.subaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.callbacks.DialogCallback;
import app.callbacks.ResultCallback;
import app.core.AppConfig;
import app.core.ContactPicker;
import app.core.DashboardApi;
import app.core.StringResolver;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomAccountType;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomContactInput;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import home.HomeHeaderViewModel;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAccount extends BaseFragment implements ResultCallback, View.OnClickListener, DialogCallback, CustomInput.ValidationListener {

    public CustomAccountType accountTypeView;
    public CustomInput accountNumberInput, stdCodeInput, accountNameInput;
    public TextView stateTextView;
    public CustomContactInput mobileNumberInput;
    public CustomButton getOtpButton;
    /**
     * selectedCircle is set from the search dialog, and circlesData caches the template response
     * so a recreated view skips the fetch. selectedAccountType is the current subtype, whose
     * "otp", "accountid", "circle" and "code" values drive the form.
     */
    public JSONObject selectedCircle, circlesData, selectedAccountType;
    public JSONArray circles;
    /**
     * Read from the "from" argument; 15 selects link mode and, on success, also marks the home
     * header busy.
     */
    public int fromType;
    /**
     * requestKey is sent as "reqkey" in the form details, and action goes to sendOtp and the OTP
     * screen.
     */
    public String requestKey, action;
    /**
     * Index into the subtypes array of the type preselected after loading.
     */
    public static final int DEFAULT_TYPE = 0;
    public View rootView;

    public AddNewAccount() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Add New Account Screen");
        activity.showPageNotifications("addaccount");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_account, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Without arguments, fromType keeps its default 0 and requestKey and action stay null.
        if (getArguments() != null) {

            fromType = getArguments().getInt("from");

            // Any value other than 15, including 0 from a missing "from" key, selects add mode.
            if (fromType == 15) {
                requestKey = "linkaccount";
                action = "link";
            } else {
                requestKey = "addaccount";
                action = "addnumber";
            }
        }

        rootView = view;
        setupToolbar();

        rootView.findViewById(R.id.btnGetOtp).setOnClickListener(this);
        rootView.findViewById(R.id.tvSelectState).setOnClickListener(this);
        stateTextView = rootView.findViewById(R.id.tvSelectState);
        getOtpButton = rootView.findViewById(R.id.btnGetOtp);
        accountTypeView = rootView.findViewById(R.id.accountType);
        mobileNumberInput = rootView.findViewById(R.id.ciMobileNumber);
        // The hosting activity acts as both the contact listener and the dialog host for the phone
        // field.
        mobileNumberInput.contactListener = activity;
        mobileNumberInput.dialog = activity;
        // Mobile limits and prefix are the starting setup; updateMobileNumberField replaces them
        // once a type is known.
        mobileNumberInput.startContactPick(AppUtils.getPrimaryLimit(),
                AppUtils.getSecondaryLimit(),
                AppUtils.getMsisdnPrefix(),
                this);
        // On first creation selectedAccountType is null, so this does nothing; on a recreated view
        // it reapplies the retained type's phone setup.
        updateMobileNumberField();
        // Each edit re-runs validation with all flags false, so while typing, labels for fields
        // that became valid are hidden but no new error labels appear.
        mobileNumberInput.setInputTextChangeListener(length -> validateForm(false, false, false, false));
        // Type changes in the selector come back to onAccountSelected.
        accountTypeView.setICustomAccountSelectedCallback(this);

        accountNameInput = rootView.findViewById(R.id.ciAccountName);
        accountNameInput.setInputTextChangeListener(length -> validateForm(false, false, false, false));

        stdCodeInput = rootView.findViewById(R.id.ciStdCode);
        stdCodeInput.setInputTextChangeListener(length -> validateForm(false, false, false, false));

        accountNumberInput = rootView.findViewById(R.id.ciAccountNumber);
        accountNumberInput.setInputTextChangeListener(length -> validateForm(false, false, false, false));

        accountNameInput.setEditorActionListener(() -> {
            // Shows all pending error labels when the name field's editor action fires.
            validateForm(true, true, true, true);
        });

        // Any exception while parsing the cached template is swallowed, leaving the type selector
        // and circles empty.
        try {
            if (circlesData != null) {
                loadCircles(circlesData);
            } else {
                DashboardApi.fetchTemplate(activity, this, "circles");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Reapplies this screen's toolbar whenever the fragment becomes visible again.
        if (!isHidden())
            setupToolbar();
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "ana", R.string.ana),
                -1,
                R.drawable.ic_accounts_black,
                -1,
                false,
                true);
    }

    @Override
    public final void onResponse(int type, Object response) {
        JSONObject responseObj = (JSONObject) response;
        try {
            // The cache is set before parsing, so a later view recreation reuses the same
            // response; types 2 and 3 match the callback types passed in submitOtpRequest.
            if (type == 1) {
                circlesData = responseObj;
                loadCircles(responseObj);
            } else if (type == 2) {
                openOtpVerification(responseObj);
            } else if (type == 3) {
                showSuccessDialog(responseObj);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onError(int type, String error, int statusCode) {
        // Circle loading failed: the account type title is hidden and the alert reports back
        // through onPositive with type -10.
        if (type == 1) {
            // Hides the account type title so an empty selector is not labelled.
            View titleView = accountTypeView.titleView;
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            // Dialog type -10 returns through onPositive, which leaves the screen.
            activity.showAlertDialog(R.drawable.ic_failure_illustration,
                    "",
                    StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas),
                    -10,
                    StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                    "",
                    this,
                    null,
                    false);
        } else
            super.onError(type, error, statusCode);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.tvSelectState) {
            activity.trackEvent("AddNewAccount Clicks", "StateOrCircle");
            // Lists the circle objects by their "name" key; the chosen object returns through
            // onPositive with type 1.
            activity.showSearchDialog(circles, this, "name");
        } else if (view.getId() == R.id.btnGetOtp) {
            activity.trackEvent("AddNewAccount Clicks", "GetOtp");
            submitOtpRequest();
        }
    }

    @Override
    public final void onPositive(int type, Object value) {
        try {
            if (type == 1) {
                // The label is updated first, and validation then runs with the circle flag set; a
                // circle is now present, so the circle error label is hidden.
                selectedCircle = (JSONObject) value;
                ((CustomTextView) rootView.findViewById(R.id.tvSelectState))
                        .setText(selectedCircle.optString("name"));
                validateForm(false, true, false, false);
            } else if (type == -10 || type == 2) {
                activity.navController.navigateUp();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onValidated(boolean valid, int id) {
        // Only the phone field's result is handled here: success shows the info row and hides its
        // error label, and failure does the reverse with the message text.
        if (id == R.id.ciMobileNumber) {
            rootView.findViewById(R.id.rlInfo).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.leMobileNumber).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onValidationFailed(String message, int id) {
        if (id == R.id.ciMobileNumber) {
            rootView.findViewById(R.id.leMobileNumber).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.leMobileNumber)
                    .findViewById(R.id.tvErrorMessage)).
                    setText(message);
            rootView.findViewById(R.id.rlInfo).setVisibility(View.GONE);
        }
    }

    /**
     * Codes BCDR, CDR and ESZ, matched case-insensitively, switch the phone field to landline
     * mode, and any other code switches it to mobile mode; nothing happens before a type is
     * chosen.
     */
    public final void updateMobileNumberField() {
        try {
            if (null != selectedAccountType) {
                if (selectedAccountType.optString("code").equalsIgnoreCase("BCDR")
                        || selectedAccountType.optString("code").equalsIgnoreCase("CDR")
                        || selectedAccountType.optString("code").equalsIgnoreCase("ESZ")) {
                    mobileNumberInput.setTitle(StringResolver.getInstance().getString(activity, "phonenumber", R.string.phonenumber));
                    rootView.findViewById(R.id.ciStdCode).setVisibility(View.VISIBLE);
                    // Landline mode uses LANDLINE_LENGTH for both limits and no prefix; a missing
                    // or non-numeric config value makes parseInt throw, and the catch stops here
                    // with the title and STD visibility already changed.
                    mobileNumberInput.startContactPick(Integer.parseInt(AppConfig.getInstance().getValue("LANDLINE_LENGTH")),
                            Integer.parseInt(AppConfig.getInstance().getValue("LANDLINE_LENGTH")),
                            "",
                            this);
                } else {
                    mobileNumberInput.setTitle(StringResolver.getInstance().getString(activity, "mobilenumber", R.string.mobilenumber));
                    rootView.findViewById(R.id.ciStdCode).setVisibility(View.GONE);
                    mobileNumberInput.startContactPick(AppUtils.getPrimaryLimit(),
                            AppUtils.getSecondaryLimit(),
                            AppUtils.getMsisdnPrefix(),
                            this);
                }
                // requestContact is called only when the field already holds text, after its
                // limits have changed.
                if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
                    mobileNumberInput.requestContact();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void handleIntent(Intent data) {
        // Fills the phone field with the number read from the contact picker result.
        String number = ContactPicker.getInstance().readContactNumber(data, activity);
        mobileNumberInput.setInputText(number);
    }

    /**
     * Expects data.circles and data.subtypes; if either is missing, getJSONObject or getJSONArray
     * throws JSONException to the caller.
     */
    public final void loadCircles(JSONObject responseObj) throws JSONException {

        JSONObject dataObj = responseObj.getJSONObject("data");
        circles = dataObj.getJSONArray("circles");

        JSONArray subtypes = dataObj.getJSONArray("subtypes");
        accountTypeView.setItems(subtypes);
        // With an empty subtypes array nothing is preselected, so selectedAccountType keeps its
        // previous value or null.
        if(subtypes.length() != 0) {
            accountTypeView.setSelectedPosition(DEFAULT_TYPE);
            // Call on select directly once initially
            selectedAccountType = subtypes.getJSONObject(DEFAULT_TYPE);
            // Selecting the position programmatically is not relied on to fire the callback, so
            // the type is applied by calling onAccountSelected here.
            onAccountSelected(selectedAccountType);
        }
    }

    public final void submitOtpRequest() {
        try {
            // If no type is selected, the null dereference is caught and the tap does nothing.
            if (selectedAccountType.optString("otp").equalsIgnoreCase("T")) {
                // The OTP goes to the typed number alone, without the STD code, and the reply
                // arrives as type 2.
                DashboardApi.sendOtp(activity, this, mobileNumberInput.getText(), 2, action, "");
            } else {
                String stdCode = "";
                String phone = "";
                // The STD code is prefixed only when its field is shown; e.g. STD "080" and number
                // "1234567" give phone "0801234567", and a hidden STD field gives "1234567".
                if (stdCodeInput.getVisibility() == View.VISIBLE)
                    stdCode = stdCode.concat(stdCodeInput.getText());
                phone = stdCode.concat(mobileNumberInput.getText());
                // Submits the form details directly, and success arrives as type 3.
                DashboardApi.submitAccountOtp(activity, this, 3, buildFormDetails().toString(), "", phone, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The OTP screen gets the number, the transaction id from data.transid, the server message,
     * the mode and the serialized form details.
     */
    public final void openOtpVerification(JSONObject responseObj) throws JSONException {
        Bundle bundle = new Bundle();
        bundle.putString("mobilenumber", mobileNumberInput.getText());
        bundle.putString("transId", responseObj.getJSONObject("data").optString("transid"));
        bundle.putString("message", responseObj.optString("message"));
        bundle.putInt("type", fromType);
        bundle.putString("action", action);
        bundle.putString("formdetails", buildFormDetails().toString());
        activity.navController.navigate(R.id.nav_otp_verification, bundle, null);
    }

    public final void showSuccessDialog(JSONObject responseObj) {
        // In link mode the shared header view model is marked busy; postValue delivers the change
        // on the main thread.
        if (fromType == 15) {
            HomeHeaderViewModel viewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
            viewModel.setProgressVisible(true);
            viewModel.busy.postValue(true);
        }
        activity.showAlertDialog(R.drawable.dialog_success,
                StringResolver.getInstance().getString(activity, "congratulations", R.string.congratulations),
                responseObj.optString("message"),
                2,
                StringResolver.getInstance().getString(activity, "proceed", R.string.proceed),
                "",
                this,
                null,
                false);
    }

    /**
     * The name is read from the same view as accountNameInput. The account id and circle are added
     * only when their fields are shown, and the circle entry needs selectedCircle, which
     * validateForm requires before enabling submit.
     */
    public final JSONObject buildFormDetails() throws JSONException {
        JSONObject formDetails = new JSONObject();
        formDetails.put("name", ((CustomInput) rootView.findViewById(R.id.ciAccountName)).getText());
        if (accountNumberInput.getVisibility() == View.VISIBLE)
            formDetails.put("accountid", accountNumberInput.getText());
        if (stateTextView.getVisibility() == View.VISIBLE)
            formDetails.put("circle", selectedCircle.optString("circle_code"));
        formDetails.put("subtype", selectedAccountType.optString("code"));
        formDetails.put("reqkey", requestKey);
        // Example result: {"name":"Home","circle":"KA","subtype":"CDR","reqkey":"addaccount"} when
        // the account number field is hidden.
        return formDetails;
    }

    @Override
    public final void onNegative(int i, Object o) {
    }

    @Override
    public final void onAccountSelected(JSONObject accountType) {
        // Stored before the try, so submit uses the new type even if the layout updates below
        // throw.
        selectedAccountType = accountType;
        try {
            if(accountType.has("display")){
                activity.trackEvent("AddNewAccount Clicks", "AccountType_" + selectedAccountType.optString("display"));
            }

            // Clears every error label so errors from the previous type's fields do not carry
            // over.
            rootView.findViewById(R.id.leAccountNumber).setVisibility(View.GONE);
            rootView.findViewById(R.id.leAccountName).setVisibility(View.GONE);
            rootView.findViewById(R.id.leStdCode).setVisibility(View.GONE);
            rootView.findViewById(R.id.leMobileNumber).setVisibility(View.GONE);

            // A "T" flag, case-insensitive, shows the account number field; any other value or a
            // missing key hides it.
            int showvisibility =
                    accountType.optString("accountid").equalsIgnoreCase("T") ? View.VISIBLE : View.GONE;
            accountNumberInput.setVisibility(showvisibility);
            if (accountType.optString("circle").equalsIgnoreCase("T")) {
                rootView.findViewById(R.id.tvSelectState).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tvSpHeader).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvSelectState).setVisibility(View.GONE);
                rootView.findViewById(R.id.tvSpHeader).setVisibility(View.GONE);
            }
            // The button reads "get OTP" for OTP types and "proceed" otherwise, matching the
            // branch chosen in submitOtpRequest.
            getOtpButton.setText(accountType.optString("otp")
                    .equalsIgnoreCase("T") ? StringResolver.getInstance().getString(activity, "getotp", R.string.getotp) : StringResolver.getInstance().getString(activity, "proceed_1", R.string.proceed_1));
            updateMobileNumberField();

            // Silent validation sets the button state for the new set of visible fields.
            validateForm(false, false, false, false);

        } catch (Exception e) {
        }
    }

    /**
     * Each flag decides whether its failing field shows an error label; fields that pass always
     * hide theirs. Results are collected in a set that can hold only true and false, so any single
     * failure disables the button, and the method returns the resulting enabled state.
     */
    public final boolean validateForm(boolean name, boolean circle, boolean stdCode, boolean accountNumber) {

        HashSet<Boolean> validateInput = new HashSet<>(); // false - failed , true - pass

        // Circle
        if (stateTextView.getVisibility() == View.VISIBLE) {
            // A circle is required only while the circle selector is shown.
            boolean allowCircle = selectedCircle != null;
            if (!allowCircle) {
                if (circle) {
                    rootView.findViewById(R.id.leCircle).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.leCircle)
                            .findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance().getString(activity, "pssoc", R.string.pssoc));
                }
            } else {
                rootView.findViewById(R.id.leCircle).setVisibility(View.GONE);
            }
            validateInput.add(allowCircle);
        }
        // Account Number
        if (accountNumberInput.getVisibility() == View.VISIBLE) {
            boolean allowAccInput = validateInput(
                    accountNumber,
                    accountNumberInput,
                    rootView.findViewById(R.id.leAccountNumber),
                    StringResolver.getInstance().getString(activity, "ian", R.string.ian));
            validateInput.add(allowAccInput);
        }
        // Std
        if (stdCodeInput.getVisibility() == View.VISIBLE) {
            boolean allowStdInput = validateInput(stdCode,
                    stdCodeInput,
                    rootView.findViewById(R.id.leStdCode),
                    StringResolver.getInstance().getString(activity, "esc", R.string.esc));

            validateInput.add(allowStdInput);
        }

        // Account Name
        boolean allowAccountName;
        // The name must be non-empty and at least the profile minimum length; with a minimum of 3,
        // "Al" fails and "Ali" passes.
        if (TextUtils.isEmpty(accountNameInput.getText()) || accountNameInput.getText().length() < AppUtils.getProfileNameMinLength()) {
            allowAccountName = false;
            if (name) {
                rootView.findViewById(R.id.leAccountName).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.leAccountName)
                        .findViewById(R.id.tvErrorMessage)).setText(
                        StringResolver.getInstance().getString(activity, "iana", R.string.iana));
            }
        } else {
            allowAccountName = true;
            rootView.findViewById(R.id.leAccountName).setVisibility(View.GONE);
        }
        validateInput.add(allowAccountName);

        // MobileNumber/LandLine Number
        if (mobileNumberInput.inputCallback == null) {
            throw new IllegalArgumentException("Validation listener not set");
        }
        // The phone number's validity is taken from the control's awaitingResult value, not
        // checked here.
        boolean allowPhoneNumber = mobileNumberInput.awaitingResult;
        validateInput.add(allowPhoneNumber);

        // For example, circle true and name false give the set {true, false}, so the button is
        // disabled.
        if (validateInput.contains(false)) {
            getOtpButton.setEnabled(false);
        } else {
            getOtpButton.setEnabled(true);
        }
        return getOtpButton.isEnabled();
    }

    /**
     * Checks only that the text is non-empty, with no length or format check; a non-empty value
     * hides the label even when showErrorMessage is false.
     */
    public final boolean validateInput(boolean showErrorMessage, CustomInput input, View errorMandatory, String errorMessage) {
        if (TextUtils.isEmpty(input.getText())) {
            if (showErrorMessage) {
                errorMandatory.setVisibility(View.VISIBLE);
                ((TextView) errorMandatory
                        .findViewById(R.id.tvErrorMessage)).setText(errorMessage);
            }
            return false;
        } else {
            errorMandatory.setVisibility(View.GONE);
        }
        return true;
    }

}
