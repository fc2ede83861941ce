/*
 * Bottom sheet for filtering the transaction history by date range, pack or number, and status,
 * prefilled from the PaymentForm given to the constructor. onViewCreated builds the status
 * choices, fills the fields and wires the listeners. Every field change calls updateApplyState,
 * which enables Apply only when some filter is set. Apply dismisses the sheet and hands the values
 * to the FilterCallback through applyFilter; Reset clears every field and applies the empty filter
 * at once without dismissing. context comes from onAttach and must be a BaseActivity for the date
 * pickers.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import app.adapters.RoleSpinnerAdapter;
import app.callbacks.FilterCallback;
import app.core.DateFormatPicker;
import app.core.StringResolver;
import app.handlers.InputChangeHandler;
import app.listeners.SwitchClickListener;
import app.models.PaymentForm;
import app.ui.BaseActivity;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;
import com.branovo.mybsnl.modules.transactionhistory.TransactionHistoryFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransactionFilterDialog extends BaseBillBottomSheet implements View.OnClickListener, CustomInput.ValidationListener {
    public static final int defaultIndex = 0;
    public CustomButton applyButton;
    public EditText fromDateInput;
    public FilterCallback listener;
    public CustomInput packInput;
    public Spinner statusSpinner;
    public EditText toDateInput;
    public RoleSpinnerAdapter statusAdapter;
    public CustomTextView resetView;
    /**
     * Holds the current filter values used to prefill the fields; it must be non-null when the
     * view is created.
     */
    public PaymentForm filterData;
    public Context context;

    /**
     * Sends the current field values to the listener. Index 0 is the "select" placeholder, so it
     * sends an empty status rather than its "-1". Any exception is swallowed and no filter is
     * applied.
     */
    public void applyFilter() {
        try {
            String packOrNumberFilter = packInput.getText();
            String fromDateFilter = fromDateInput.getText().toString();
            String toDateFilter = toDateInput.getText().toString();
            int statusFilterIndex = statusSpinner.getSelectedItemPosition();
            String statusFilter = "";
            if (statusFilterIndex != defaultIndex) {
                // Spinner positions match the indexes of the adapter's roles array, so the
                // position selects the status string directly.
                JSONObject roleObj = (JSONObject) statusAdapter.roles.getJSONObject(statusFilterIndex);
                statusFilter = roleObj.optString("status");
            }
            // The pack field's validity is passed along with its raw text rather than used to
            // block the call.
            boolean isPackValid = packInput.isValid();
            if (listener != null) {
                listener.applyFilter(fromDateFilter, toDateFilter, statusFilter,
                        packOrNumberFilter, isPackValid);
            }
        } catch (Exception exc) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        // configureDialog runs first. The null check covers the case where no dialog is set.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        return inflater.inflate(R.layout.dialog_filter_transaction_data, container, false);
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.btnApply:
                // The sheet is dismissed first; applyFilter then reads the field references that
                // this object still holds.
                dismiss();
                applyFilter();
                return;
            case R.id.etFrom:
                // Shows a DateFormatPicker with the pattern yyyy-MM-dd for this field; the cast
                // requires context to be a BaseActivity.
                new DateFormatPicker("yyyy-MM-dd").show((BaseActivity) context, fromDateInput);
                return;
            case R.id.etTo:
                new DateFormatPicker("yyyy-MM-dd").show((BaseActivity) context, toDateInput);
                return;
            case R.id.tvReset:
                // Clears all four filters, updates the Apply state, then sends the empty filter
                // right away; status returns to the select placeholder at index 0.
                toDateInput.setText("");
                fromDateInput.setText("");
                packInput.setInputText("");
                statusSpinner.setSelection(0);
                updateApplyState();
                applyFilter();
                return;
            default:
        }
    }

    /**
     * Both validation callbacks are empty, so validity reaches the filter only through
     * packInput.isValid() in applyFilter.
     */
    @Override
    public void onValidated(boolean isValid, int validInput) {
    }

    @Override
    public void onValidationFailed(String errorMessage, int invalidInput) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        statusAdapter = new RoleSpinnerAdapter(context);

        int statusSpinnerSelectedItemIndex = 0;
        JSONArray apiResponses = new JSONArray();
        try {

            JSONObject item = new JSONObject();
            // Index 0 is the placeholder. Each status value is a comma-separated list of codes
            // sent as is; for example, failure covers 1,3,4.
            item.put("key", StringResolver.getInstance().getString(context,"select",R.string.select));
            item.put("status", "-1");
            apiResponses.put(item);

            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(context,"successful",R.string.successful));
            item.put("status", "2,5");
            apiResponses.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(context,"failure",R.string.failure));
            item.put("status", "1,3,4");
            apiResponses.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(context,"inprogress",R.string.inprogress));
            item.put("status", "0");
            apiResponses.put(item);

            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(context,"aborted",R.string.aborted));
            item.put("status", "7");
            apiResponses.put(item);

            // Picks the option whose status equals filterData.status, ignoring case. A status of
            // 1,3,4 stops the loop at index 2, failure. A null status becomes an empty string,
            // which matches no option, so index 0 stays selected; any unmatched code list also
            // leaves index 0.
            for (int i = 0; i < apiResponses.length(); i++) {
                String selectedStatus;
                if (filterData.status == null) {
                    selectedStatus = "";
                } else {
                    selectedStatus = filterData.status;
                }

                if (selectedStatus.equalsIgnoreCase(apiResponses.getJSONObject(i).getString("status"))) {
                    statusSpinnerSelectedItemIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
        }

        // Assigned after the try, so a failure while building leaves only the options added before
        // it.
        statusAdapter.roles = apiResponses;
        this.fromDateInput = (EditText) view.findViewById(R.id.etFrom);
        // The text is set before the watcher is added, so prefilling does not call
        // updateApplyState while toDateInput, packInput and statusSpinner are still unassigned.
        this.fromDateInput.setText(this.filterData.fromDate == null ? "" : this.filterData.fromDate);
        fromDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateApplyState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.toDateInput = (EditText) view.findViewById(R.id.etTo);
        this.toDateInput.setText(this.filterData.toDate == null ? "" : this.filterData.toDate);

        toDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateApplyState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.statusSpinner = (Spinner) view.findViewById(R.id.spStatus);
        this.packInput = (CustomInput) view.findViewById(R.id.ciPackOrNumber);
        this.packInput.setInputText(this.filterData.getNumber());
        this.packInput.setInputTextChangeListener(new InputChangeHandler(this, 15));
        // Registers this dialog as packInput's validation listener, using limits and a prefix from
        // AppUtils.
        this.packInput.startResendTimer(AppUtils.getPrimaryLimit(), AppUtils.getSecondaryLimit(), AppUtils.getMsisdnPrefix(), this);
        this.resetView = (CustomTextView) view.findViewById(R.id.tvReset);
        this.applyButton = (CustomButton) view.findViewById(R.id.btnApply);
        this.resetView.setOnClickListener(this);
        this.fromDateInput.setOnClickListener(this);
        this.toDateInput.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        this.statusSpinner.setAdapter(this.statusAdapter);
        this.statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateApplyState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Set after the adapter so the matched index exists; the selection may fire
        // onItemSelected, which refreshes the Apply state.
        this.statusSpinner.setSelection(statusSpinnerSelectedItemIndex);
        ((BaseBottomSheetWithFloatingButton) view.findViewById(R.id.bbMain)).setCloseClickListner(new SwitchClickListener(this, 27));
        // Sets the initial Apply state from the prefilled values.
        updateApplyState();
    }

    /**
     * Apply is disabled only when both dates and the pack field are empty and status is the
     * placeholder; any one set value enables it.
     */
    public void updateApplyState() {
        if (toDateInput.getText().toString().isEmpty() && fromDateInput.getText().toString().isEmpty() &&
                packInput.getText().isEmpty() && statusSpinner.getSelectedItemPosition() == 0)
            applyButton.setEnabled(false);
        else
            applyButton.setEnabled(true);
    }

    /**
     * The callback and the current filter come through the constructor rather than through
     * arguments, so these fields are set before any lifecycle method runs.
     */
    public TransactionFilterDialog(FilterCallback listener, PaymentForm selectedLastRechargeRequest) {
        this.listener = listener;
        this.filterData = selectedLastRechargeRequest;
    }
}
