/*
 * Click handler for the Google sign-in button that signs nobody in: every tap reports a failure
 * for provider "google" to the button's callback.
 */
package app.social;

import android.view.View;

import com.branovo.mybsnl.controls.sociallogins.CustomSocialLoginButton;

/** Google sign-in: a sign-in service that is not part of this build, so it answers that it is not available. */
public final class GoogleLoginClickListener implements View.OnClickListener {
    public final CustomSocialLoginButton button;

    public GoogleLoginClickListener(CustomSocialLoginButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, a tap does nothing.
        if (button.callBack != null) {
            button.callBack.onSocialLoginFailed("google", "Google sign-in is not available");
        }
    }
}
