/*
 * Click handler for the Apple sign-in button that signs nobody in: every tap reports a failure for
 * provider "apple" to the button's callback.
 */
package app.social;

import android.view.View;

import com.branovo.mybsnl.controls.sociallogins.CustomSocialLoginButton;

/** Sign in with Apple goes through Firebase Authentication, which signs nobody in here: it answers that it is not available. */
public final class AppleLoginClickListener implements View.OnClickListener {
    public final CustomSocialLoginButton button;

    public AppleLoginClickListener(CustomSocialLoginButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap does nothing and shows no message.
        if (button.callBack != null) {
            button.callBack.onSocialLoginFailed("apple", "Sign in with Apple is not available");
        }
    }
}
