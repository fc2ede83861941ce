/*
 * Inflates a centred horizontal row of social sign-in buttons and gives the Google, Facebook and
 * Apple buttons click listeners that hold this view. setCallBack must be called after construction
 * to finish the setup. It stores the callback, configures the shared FacebookLoginHelper with this
 * view's Facebook LoginButton, a new callback manager and read permissions, and prepares an Apple
 * OAuth provider on the shared SocialLoginHandler. Because both helpers are shared, the latest
 * setCallBack call overwrites whatever an earlier instance set.
 */
package com.branovo.mybsnl.controls.sociallogins;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.solletor.bsnl.selfcare.R;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;

import app.core.base.callback.SocialLoginCallback;
import app.social.AppleLoginClickListener;
import app.social.FacebookLoginCallback;
import app.social.FacebookLoginClickListener;
import app.social.FacebookLoginHelper;
import app.social.GoogleLoginClickListener;
import app.social.SocialLoginHandler;

import java.util.ArrayList;

public class CustomSocialLoginButton extends LinearLayout {
    public Context context;
    public SocialLoginCallback callBack;
    public String loginClickLabel = "Login Clicks";
    /**
     * Set from the view with id fbLoginButton. The separate btnFb view gets its own click listener
     * in the constructor.
     */
    public LoginButton facebookButton;

    public CustomSocialLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // No attribute values are read from this array, and it is recycled right after inflation.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomSocialLoginButton, 0, 0);
        // Passing true attaches the inflated views directly as children of this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(this.context).inflate(R.layout.custom_social_login, this, true);
        attributes.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        findViewById(R.id.btnGoogle).setOnClickListener(new GoogleLoginClickListener(this));
        facebookButton = findViewById(R.id.fbLoginButton);
        findViewById(R.id.btnFb).setOnClickListener(new FacebookLoginClickListener(this));

        findViewById(R.id.btnAppleId).setOnClickListener(new AppleLoginClickListener(this));


    }

    public void setCallBack(SocialLoginCallback callBack) {
        this.callBack = callBack;
        FacebookLoginHelper facebookLoginHelper = FacebookLoginHelper.getInstance();
        // Throws ClassCastException if the view's context is not an Activity itself, for example
        // when it is a wrapping context.
        Activity activity = (Activity) getContext();
        facebookLoginHelper.callback = callBack;
        facebookLoginHelper.loginButton = facebookButton;
        // A new manager on each call; the FacebookLoginCallback registered below is bound to this
        // manager, to the helper and to the activity.
        facebookLoginHelper.callbackManager = new CallbackManagerImpl();
        facebookLoginHelper.loginButton.setPermissions("email", "public_profile");
        facebookLoginHelper.loginButton.registerCallback(facebookLoginHelper.callbackManager,
                new FacebookLoginCallback(facebookLoginHelper, callBack, activity));

        // Sign in with Apple through Firebase, asking for e-mail and name
        if (SocialLoginHandler.instance == null) {
            // Created lazily on the first call and reused afterwards.
            SocialLoginHandler.instance = new SocialLoginHandler();
        }
        SocialLoginHandler socialLoginHandler = SocialLoginHandler.instance;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Each call replaces any earlier provider builder, which is bound to the default
        // FirebaseAuth instance.
        socialLoginHandler.appleProvider = OAuthProvider.newBuilder("apple.com", firebaseAuth);
        ArrayList<String> scopes = new ArrayList<>();
        scopes.add("email");
        scopes.add("name");
        socialLoginHandler.appleProvider.setScopes(scopes);
    }
}
