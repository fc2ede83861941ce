/*
 * Shows a bottom sheet for renaming a linked account. The caller sets customerData, and the view
 * prefills the mobile number and the current name from it. The update button is enabled only for a
 * valid new name. Pressing update, or the keyboard action on a valid name, starts an ApiRequest
 * with code 1 and action updateaccount, passing this sheet as the ResponseListener. A response
 * dismisses the sheet, sets the shared AccountsViewModel to loading and shows an alert, while
 * onError shows a failure alert. Both alerts use this sheet as a DialogCallback whose answers do
 * nothing.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.feedback.RatingHelper;
import app.accounts.AccountsViewModel;
import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.StringResolver;
import app.download.ApiRequest;
import app.listeners.SwitchClickListener;
import app.util.AppUtils;

import org.json.JSONObject;

public class EditAccountSheet extends BaseBillBottomSheet implements View.OnClickListener, CustomInput.EditorActionListener, CustomInput.InputTextChangeListener, ResponseListener, DialogCallback {

    public static final int RESULT_NONE = 0;
    public Context context;
    public View rootView;
    public JSONObject customerData;
    public AccountsViewModel viewModel;
    public CustomInput accountNameInput;
    public String msisdn;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // The host is cast to MyBSNL, so this sheet must be shown from that activity. The context
        // field is already set here because onAttach runs before onCreateView. Using the activity
        // as owner gives the same view model instance that the activity's other fragments get.
        viewModel = new ViewModelProvider((MyBSNL) context).get(AccountsViewModel.class);
        return inflater.inflate(R.layout.dialog_edit_account, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        rootView = v;

        // Each of the dashboarddata, data and customerinfo levels is optional. If any level is
        // missing, msisdn stays null, the mobile field keeps its layout text, and updateAccount
        // later works from a null msisdn.
        if (customerData != null) {
            JSONObject dashboard = customerData.optJSONObject("dashboarddata");
            if (dashboard != null) {
                JSONObject data = dashboard.optJSONObject("data");
                if (data != null) {
                    JSONObject customerInfo = data.optJSONObject("customerinfo");
                    if (customerInfo != null) {
                        msisdn = customerInfo.optString("msisdn");
                        ((CustomInput) rootView.findViewById(R.id.ciMobileNumber)).setInputText(AppUtils.stripCountryCode(msisdn));
                    }
                }
            }
        }

        accountNameInput = rootView.findViewById(R.id.ciAccountName);

        if (customerData != null)
            accountNameInput.setInputText(customerData.optString("name"));

        rootView.findViewById(R.id.btnUpdate).setOnClickListener(this);
        BaseBottomSheetWithFloatingButton baseBottomSheet = v.findViewById(R.id.bbMain);
        baseBottomSheet.setCloseClickListner(new SwitchClickListener(this,25));

        // Both listeners call updateButtonState. The editor action passes true, so a valid name is
        // submitted at once. Text changes pass false, so only the button state changes.
        accountNameInput.setEditorActionListener(this);
        accountNameInput.setInputTextChangeListener(this);

    }

    @Override
    public final void onError(int requestId, String failureMessage, int num) {
        ((MyBSNL) context).showAlertDialog(
                R.drawable.ic_failure_illustration,
                "",
                failureMessage, -1,
                StringResolver.getInstance().getString(context, "oktxt", R.string.oktxt),
                "", this, null, true
        );
    }

    @Override
    public final void onResponse(int id, Object data) {
        try {
            JSONObject response = (JSONObject) data;
            viewModel.setLoading(true);
            try {
                dismiss();
            } catch (Exception ignored) {

            }

            // A server message equal to the resolved success string, ignoring case, is replaced by
            // the ansu string. For example, 'SUCCESS' matches when the resolved string is
            // 'Success'. Any other message is shown as received.
            String message = response.optString("message").equalsIgnoreCase(StringResolver.getInstance().getString(context, "success", R.string.success)) ?
                    StringResolver.getInstance().getString(context, "ansu", R.string.ansu)
                    : response.optString("message");

            ((MyBSNL) context).showAlertDialog(
                    R.drawable.dialog_success,
                    "",
                    message, -1,
                    StringResolver.getInstance().getString(context, "oktxt", R.string.oktxt),
                    "", this, null, true);

        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPositive(int id, Object data) {
    }

    @Override
    public final void onNegative(int id, Object data) {
    }

    @Override
    public final void onEditorAction() {
        updateButtonState(true);
    }

    @Override
    public final void onInputChanged(int viewId) {
        // only the name input reports here; the argument is the text's length, not a view id
            updateButtonState(false);
    }

    /**
     * Enables update only when the text is non-empty, differs from customerData's name (case
     * included), and is at least the profile minimum length. customerData must be non-null here.
     * With a stored name 'Home', typing 'Home' disables the button, while 'home' or 'Office'
     * enable it if they meet the minimum.
     */
    public final void updateButtonState(boolean filledStateOnly) {
        if (!TextUtils.isEmpty(accountNameInput.getText()) &&
                !accountNameInput.getText().equals(customerData.optString("name")) &&
                accountNameInput.getText().length() >= AppUtils.getProfileNameMinLength()) {
            rootView.findViewById(R.id.btnUpdate).setEnabled(true);
            if (filledStateOnly) updateAccount();
        } else
            rootView.findViewById(R.id.btnUpdate).setEnabled(false);

    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btnUpdate) updateAccount();
    }

    /**
     * The msisdn is normalized and then hex-encrypted by RatingHelper; name and accountid are sent
     * as plain text. Any exception while building or starting the request is swallowed, so nothing
     * is sent and no alert appears.
     */
    public final void updateAccount() {
        Context context = getContext();
        String msisdn = this.msisdn; // stored in field when loaded
        String name = accountNameInput.getText();
        String accountid = customerData.optString("accountid");

        try {
            RatingHelper encryptHelper = new RatingHelper();

            JSONObject input = new JSONObject();
            input.put("msisdn", encryptHelper.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
            input.put("name", name);
            input.put("accountid", accountid);

            new ApiRequest(context, this).execute(1, "updateaccount", input.toString());

        } catch (Exception ignored) {
        }
    }
}
