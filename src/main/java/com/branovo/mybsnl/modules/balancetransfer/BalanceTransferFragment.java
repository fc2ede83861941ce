/*
 * Runs a prepaid balance transfer in two server steps. onClick checks the amount against the shown
 * balance and the AppConfig charge, minimum-balance, maximum and multiple rules, then sends
 * "prepaidvalidation" (id 1). Its reply opens a confirmation dialog; the dialog's positive result
 * in onPositive sends "prepaidBt" (id 2), whose reply navigates to the transaction status screen.
 * The fields amount, transferAmount and toMsisdn are set in onClick and read again by onResponse
 * and onPositive. The on-screen texts come from the labels object, which onCreate builds from the
 * stored "globalsettings" JSON and narrows by language.
 */
package com.branovo.mybsnl.modules.balancetransfer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.accounts.AccountsViewModel;
import app.adapters.ContactSpinnerAdapter;
import app.adapters.ContentTextAdapter;
import app.core.AppConfig;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.feedback.RatingHelper;
import home.HomeViewModel;
import app.download.ApiRequest;
import app.util.AppUtils;

import app.callbacks.DialogCallback;

import listeners.AmountWatcher;
import listeners.NumberSelectedListener;
import listeners.ValidationObserver;

public class BalanceTransferFragment extends BaseFragment implements
        View.OnClickListener,
        DialogCallback {

    public static final int DEFAULT_POSITION = 0;

    /**
     * Integer form of amount, used for the limit checks and the total-deduction figure. amount
     * keeps the typed text that is sent to the server.
     */
    public int transferAmount;

    public View
            errorLayout,
            msisdnErrorLayout;

    /**
     * These hold the values from the last successful Proceed and are reused by the confirmation
     * dialog and the final transfer request.
     */
    public String
            amount = "",
            toMsisdn = "";

    public CustomButton proceedButton;

    /**
     * Indexed by spinner position, the same index used for numberAdapter.contacts in onResponse.
     */
    public JSONArray numberList;
    /**
     * Starts as an empty object so optString calls return "" if onCreate cannot load any labels.
     */
    public JSONObject labels = new JSONObject();

    public Context context;
    public AccountsViewModel balanceViewModel;
    public HomeViewModel validationViewModel;
    public CustomTextView balanceView;
    public Spinner numberSpinner;
    public ContactSpinnerAdapter numberAdapter;
    public EditText amountField;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.balancetransfer_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // onHiddenChanged calls setupToolbar again each time the fragment is shown after being
        // hidden.
        setupToolbar();

        ((TextView) view.findViewById(R.id.tv_header))
                .setText(labels.optString("header"));

        ((TextView) view.findViewById(R.id.tvInfo))
                .setText(labels.optString("service_chg_info")
                        .replace("!!PREPAID_BT_SERVICECRG!!",
                                "" + AppConfig.getInstance().serviceCharge));

        balanceView = view.findViewById(R.id.tvBalance);

        numberSpinner = view.findViewById(R.id.spSelectNum);
        // Position 0 is treated as "no number chosen" by the check in onClick.
        numberSpinner.setSelection(0, true);
        numberSpinner.setOnItemSelectedListener(new NumberSelectedListener(this));

        ((CustomTextView) view.findViewById(R.id.tvSelMobileNumber))
                .setText(AppUtils.stripCountryCode(
                        PrefsStore.getInstance(activity).getString("msisdn")));

        amountField = view.findViewById(R.id.etAmount);
        // A failure to set the rupee icon is ignored, and the field stays usable without it.
        try {
            amountField.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_rupee_blue, 0, 0, 0);
        } catch (Exception ignored) {
        }

        amountField.addTextChangedListener(new AmountWatcher(this));

        proceedButton = view.findViewById(R.id.btnProceed);
        proceedButton.setOnClickListener(this);

        errorLayout = view.findViewById(R.id.layoutError);
        msisdnErrorLayout = view.findViewById(R.id.layoutMsisdnError);

        // The integer passed to ValidationObserver tells the line-list observer (1) apart from the
        // customer-info observer (0). Both are tied to the view lifecycle, so they stop when the
        // view is destroyed.
        balanceViewModel.linesLiveData
                .observe(getViewLifecycleOwner(), new ValidationObserver(this, 1));
        // The lines observer is registered before the fetch, so the fetched result reaches it.
        balanceViewModel.fetchAccountInfo(activity, false, true);
        validationViewModel.customerInfo
                .observe(getViewLifecycleOwner(), new ValidationObserver(this, 0));

        ArrayList<String> notesList = new ArrayList<>();

        // If "notes" is missing or not an array, the exception is caught and the notes list stays
        // empty.
        try {
            JSONArray notesArray = labels.getJSONArray("notes");
            for (int i = 0; i < notesArray.length(); i++) {
                notesList.add(notesArray.getString(i));
            }
        } catch (Exception ignored) {
        }

        CustomRecyclerview notes =
                view.findViewById(R.id.rvNotesList);

        notes.setAdapter(new ContentTextAdapter(notesList));
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar when the fragment becomes visible again.
        if (!hidden) setupToolbar();
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_baseline_arrow_back,
                StringResolver.getInstance()
                        .getString(activity, "balancetransfer",
                                R.string.balancetransfer),
                -1, -1, -1, false, true);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for onCreate, which runs after onAttach and reads preferences through
        // it, and for the currency symbol lookups.
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.trackScreen("Balance Transfer Screen");

        // Both view models are scoped to the activity, so they are shared with other fragments in
        // the same activity.
        balanceViewModel = new ViewModelProvider(activity)
                .get(AccountsViewModel.class);
        validationViewModel = new ViewModelProvider(activity)
                .get(HomeViewModel.class);

        try {
            labels = new JSONObject(
                    PrefsStore.getInstance(context)
                            .getString("globalsettings"));

            // PREPAID_BT_LABELS is itself a JSON string. If it is absent, labels stays the whole
            // globalsettings object.
            String label = labels.optString("PREPAID_BT_LABELS");

            if (!label.isEmpty()) {
                labels = new JSONObject(label);
            }

            // Language selection: "hi" with a "hi" key and "en" with an "en" key narrow labels to
            // that sub-object. In any other case the method returns and labels stays the full
            // PREPAID_BT_LABELS object. For example, with language "ta" the header is read from
            // the top level of PREPAID_BT_LABELS.
            if (!label.isEmpty()) {
                labels = new JSONObject(label);

                if (PrefsStore.getInstance(activity)
                        .getString("language")
                        .equalsIgnoreCase("hi")) {

                    if (!labels.has("hi")) return;
                    labels = labels.optJSONObject("hi");

                } else {

                    if (!PrefsStore.getInstance(activity)
                            .getString("language")
                            .equalsIgnoreCase("en") || !labels.has("en")) return;
                    labels = labels.optJSONObject("en");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /* ================= API RESPONSES ================= */

    @Override
    public final void onResponse(int id, Object response) {

        // res is read only in the id 2 branch, for "transid".
        JSONObject res = (JSONObject) response;

        if (id == 1) {

            activity.trackEvent("Balance Tranfer Clicks",
                    "PrepaidValidation_Done");

            // The field can be cleared safely because the typed value is already held in amount,
            // which builds the dialog below.
            amountField.setText("");

            try {
                JSONObject dialogData = new JSONObject();
                dialogData.put("price", amount);
                dialogData.put("fromMsisdn",
                        PrefsStore.getInstance(activity)
                                .getString("msisdn"));
                dialogData.put("toMsisdn", toMsisdn);
                dialogData.put("title",
                        StringResolver.getInstance()
                                .getString(activity, "transferdetails",
                                        R.string.transferdetails));
                dialogData.put("message",
                        labels.optString("service_chg_info")
                                .replace("!!PREPAID_BT_SERVICECRG!!",
                                        "" + AppConfig.getInstance().serviceCharge));
                // The recipient's image is taken from numberAdapter.contacts at the current
                // spinner position, so that list must stay in step with numberList.
                dialogData.put("toimage",
                        numberAdapter.contacts
                                .optJSONObject(numberSpinner.getSelectedItemPosition())
                                .optString("imagelocation"));

                // Maps each localized row label to a currency-formatted value. The total is
                // transferAmount plus serviceCharge; for example, 50 and 1 give 51 shown after the
                // currency symbol.
                JSONObject dataObj = new JSONObject();
                dataObj.put(StringResolver.getInstance()
                                .getString(activity, "transferamount",
                                        R.string.transferamount),
                        getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context), amount));
                dataObj.put(StringResolver.getInstance()
                                .getString(activity, "servicecharge",
                                        R.string.servicecharge),
                        getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context),
                                "" + AppConfig.getInstance().serviceCharge));
                dataObj.put(StringResolver.getInstance()
                                .getString(activity, "totaldeductions",
                                        R.string.totaldeductions),
                        getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context),
                                "" + (transferAmount +
                                        AppConfig.getInstance().serviceCharge)));

                dialogData.put("data", dataObj);

                // This fragment is the dialog callback, so confirming the dialog lands in
                // onPositive, which sends the actual transfer.
                activity.showFeedbackDialog(dialogData, this);
            } catch (Exception ignored) {
            }

        } else if (id == 2) {

            activity.trackEvent("Balance Tranfer Clicks",
                    "DoPrepaid_Done");

            // The server's transaction id is passed on to the status screen.
            String txnId = res.optString("transid");

            Bundle bundle = new Bundle();
            bundle.putString("price", amount);
            // The bundle carries both the raw typed text (price) and the parsed integer
            // (transferamt), with the charge as an int.
            bundle.putString("transferamt", "" + transferAmount);
            bundle.putInt("servcharge",
                    AppConfig.getInstance().serviceCharge);
            bundle.putString("transid", txnId);
            bundle.putString("servmessage",
                    labels.optString("service_chg_info")
                            .replace("!!PREPAID_BT_SERVICECRG!!",
                                    "" + AppConfig.getInstance().serviceCharge));
            bundle.putString("paymenttype", "BALANCETRANSFER");
            bundle.putBoolean("frombalanceTransfer", true);
            bundle.putString("toMob", toMsisdn);
            bundle.putString("fromMob",
                    PrefsStore.getInstance(activity)
                            .getString("msisdn"));

            activity.navController.navigate(
                    R.id.nav_transaction_status, bundle, null);
        }
    }

    @Override
    public final void onError(int a, String b, int c) {
        // Every request error, whether from validation or transfer, is shown in the number error
        // area.
        CustomTextView tv =
                msisdnErrorLayout.findViewById(R.id.tvErrorMessage);
        tv.setText(b);
        msisdnErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNegative(int a, Object b) {
    }

    /* ================= ACTIONS ================= */

    @Override
    public final void onClick(View view) {
        // Integer.parseInt throws on empty or non-numeric text. The catch at the end drops the
        // exception, so nothing is sent and no message appears.
        try {
            if (view.getId() == R.id.btnProceed) {

                activity.trackEvent("Balance Tranfer Clicks", "Proceed");
                activity.hideKeypad(view);

                // Only the amount error area is hidden before checking again.
                errorLayout.setVisibility(View.GONE);

                amount = amountField.getText().toString();
                transferAmount = Integer.parseInt(amount);

                // A selection at position 0 or below counts as no recipient.
                if (numberSpinner.getSelectedItemPosition() <= 0) {
                    ((CustomTextView)
                            msisdnErrorLayout.findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance()
                                    .getString(activity, "psamn", R.string.psamn));
                    msisdnErrorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // The checks run in this order, and the first failure shows its message and stops.
                // For example, with balance 100, charge 1, minimum 20 and amount 90: 91 ≤ 100
                // passes this check, but 91 > 80 fails the next one with the "ytaetmpab" message.
                // The balance is parsed as a float from the text on screen.
                if (transferAmount +
                        AppConfig.getInstance().serviceCharge >
                        Float.parseFloat(balanceView.getText().toString())) {

                    ((CustomTextView)
                            errorLayout.findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance()
                                    .getString(activity, "ydnhemtdtt",
                                            R.string.ydnhemtdtt));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                if (transferAmount +
                        AppConfig.getInstance().serviceCharge >
                        Float.parseFloat(balanceView.getText().toString()) -
                                AppConfig.getInstance().minBalance) {

                    ((CustomTextView)
                            errorLayout.findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance()
                                    .getString(activity, "ytaetmpab",
                                            R.string.ytaetmpab));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // Only the transfer amount is compared with maxAmount; the service charge is not
                // included here.
                if (transferAmount >
                        AppConfig.getInstance().maxAmount) {

                    ((CustomTextView)
                            errorLayout.findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance()
                                    .getFormattedString(activity, "yhetmaopt",
                                            R.string.yhetmaopt,
                                            "" + AppConfig.getInstance().maxAmount));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // For example, amount 25 with multiple 10 leaves 5, so the "peaitmo" message is
                // shown. A multiple of 0 throws ArithmeticException, which the outer catch drops.
                if (transferAmount %
                        AppConfig.getInstance().multiple != 0) {

                    ((CustomTextView)
                            errorLayout.findViewById(R.id.tvErrorMessage))
                            .setText(StringResolver.getInstance()
                                    .getFormattedString(activity, "peaitmo",
                                            R.string.peaitmo,
                                            "" + AppConfig.getInstance().multiple));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                // The recipient is read from numberList at the same spinner position that passed
                // the check above.
                toMsisdn = numberList
                        .getJSONObject(numberSpinner.getSelectedItemPosition())
                        .optString("msisdn");

                // This only validates; no money moves until the confirmation dialog reports a
                // positive result.
                requestValidation(toMsisdn, amount);
            }
        } catch (Exception ignored) {
        }
    }

    public final void requestValidation(String msisdn, String amount) {
        try {
            RatingHelper encoder = new RatingHelper();
            ApiRequest request = new ApiRequest(activity, this);
            JSONObject params = new JSONObject();
            // The receiver number is encoded with RatingHelper.encryptToHex, while the amount is sent as typed.
            params.put("receiver_msisdn", encoder.encryptToHex(msisdn));
            params.put("amount", amount);
            request.execute(1, "prepaidvalidation", params.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPositive(int key1, Object key2) {
        // Key 20 opens the transaction dialog instead of sending. Any other key sends the
        // transfer, normalizing the stored number with AppUtils.normalizePhoneNumber before
        // encoding, which validation does not do.
        if (key1 != 20) {
            try {
                RatingHelper encoder = new RatingHelper();
                ApiRequest request = new ApiRequest(activity, this);
                JSONObject params = new JSONObject();
                params.put("receiver_msisdn", encoder.encryptToHex(AppUtils.normalizePhoneNumber(toMsisdn)));
                params.put("amount", amount);
                request.execute(2, "prepaidBt", params.toString());
            } catch (Exception ignored) {
            }
        } else {
            try {
                // JSONObject.put returns the same object, so the dialog receives key2 with "from"
                // added.
                activity.showTransactionDialog(
                        ((JSONObject) key2).put("from", "balanceTransfer"),
                        this);
            } catch (Exception ignored) {
            }
        }
    }
}
