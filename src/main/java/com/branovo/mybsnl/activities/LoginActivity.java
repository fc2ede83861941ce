/*
 * Runs the sign-in screen: it resets cached session state, chooses a login background, and shows
 * either the password login or the OTP register flow inside one content frame. Screens are swapped
 * by showFragment, which records them on screenStack so the back key can remove the top screen and
 * reveal the one below. Once a flow finishes, routeAfterTutorial and onDismiss decide whether to
 * go to the promotion screen, the home activity or the startup flow, and they share actionUrl and
 * newIntent for that choice. StartupDialogController is created lazily and calls back into this
 * activity through the DialogCallback and DismissListener methods.
 */
package com.branovo.mybsnl.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.login.OTPVerification;

import app.core.AppConfig;
import app.core.BannerManager;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StartupDialogController;
import app.core.StringResolver;
import app.callbacks.DialogCallback;
import app.listeners.DismissListener;
import app.contracts.ResultContract;
import app.ui.BaseActivity;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;
import java.util.Stack;

import login.LoginFragment;
import login.LoginWithOtpFragment;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseFragment.SessionListener, DialogCallback, DismissListener {
    /**
     * Created only on first use by getConnectionHelper; read it through that method so it is never
     * null.
     */
    public StartupDialogController connectionHelper;
    public FragmentManager fragmentManager = null;
    public ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Fragments currently in the content frame, newest on top; showFragment pushes onto it and the
     * back key pops from it.
     */
    public Stack<BaseFragment> screenStack = null;
    /**
     * When true, showFragment removes the current top screen before adding a new one, unless that
     * top screen is a LoginFragment; showOtpScreen turns it off so the OTP screen stacks on top.
     */
    public boolean popPrevious = true;

    public FrameLayout contentFrame;
    public CustomTextView passButton, userPassButton, langButton;
    /**
     * callOTP and loginEmailMsisdn come from string intent extras; loginShown tracks whether the
     * password login is on screen and changes what the language button passes on.
     */
    public boolean loginShown, callOTP, loginEmailMsisdn;
    public String msisdn = "";
    /**
     * Static, so every instance shares it: it is true from onCreate or onResume until onDestroy.
     */
    public static boolean resumed = false;
    /**
     * The latest intent delivered through onNewIntent; routeAfterTutorial reuses it and its extras
     * when opening the home activity.
     */
    public Intent newIntent;
    public final ResultContract resultContract = ResultContract.DEFAULT_CONTRACT;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setContentView(R.layout.activity_main_login);

            // Entering login drops the cached banner data and the loaded profile, so nothing from
            // a previous session is shown.
            BannerManager.getInstance().clearCache(this);

            ProfileManager.getInstance().profileData = null;

            PrefsStore.getInstance(this).putBoolean("pfshown", false);

            if (getIntent() != null) {
                // Boolean.parseBoolean returns false for a missing (null) extra and for anything
                // but "true" in any case, so with no extras the register flow is chosen.
                callOTP = Boolean.parseBoolean(getIntent().getStringExtra("callOTP"));
                msisdn = getIntent().getStringExtra("msisdn");
                if (msisdn == null) msisdn = "";
                loginEmailMsisdn = Boolean.parseBoolean(getIntent().getStringExtra("mLoginEmailMsisdn"));
            }

            userPassButton = findViewById(R.id.ctUserPass);
            passButton = findViewById(R.id.ctPass);
            langButton = findViewById(R.id.tvLang);
            // The button offers the other language: when the stored language is "en" it shows the
            // Hindi label, and otherwise the English one.
            langButton.setText(PrefsStore.getInstance(this).getString("language")
                    .equalsIgnoreCase("en") ?
                    StringResolver.getInstance().getString(this, "hindi_l", R.string.hindi_l) :
                    StringResolver.getInstance().getString(this, "eng", R.string.eng)
            );
            langButton.setOnClickListener(this);
            ImageView ivWave = findViewById(R.id.ivWave);
            contentFrame = findViewById(R.id.flContent);
            // Wave image takes 55% of the window height and the content frame 35%; the frame grows
            // to 40% whenever the password login is shown.
            setHeightPercent(ivWave, 55);

            userPassButton.setOnClickListener(this);
            passButton.setOnClickListener(this);

            userPassButton.setVisibility(View.VISIBLE);
            setHeightPercent(contentFrame, 35);

            // Background source in order of priority: a Lottie file saved as login.json in app
            // storage, then an image URL stored under "loginUrl" loaded through Glide, then the
            // bundled login_bg drawable.
            String loginBgAbsFP = getFilesDir().getAbsolutePath() + "/login.json";
            if (AppUtils.fileExists(loginBgAbsFP)) {
                LottieAnimationView lottieAnimationView = findViewById(R.id.loginAnimView);
                lottieAnimationView.setVisibility(View.VISIBLE);
                try {
                    File file = new File(loginBgAbsFP);
                    lottieAnimationView.setAnimation(new FileInputStream(file), null);
                } catch (Exception ignored) {
                }
            } else if (!TextUtils.isEmpty(PrefsStore.getInstance(this).getString("loginUrl"))) {
                try {
                    LottieAnimationView lottieAnimationView = findViewById(R.id.loginAnimView);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    loadImageIntoAnimation(PrefsStore.getInstance(this).getString("loginUrl"), lottieAnimationView);
                } catch (Exception ignored) {
                }
            } else {
                try {
                    LottieAnimationView lottieAnimationView = findViewById(R.id.loginAnimView);
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.login_bg));
                } catch (Exception ignored) {
                }
            }
            userPassButton.setPaintFlags(userPassButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Activity Result launchers must be registered before the activity is started, so this
            // has to stay in onCreate.
            this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultContract);

            this.fragmentManager = getSupportFragmentManager();
            this.screenStack = new Stack<>();

            // Restores the global settings from the JSON saved under "globalsettings" when
            // AppConfig is empty; a parse failure is swallowed by the outer catch.
            if (AppConfig.getInstance().config == null) {
                String val = PrefsStore.getInstance(this).getString("globalsettings");
                AppConfig.getInstance().init(new JSONObject(val));
            }
        } catch (Exception ignored) {

        }

        // Placed after the try block so a screen is shown even when a setup step above throws.
        if (loginEmailMsisdn) {
            loginShown = true;
            showFragment(new LoginFragment(), LoginFragment.class.getName());
            passButton.setVisibility(View.VISIBLE);
            userPassButton.setVisibility(View.GONE);
            setHeightPercent(contentFrame, 40);
        } else {
            showRegister();
        }
        resumed = true;

    }

    /**
     * Both branches open LoginWithOtpFragment with type 2 and action "register"; callOTP and
     * msisdn are added to the arguments only when callOTP is true and a number was passed in.
     */
    public final void showRegister() {
        if (callOTP && !TextUtils.isEmpty(msisdn)) {
            LoginWithOtpFragment loginWithOtpFragment = new LoginWithOtpFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("action", "register");
            bundle.putBoolean("callOTP", callOTP);
            bundle.putString("msisdn", msisdn);
            loginWithOtpFragment.setArguments(bundle);
            showFragment(loginWithOtpFragment, LoginWithOtpFragment.class.getName());
        } else {
            LoginWithOtpFragment loginWithOtpFragment = new LoginWithOtpFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("action", "register");
            loginWithOtpFragment.setArguments(bundle);
            showFragment(loginWithOtpFragment, LoginWithOtpFragment.class.getName());
        }
    }

    @Override
    public final void loadImageIntoAnimation(String url, final LottieAnimationView lottieAnimationView) {
        try {
            final int roundingRadius;
            roundingRadius = 15;
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(this)
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(roundingRadius)));
            requestBuilder.into(new LoginBitmapTarget(lottieAnimationView));
        } catch (Exception ignored) {

        }
    }

    public final void showOtpScreen(String mobileNumber, String transId, String otpLength, int
            source, String action, String formDetails, String email, boolean callOTP) {
        // While this stays false, showFragment keeps the previous screen under the OTP screen, so
        // the back key returns to it.
        popPrevious = false;
        Bundle bundle = new Bundle();
        bundle.putString("mobilenumber", mobileNumber);
        bundle.putString("transId", transId);
        // The OTP length is passed under the "message" key, and callOTP under "login".
        bundle.putString("message", otpLength);
        bundle.putInt("type", source);
        bundle.putString("action", action);
        bundle.putString("formdetails", formDetails);
        bundle.putString("email", email);
        bundle.putBoolean("login", callOTP);
        OTPVerification otpVerification = new OTPVerification();
        otpVerification.setArguments(bundle);
        showFragment(otpVerification, OTPVerification.class.getName());
    }

    public final void showFragment(BaseFragment fragment, String fragmentTag) {
        try {
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            // Example: with the register screen on top and popPrevious true, it is removed and
            // popped, then the new fragment is added and pushed, leaving one entry; with a
            // LoginFragment on top, that screen is only hidden and the stack grows to two.
            if (this.popPrevious && !this.screenStack.empty() && !(this.screenStack.get(this.screenStack.size() - 1) instanceof LoginFragment)) {
                fragmentTransaction.remove(this.screenStack.pop());
            }
            // A fragment that is already added and visible is left as it is, and this transaction
            // is not committed.
            if (fragment.isAdded() && fragment.isVisible()) {
                return;
            }
            if (fragment.isAdded() && fragment.isHidden()) {
                // Re-showing a hidden fragment hides the current top first, and the fragment is
                // then pushed again.
                fragmentTransaction.hide(this.screenStack.get(this.screenStack.size() - 1));
                fragmentTransaction.show(fragment);
            } else if (!fragment.isAdded()) {
                if (!this.screenStack.empty()) {
                    fragmentTransaction.hide(this.screenStack.get(this.screenStack.size() - 1));
                }
                fragmentTransaction.add(R.id.flContent, fragment, fragmentTag);
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
            this.screenStack.push(fragment);
        } catch (Exception ignored) {

        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean onKeyDown = true;
        // With more than one screen, back removes the top fragment and shows the one below; with
        // one screen or fewer, it finishes the activity. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (this.screenStack.size() > 1) {
                    final BaseFragment pop = this.screenStack.peek();
                    Objects.requireNonNull(pop);
                    this.screenStack.pop();
                    final FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.remove(pop);
                    transaction.show(this.screenStack.get(this.screenStack.size() - 1));
                    transaction.commit();
                } else {
                    finish();
                }
                return true;
            } catch (Exception ignored) {

            }
        }
        // Keys other than back, and a back press whose handling threw, fall through to the default
        // handling.
        try {
            onKeyDown = super.onKeyDown(keyCode, keyEvent);
        } catch (Exception ignored) {

        }
        return onKeyDown;
    }

    public final StartupDialogController getConnectionHelper() {
        if (connectionHelper == null) {
            connectionHelper = new StartupDialogController(this);
        }
        return connectionHelper;
    }

    /**
     * If the controller reports a startup tag, it opens the startup activity by explicit class
     * name with this intent's extras and finishes; otherwise it runs the startup flow with this
     * activity as its result listener.
     */
    public final void goToStartUp() {
        if (getConnectionHelper().hasStartupTag()) {
            final Intent startIntent = new Intent();
            startIntent.setClassName("com.solletor.bsnl.selfcare", "com.branovo.mybsnl.startup.activities.StartUpActivity");
            copyIntentExtras(startIntent);
            startActivity(startIntent);
            finish();
        } else {
            getConnectionHelper().resultListener = this;
            getConnectionHelper().runStartup();
        }
    }

    /**
     * Sets a view's height as a share of the window height, using window metrics on Android 11+
     * and display metrics before that. Example: 2400 px at 55 gives 1320 px; integer division
     * rounds down.
     */
    public final void setHeightPercent(View view, int percent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = getWindowManager().getCurrentWindowMetrics().getBounds();
            view.getLayoutParams().height = (rect.height() * percent) / 100;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            view.getLayoutParams().height = (displayMetrics.heightPixels * percent) / 100;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = intent;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    public final void onLoginStateChanged(boolean isLoggedIn) {
        try {
            if (!isLoggedIn) {
                findViewById(R.id.tvLogo).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tvLogo).setVisibility(View.VISIBLE);
                final String mybsnlMulti = StringResolver.getInstance().getString(this, "mybsnlmulti", R.string.mybsnlmulti);
                final SpannableString spannableString = new SpannableString(mybsnlMulti.trim());
                // Characters 0–3 get the first color and 5 to the end the second, so index 4 keeps
                // its default color. Text shorter than five characters makes setSpan throw, and
                // the catch leaves the logo text unchanged.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_01)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red_fd)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((TextView) findViewById(R.id.tvLogo)).setText(spannableString);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * With the tutorial already shown, it goes to the promotion screen when "showPromo" is set,
     * and to the home activity otherwise, carrying actionUrl when it is non-empty, and then
     * finishes. Without the tutorial it goes to startup, adding actionUrl when there is one.
     */
    public final void routeAfterTutorial() {
        Class<?> mClassName = PromotionActivity.class;
        if (PrefsStore.getInstance(this).getBoolean("tutorialshown")) {
            // A new intent with extras is reused as the launch intent, so its extras reach the
            // home activity along with actionUrl.
            if (newIntent != null && newIntent.getExtras() != null && !newIntent.getExtras().isEmpty()) {
                if (PrefsStore.getInstance(this).getBoolean("showPromo")) {
                    startActivityWithExtra(mClassName, "action_url", actionUrl);
                } else {
                    newIntent.setClass(this, MyBSNL.class);
                    if (actionUrl.length() > 0) {
                        newIntent.putExtra("action_url", actionUrl);
                    }
                    startIntentFade(newIntent);
                }
            } else {
                if (PrefsStore.getInstance(this).getBoolean("showPromo")) {
                    startActivityWithExtra(mClassName, "action_url", actionUrl);
                } else if (actionUrl.length() > 0) {
                    mClassName = MyBSNL.class;
                    startActivityWithExtra(mClassName, "action_url", actionUrl);
                } else {
                    mClassName = MyBSNL.class;
                    startActivityFade(mClassName);
                }
            }
            finish();
        } else {
            if (actionUrl.length() > 0) {
                final String finalUrl = actionUrl;
                if (getConnectionHelper().hasStartupTag()) {
                    final Intent intent = new Intent();
                    intent.putExtra("action_url", finalUrl);
                    intent.setClassName("com.solletor.bsnl.selfcare",
                            "com.branovo.mybsnl.startup.activities.StartUpActivity");
                    copyIntentExtras(intent);
                    startActivity(intent);
                    finish();
                } else {
                    // No finish here: the activity stays until the startup controller calls back
                    // through onDismiss or onPositive.
                    getConnectionHelper().resultListener = this;
                    getConnectionHelper().runStartup();
                }
            } else {
                goToStartUp();
            }
        }
    }

    @Override
    public final void onDismiss(int dismissCode) {
        if (dismissCode == 0) {
            goToStartUp();
        } else if (dismissCode == 1) {
            Class<?> mClassName = PromotionActivity.class;
            if (PrefsStore.getInstance(this).getBoolean("showPromo")) {
                startActivityWithExtra(mClassName, "action_url", actionUrl);
            } else if (actionUrl.length() > 0) {
                mClassName = MyBSNL.class;
                startActivityWithExtra(mClassName, "action_url", actionUrl);
            } else {
                mClassName = MyBSNL.class;
                startActivityFade(mClassName);
            }
            finish();
        }
    }


    @Override
    public final void onPositive(int code, Object obj) {
        // Code 2 carries the chosen language: it is stored, then this activity's own intent is
        // relaunched with CLEAR_TOP and NEW_TASK so the screen is rebuilt in that language.
        if (code == 2) {
            final JSONObject jsonObject = (JSONObject) obj;
            PrefsStore.getInstance(this).putString("language", jsonObject.optString("selectedlanguage"));
            final Intent intent = getIntent();
            // setFlags replaces any flags already on the intent before NEW_TASK is added.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // The underlined user/password link and the ctPass button switch between the password
        // login and the OTP register screen, swapping which of the two is visible and resizing the
        // frame.
        if (view.getId() == R.id.ctUserPass) {
            loginShown = true;
            showFragment(new LoginFragment(), LoginFragment.class.getName());
            passButton.setVisibility(View.VISIBLE);
            userPassButton.setVisibility(View.GONE);
            setHeightPercent(contentFrame, 40);
        } else if (view.getId() == R.id.ctPass) {
            loginShown = false;
            showRegister();
            userPassButton.setVisibility(View.VISIBLE);
            passButton.setVisibility(View.GONE);
            setHeightPercent(contentFrame, 35);
        } else if (view.getId() == R.id.tvLang) {
            String mobile = "";
            String key = "msisdn";
            // A number is passed on only if an OTP was already requested, and that request flag is
            // cleared. When the password login is shown, the extra becomes "mLoginShown" = "true"
            // in its place.
            Fragment fragment = fragmentManager.findFragmentByTag(LoginWithOtpFragment.class.getName());
            if (fragment instanceof LoginWithOtpFragment) {
                LoginWithOtpFragment loginWithOtpFragment = (LoginWithOtpFragment) fragment;
                if (loginWithOtpFragment.mobileInput != null && loginWithOtpFragment.otpRequested) {
                    loginWithOtpFragment.otpRequested = false;
                    mobile = loginWithOtpFragment.mobileInput.getText();
                }
            }
            if (loginShown) {
                key = "mLoginShown";
                mobile = "true";
            }
            startActivityWithExtra(LanguageSelectionActivity.class, key, mobile);
            finish();
        }
    }

    @Override
    public final void onNegative(int code, Object data) {

    }
}
