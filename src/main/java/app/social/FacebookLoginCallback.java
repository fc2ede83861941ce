/*
 * Forwards the Facebook SDK's login outcome to a SocialLoginCallback under the provider name
 * "facebook". Success passes the access token string, and cancel and error both arrive as failures
 * with a reason.
 */
package app.social;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.core.base.callback.SocialLoginCallback;

/** Passes the Facebook login's outcome to the social login callback. */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookLoginHelper helper;
    public final SocialLoginCallback callback;
    public final Activity activity;

    public FacebookLoginCallback(FacebookLoginHelper helper, SocialLoginCallback callback, Activity activity) {
        this.helper = helper;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        // Only the token string goes on; the permissions and the rest of the result stay here.
        callback.onSocialLoginSuccess("facebook", result.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
        callback.onSocialLoginFailed("facebook", "cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        // getMessage may return null, and then null is passed on as the reason.
        callback.onSocialLoginFailed("facebook", error.getMessage());
    }
}
