/*
 * Lets the user change the password through three CustomInput fields: old, new and confirm. Each
 * input reports its validation to this fragment, which shows the error text and calls
 * validateForm. validateForm enables the reset button only when the new and confirm inputs are
 * valid and equal. It also sends the change by itself when a successful validation arrives with
 * matching values. changePassword encrypts both passwords with RatingHelper.encryptToHex and sends
 * them as request 1 to "setpassword". The response shows a success dialog with tag 1, whose
 * positive button goes back.
 */
package com.branovo.mybsnl.modules;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.download.ApiRequest;
import app.feedback.RatingHelper;
import app.core.StringResolver;
import app.util.AppUtils;

public class ChangePasswordFragment extends BaseFragment implements CustomInput.ValidationListener, View.OnClickListener, DialogCallback {

    /**
     * These fields are assigned in onViewCreated and are null before it runs.
     */
    public CustomInput oldPasswordInput, newPasswordInput, confirmPasswordInput;
    public CustomButton resetButton;
    public View errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Change Password Screen");
        activity.showPageNotifications("changepassword");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();

        oldPasswordInput = view.findViewById(R.id.ciOldPassword);
        newPasswordInput = view.findViewById(R.id.ciNewPassword);
        confirmPasswordInput = view.findViewById(R.id.ciConfirmPassword);
        errorLayout = view.findViewById(R.id.layoutError);
        resetButton = view.findViewById(R.id.btnResetPassword);

        AppUtils.getPasswordMaxLength();
        // Each input reports to this fragment, so validation events from all three arrive in
        // onValidated or onValidationFailed.
        oldPasswordInput.setOtpValidationListener(this);
        AppUtils.getPasswordMaxLength();
        newPasswordInput.setOtpValidationListener(this);
        AppUtils.getPasswordMaxLength();
        confirmPasswordInput.setOtpValidationListener(this);

        resetButton.setOnClickListener(this);
    }

    public void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar,
                R.drawable.ic_arrow_left_black,
                StringResolver.getInstance().getString(activity, "changepassword", R.string.changepassword),
                -1, -1, -1, false, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-applies the back-arrow toolbar with the "changepassword" title each time the fragment
        // is shown again.
        if (!isHidden())
            setupToolbar();
    }

    @Override
    public void onValidationFailed(String message, int length) {
        // The message is shown first. validateForm then hides the layout again if new and confirm
        // are valid and equal, and with false it never sends.
        errorLayout.setVisibility(View.VISIBLE);
        CustomTextView errorTextView = errorLayout.findViewById(R.id.tvErrorMessage);
        errorTextView.setText(message);
        validateForm(false);
    }

    @Override
    public void onValidated(boolean success, int length) {
        // The form check runs first. Then each invalid field writes into the same text view, so
        // the last one wins, confirm over new over old, and an empty message hides the layout.
        validateForm(success);
        if (!oldPasswordInput.isValid()) {
            CustomTextView errorTextView = errorLayout.findViewById(R.id.tvErrorMessage);
            errorTextView.setText(oldPasswordInput.getErrorMessage());
            errorLayout.setVisibility(oldPasswordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (!newPasswordInput.isValid()) {
            CustomTextView errorTextView = errorLayout.findViewById(R.id.tvErrorMessage);
            errorTextView.setText(newPasswordInput.getErrorMessage());
            errorLayout.setVisibility(newPasswordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (!confirmPasswordInput.isValid()) {
            CustomTextView errorTextView = errorLayout.findViewById(R.id.tvErrorMessage);
            errorTextView.setText(confirmPasswordInput.getErrorMessage());
            errorLayout.setVisibility(confirmPasswordInput.getErrorMessage().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * success is true only when onValidated reports a pass, and it alone decides whether matching
     * values trigger sending.
     */
    public void validateForm(boolean success) {
        // The old password is not part of this check. New and confirm are compared case-sensitively,
        // so "Abc1" does not match "abc1".
        if (confirmPasswordInput.isValid() && newPasswordInput.isValid()) {
            errorLayout.setVisibility(View.GONE);
            if (newPasswordInput.getText().equals(confirmPasswordInput.getText())) {
                errorLayout.setVisibility(View.GONE);
                resetButton.setEnabled(true);
                // With a successful validation and matching values, the change is sent
                // without a button press.
                if (success) {
                    changePassword();
                }
            } else {
                // On a mismatch the button is disabled and the resolved "pacnpdm" message is
                // shown.
                resetButton.setEnabled(false);
                errorLayout.setVisibility(View.VISIBLE);
                CustomTextView errorTextView = errorLayout.findViewById(R.id.tvErrorMessage);
                errorTextView.setText(StringResolver.getInstance().getString(activity, "pacnpdm", R.string.pacnpdm));
            }
        } else {
            resetButton.setEnabled(false);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnResetPassword) {
            // A reset click sends the change directly, without re-running the form check.
            changePassword();
        }
    }

    /** Sends the old and the new password to "setpassword"; its success opens the success dialog. */
    public void changePassword() {
        try {
            // A new RatingHelper encrypts each password to hex, giving a body like
            // {"oldpassword":"<hex>","password":"<hex>"}. The confirm value is not sent, and an
            // exception here drops the request silently.
            RatingHelper crypto = new RatingHelper();
            JSONObject body = new JSONObject();
            body.put("oldpassword", crypto.encryptToHex(oldPasswordInput.getText()));
            body.put("password", crypto.encryptToHex(newPasswordInput.getText()));
            // Request type 1 is the value onResponse checks before showing the success dialog.
            new ApiRequest(activity, this).execute(1, "setpassword", body.toString());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(int requestType, Object response) {
        if (requestType == 1) {
            // Any response to request 1 shows the success dialog, and the response content is not
            // inspected.
            showSuccessDialog();
        }
    }


    public void showSuccessDialog() {
        // The dialog uses tag 1 with this fragment as callback, so its positive button lands in
        // onPositive case 1.
        activity.showAlertDialog(R.drawable.dialog_success,
                StringResolver.getInstance().getString(activity, "congratulations", R.string.congratulations),
                StringResolver.getInstance().getString(activity, "yscyp", R.string.yscyp),
                1,
                StringResolver.getInstance().getString(activity, "loginnow", R.string.loginnow),
                "", this, null, false);
    }

    @Override
    public void onNegative(int dialogTag, Object value) {
        // Not Required
    }

    @Override
    public void onPositive(int dialogTag, Object value) {
        switch (dialogTag) {
            // Dialog tag 1 is the success dialog; proceeding goes back to leave the screen.
            case 1:
                activity.onBackPressed();
                break;
        }
    }
}
