/*
 * Lazily created shared holder for the Facebook sign-in's callback, SDK login button and callback
 * manager; each field stays null until something assigns it.
 */
package app.social;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

import app.core.base.callback.SocialLoginCallback;

/** The Facebook sign-in of the social login row: its callback, SDK button and callback manager. */
public final class FacebookLoginHelper {
    public static FacebookLoginHelper instance;
    public SocialLoginCallback callback;
    public LoginButton loginButton;
    public CallbackManager callbackManager;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            instance = new FacebookLoginHelper();
        }
        return instance;
    }
}
