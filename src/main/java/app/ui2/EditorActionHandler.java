/*
 * An OnEditorActionListener whose kind selects one of five screen handlers: custom input
 * validation, OTP submission, rating submission, and two search fields. Each branch casts target
 * to its screen type. Kinds 0 to 2 ignore every action except Done, and kind 3 and the default
 * ignore everything except Search. Only the rating branch returns true, and only after it submits
 * and dismisses; every other path returns false, so the editor's default action handling still
 * runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomOtpLayout;
import com.branovo.mybsnl.modules.allpacks.SearchPacksFragment;
import com.branovo.mybsnl.modules.multilanguage.SearchLanguageFragment;

import app.feedback.RatingHelper;

import app.callbacks.OtpLayoutCallback;

import app.util.AppUtils;

import app.dialogs.AppRatingDialog;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionHandler(Object target2, int kind2) {
        this.kind = kind2;
        this.target = target2;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                CustomInput customInput = (CustomInput) this.target;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // valueType selects the check: 1 goes through resendTimer.validate, 2 through
                // validatePassword, 3 through the email test. Any other value skips validation.
                if (customInput.valueType == 1 && customInput.resendTimer != null) {
                    if (customInput.editText.getText() != null) {
                        customInput.resendTimer.validate(customInput.context, customInput.editText.getText().toString(), true);
                    }
                } else if (customInput.valueType == 2 && customInput.validationListener != null) {
                    if (customInput.editText.getText() != null) {
                        customInput.validatePassword(customInput.editText.getText().toString(), true);
                    }
                } else if (customInput.valueType == 3 && customInput.validationListener != null) {
                    // A valid email sets the input as valid and clears the error message before
                    // notifying the listener with this view's id; an invalid one is passed to
                    // resendTimer.validate.
                    if (AppUtils.isValidEmail(customInput.editText.getText().toString())) {
                        customInput.valid = true;
                        customInput.errorMessage = "";
                        if (customInput.editText.getText() != null) {
                            customInput.validationListener.onValidated(true, customInput.getId());
                        }
                    } else {
                        customInput.resendTimer.validate(customInput.context, customInput.editText.getText().toString(), true);
                    }
                }
                // The extra editor action callback runs after validation on every Done action,
                // whatever valueType is.
                if (customInput.editorActionListener == null) {
                    return false;
                }
                customInput.editorActionListener.onEditorAction();
                return false;
            case 1:
                CustomOtpLayout customOtpLayout = (CustomOtpLayout) this.target;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // The trimmed length must equal otpLength exactly. For example, with otpLength 6,
                // the text "12345 " trims to 5 characters and shows the error layout. The callback
                // receives the untrimmed text.
                if (customOtpLayout.otpEditView.getText().toString().trim().length() == customOtpLayout.otpLength) {
                    OtpLayoutCallback otpLayoutCallback = customOtpLayout.callback;
                    if (otpLayoutCallback != null) {
                        otpLayoutCallback.onVerifyOtp(customOtpLayout.otpEditView.getText().toString());
                    }
                } else {
                    customOtpLayout.errorLayout.setVisibility(View.VISIBLE);
                }
                return false;
            case 2:
                AppRatingDialog appRatingDialog = (AppRatingDialog) this.target;
                int i3 = AppRatingDialog.defaultValue;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                try {
                    // While the submit button is disabled, Done does nothing and returns false.
                    if (!appRatingDialog.submitButton.isEnabled()) {
                        return false;
                    }
                    RatingHelper ratingHelper = appRatingDialog.callback;
                    if (ratingHelper != null) {
                        // The selected rating is sent in its String form, together with the
                        // feedback text.
                        ratingHelper.submitRating(String.valueOf(appRatingDialog.selectedRating), appRatingDialog.feedbackInput.getText().toString());
                    }
                    appRatingDialog.dismiss();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            case 3:
                SearchPacksFragment searchPacksFragment = (SearchPacksFragment) this.target;
                // A search needs at least 2 characters, so a single "a" is ignored.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || searchPacksFragment.searchEdit.length() < 2) {
                    return false;
                }
                searchPacksFragment.loadPacks(1);
                return false;
            default:
                SearchLanguageFragment searchLanguageFragment = (SearchLanguageFragment) this.target;
                // This uses the same 2-character minimum as the pack search; anything shorter does
                // not filter.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || searchLanguageFragment.searchInput.length() < 2) {
                    return false;
                }
                searchLanguageFragment.filterLanguages();
                return false;
        }
    }
}
