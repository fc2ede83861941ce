/*
 * Turns a tap on the app's own Facebook button into a simulated click on the button's
 * facebookButton, so that SDK view starts the login.
 */
package app.social;

import android.view.View;

import com.branovo.mybsnl.controls.sociallogins.CustomSocialLoginButton;

/** The visible Facebook button starts the Facebook SDK's login button. */
public final class FacebookLoginClickListener implements View.OnClickListener {
    public final CustomSocialLoginButton button;

    public FacebookLoginClickListener(CustomSocialLoginButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.facebookButton.performClick();
    }
}
