/*
 * Main signed-in screen: it hosts a navigation graph with a bottom bar, a side drawer and one
 * shared toolbar that each fragment sets up through showToolbar. Dialog buttons come back through
 * onPositive and onNegative as event ids, and API replies come back through onResponse and onError
 * as request ids. Together these drive logout, account switching, fingerprint setup, language
 * change and contests. onCreate must run first, because it binds the views, the NavController and
 * both result launchers that nearly every other method uses. The hasNewMessage flag is shared by
 * the broadcast receiver, the notification-status reply and the bell icon in the toolbar.
 */
package com.branovo.mybsnl.activities;

import app.callbacks.FragmentCallback;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import actions.PermissionAction;

import app.ui.BaseActivity;
import app.ui.MenuDrawerToggle;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.appbar.AppBarLayout;
import com.branovo.mybsnl.controls.CircleBottomNavigation;
import com.branovo.mybsnl.controls.CustomBrowser;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.BrowserFragment;
import com.branovo.mybsnl.modules.inbox.InboxFragment;
import com.branovo.mybsnl.modules.profile.EditProfileFragment;
import com.branovo.mybsnl.modules.transactionhistory.TransactionHistoryFragment;

import app.dialogs.AccountOptionsSheet;
import app.dialogs.InAppNotificationDialog;
import app.dialogs.PlanDetailsFragment;
import app.dialogs.PostpaidPlanDetailsFragment;
import app.dialogs.TransactionFilterDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.callbacks.AuthListener;

import app.download.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.ImagePicker;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import app.contracts.ResultContract;

import app.core.AnalyticsManager;
import app.core.BannerManager;
import app.core.BiometricAuthenticator;
import app.core.DashboardApi;
import app.core.DeeplinkHandler;
import app.core.NotificationStore;
import app.core.ObjectFileCache;
import app.core.PermissionHelper;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StartupDialogController;
import app.core.StringResolver;

/**
 * Serves as the toolbar host for fragments, the click listener for the toolbar views, and the
 * callback target for dialogs, API requests and permission requests. All of these callbacks are
 * told apart only by integer event, request or permission codes.
 */
public class MyBSNL extends BaseActivity implements BaseFragment.ToolbarHost, View.OnClickListener,
    DialogCallback, ResponseListener, PermissionHelper.PermissionCallback {

  /**
   * Passed as the flags argument to hideSoftInputFromWindow, so the keyboard is hidden with no
   * extra conditions.
   */
  public static final int NO_FLAGS = 0;

  public Toolbar toolbar;
  public CustomTextView rightText, titleText,rewardsTitleText;
  public ImageView menuIcon, backIcon, actionIcon1, actionIcon2,rewardIcon;
  /**
   * Set to true by the broadcast receiver, or from "isNewMessage" in the reply to request 1.
   * getNotificationIcon reads it to choose between the plain bell and the red-dot bell.
   */
  public boolean hasNewMessage;
  public CircleBottomNavigation bottomNavigation;
  public AppBarLayout appBarLayout;
  public DrawerLayout drawerLayout;
  public NavController navController;
  public FragmentManager childFragmentManager;
  /**
   * Makes the enable-fingerprint offer in checkBiometricLogin run at most once for each activity
   * instance.
   */
  public boolean fingerprintDone = false;
  public LinearLayout biometricsBackground;
  /**
   * When this is non-empty, the toolbar search icon searches packs for this number instead of the
   * stored "msisdn".
   */
  public String searchMsisdn = "";
  /**
   * Registered in onCreate and unregistered in onDestroy. pickContact launches it, and its result
   * goes to permissionResultCallback.
   */
  public ActivityResultLauncher<Intent> contactPickerLauncher;
  /**
   * Records the showBottomBar value from the last showToolbar call.
   */
  public boolean bottomBarVisible;

  /**
   * Stays null unless something assigns it. While it is set, it receives every activity result and
   * permission result that reaches this activity.
   */
  public ImagePicker activityResultHandler;

  /**
   * This will register the launcher.
   */
  public ActivityResultLauncher<Intent> secondaryLauncher;

  /**
   * Used as the result callback of secondaryLauncher in onCreate.
   */
  public final ResultContract defaultOptions = ResultContract.INSTANCE;

  /**
   * Receives the result of the contact picker.
   */
  public final FragmentCallback permissionResultCallback = new FragmentCallback(this, 11);

  /**
   * Installed as the BiometricAuthenticator listener in onCreate, so the prompt's result can reach
   * this activity.
   */
  public DefaultCallback emptyListener = new DefaultCallback(this);
  /**
   * Created in onCreate. checkBiometricLogin and setFingerprintEnabled depend on it being set.
   */
  public BiometricAuthenticator biometricManager;

  /**
   * Uses the given view's window token, so the view must be attached to this window for the
   * keyboard to close.
   */
  public void hideKeypad(View view) {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), NO_FLAGS);
  }

  @Override
  public final void onError(int code, String id, int action) {
    // Codes 10 and 11 are the request ids onPositive passes to DashboardApi.logout (events 2 and
    // 4). The local logout or switch therefore happens whether the server call succeeds (see
    // onResponse) or fails.
    if (code == 10) {
      logout();
    } else if (code == 11) {
      switchToLogin();
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    try {
      if (activityResultHandler != null) {
        activityResultHandler.handleActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The launcher is always assigned in onCreate, so it is non-null here.
    contactPickerLauncher.unregister();
    if (newNotificationReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(newNotificationReceiver);
    }
  }

  /**
   * Rebuilds the dynamic app shortcuts from a server list. All existing dynamic shortcuts are
   * removed first, so a list with no entry whose "subtype" matches type leaves none. Each matching
   * entry becomes a shortcut that opens SplashActivity with its "deeplink" as the action_url
   * extra. An exception stops the loop, but shortcuts already pushed stay in place.
   */
  public final void createShortcuts(final JSONArray data, String type) {
    ShortcutManagerCompat.removeAllDynamicShortcuts(this);
    try {
      for (int i = 0; i < data.length(); i++) {
        JSONObject object = data.getJSONObject(i);

        if (type.equalsIgnoreCase(object.optString("subtype"))) {
          // CLEAR_TOP together with SINGLE_TOP reuses a SplashActivity already on top instead of
          // stacking a new one.
          Intent intent = new Intent(this, SplashActivity.class).setAction(Intent.ACTION_VIEW)
              .putExtra("action_url", object.optString("deeplink"))
              .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

          // Falls back to the default icon unless the "icon" name matches. The match ignores case
          // because of the ROOT upper-casing, so "recharge" becomes "RECHARGE" and picks
          // R.drawable.recharge.
          int newIcon = R.drawable.defaulticon;
          switch (object.optString("icon").toUpperCase(Locale.ROOT)) {
            case "PAYBILL":
              newIcon = R.drawable.paybill;
              break;
            case "RECHARGE":
              newIcon = R.drawable.recharge;
              break;
            case "GAMESHOME":
              newIcon = R.drawable.winprizes;
              break;
            default:
              break;
          }
          JSONObject titleObject = object.optJSONObject("title_local");

          Iterator<String> iter = titleObject.keys();
          String finalTitle = object.optString("title");
          // Looks for a localized title whose key equals the stored "language" pref, ignoring
          // case; for example, key "HI" matches language "hi". If several keys match, the last one
          // wins. With no match, the plain "title" is used.
          while (iter.hasNext()) {
            String key = iter.next();
            if (key.equalsIgnoreCase(
                PrefsStore.getInstance(this).getString("language"))) {
              finalTitle = titleObject.optString(key);
            }
          }
          // pushDynamicShortcut with an id that already exists replaces that shortcut instead of
          // adding a second one.
          String id = object.optString("id");
          ShortcutManagerCompat.pushDynamicShortcut(this,
              new ShortcutInfoCompat.Builder(this, id).setShortLabel(finalTitle)
                  .setIcon(IconCompat.createWithResource(this, newIcon)).setIntent(intent).build());
        }
      }
    } catch (Exception ignored) {
    }
  }

  public final BroadcastReceiver
      newNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        if (intent.getAction() != null &&
            intent.getAction().equalsIgnoreCase("com.branovo.newnotification")) {
          hasNewMessage = true;
          updateNotificationIcon();
        }
      } catch (Exception ignored) {
      }
    }
  };

  /**
   * Request id 1 comes back in onResponse, where "isNewMessage" drives the bell icon.
   */
  public final void fetchNotificationStatus() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("type", "newmessage");
      ApiRequest request = new ApiRequest(this, this);
      request.showLoader = false;
      request.execute(1, "notificationstatus", jsonObject.toString());
    } catch (Exception ignored) {
    }
  }

  /**
   * Overriding the back press functionality to handle the drawer open close state and then pass
   * the event to handle back press functionality.
   */
  @Override
  public final void onBackPressed() {
    // Order of checks: an open drawer is closed at once without animation; otherwise the in-app
    // browser may step back one page; only if neither applies does the normal back handling run.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START, false);
    } else if (!handleBrowserBack()) {
      super.onBackPressed();
    }
  }

  /**
   * Returns true only when it actually stepped back one browser page. Any exception, such as no
   * current destination or an empty fragment list, gives false, so the caller falls back to normal
   * back handling.
   */
  public final boolean handleBrowserBack() {
    boolean handledOrFinish = false;
    try {
      if (navController.getCurrentDestination().getId() == R.id.nav_browser) {
        // The first child fragment of the nav host is taken to be the visible screen.
        Fragment activeFragment = getSupportFragmentManager().findFragmentById(
                R.id.nav_host_fragment)
            .getChildFragmentManager()
            .getFragments()
            .get(0);

        // steps back in the browser history while more than one page has been loaded
        if (activeFragment instanceof BrowserFragment) {
          BrowserFragment browserFragment = (BrowserFragment) activeFragment;
          CustomBrowser browser = browserFragment.webView;
          // The history is stepped back only while more than one page is counted, and requestCount is
          // kept in step with goBack.
          if (browser.canGoBack() && browser.requestCount > 1) {
            browser.goBack();
            browser.requestCount--;
            handledOrFinish = true;
          }
        }
      }
    } catch (Exception ignored) {
    }
    return handledOrFinish;
  }

  /**
   * Told by BrowserFragment which page was closed (after its back key); nothing here reacts to it.
   */
  public final void onBrowserClosed(String url) {
  }

  /**
   * Either shows the biometric login prompt or offers to turn fingerprint login on. The prompt
   * needs three things: "<msisdn>_fp" enabled, "pfshown" not yet set, and either the launch intent
   * allowing biometrics or a number different from the previously logged-in one. For example, with
   * showbiometrics false and previous number 9999 while msisdn is 9999, the prompt is skipped. An
   * empty msisdn does nothing.
   */
  public final void checkBiometricLogin(String msisdn) {
    if (msisdn.isEmpty()) {
      return;
    }
    String previousLoggedInNumber = "";
    // A missing extra counts as true, so a normal launch allows the prompt. Only a launch that
    // passes false turns on the previous-number comparison.
    boolean showBiometrics = getIntent().getBooleanExtra("showbiometrics", true);
    if (!showBiometrics && getIntent().hasExtra("previousloggedinnumber")) {
      previousLoggedInNumber = getIntent().getStringExtra("previousloggedinnumber");
    }

    if ((showBiometrics || !previousLoggedInNumber.trim().equalsIgnoreCase(msisdn.trim()))
        && PrefsStore.getInstance(this).getBoolean(msisdn + "_fp") && !PrefsStore.getInstance(this)
        .getBoolean("pfshown")) {
      try {
        // After a language change the prompt is skipped once and that pref is removed. "pfshown"
        // is still set below, so the prompt does not return on the next check either.
        if (PrefsStore.getInstance(this).getBoolean("islanguagechagne")) {
          PrefsStore.getInstance(this).remove("islanguagechagne");
        } else {
          // Creates the manager here if onCreate could not set it.
          if (biometricManager.biometricManager == null) {
            biometricManager.biometricManager = BiometricManager.from(this);
          }
          // Only strong biometrics count. When they cannot authenticate, nothing is shown, but
          // "pfshown" is still recorded below.
          if (biometricManager.biometricManager.canAuthenticate(
              BiometricManager.Authenticators.BIOMETRIC_STRONG)
              == BiometricManager.BIOMETRIC_SUCCESS) {
            biometricManager.authenticate(this);
            // Shows the background overlay and locks the drawer shut while the prompt is up.
            biometricsBackground.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
          }
        }
      } catch (Exception ignore) {
      }
      // Runs whether or not a prompt was shown, so this branch fires at most once until "pfshown"
      // is cleared.
      PrefsStore.getInstance(this).putBoolean("pfshown", true);
    } else if (!fingerprintDone) {
      try {
        // Only a device without biometric hardware skips the offer. Other results, including none
        // enrolled, still let the dialog appear.
        int result = biometricManager.canAuthenticate(this);

        if (result != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
          if (!TextUtils.isEmpty(msisdn) && !PrefsStore.getInstance(this)
              .getBoolean(msisdn + "_fsfp") && !isFinishing()) {

            // Action 3 and the msisdn passed as data come back through onPositive(3, data),
            // which casts data to String to enable fingerprint for that number.
            showAlertDialog(R.drawable.ic_confirmation, "",
                StringResolver.getInstance().getString(this, "slwf", R.string.slwf),
                3, StringResolver.getInstance().getString(this,
                    "enablefingerprint", R.string.enablefingerprint),
                StringResolver.getInstance().getString(this, "dnuf", R.string.dnuf), this, msisdn,
                true);
            // Recorded as soon as the dialog is shown, before the user answers, so each number
            // sees the offer only once even if it is dismissed.
            PrefsStore.getInstance(this).putBoolean(msisdn + "_fsfp", true);
            // Page notifications stay paused while this dialog is up. onPositive(3) and
            // onNegative(3) clear the flag and show the dashboard notifications.
            notificationsPaused = true;
          }
        }
      } catch (Exception ignored) {
      }
      // Marked done even when no dialog was shown, so this branch does not run again for this
      // activity instance.
      fingerprintDone = true;
    }
  }

  /**
   * Makes sure the cache singleton exists, then deletes its files on a new thread. The thread
   * captures only the application context, not the activity, which logout and switchToLogin finish
   * right after calling this.
   */
  public final void clearAppCache() {
    try {
      if (ObjectFileCache.instance == null) {
        ObjectFileCache.instance = new ObjectFileCache();
      }
      Context applicationContext = getApplicationContext();
      // the cached files are removed off the main thread
      new Thread(() -> ObjectFileCache.deleteCacheFiles(applicationContext)).start();
    } catch (Exception ignored) {
    }
  }

  /**
   * An entry marked external "true" opens outside the app. Any other entry becomes a Bundle for
   * the in-app browser destination. Title precedence, from lowest to highest: "title", then
   * "title_bill", then "webview.title". Any exception, including a non-boolean flag read with
   * getBoolean, skips the navigation silently.
   */
  public final void openBrowserPage(JSONObject metaData, boolean showNavigations) {
    try {
      if (metaData.optString("external").equalsIgnoreCase("true")) {
        openUrl(metaData.optString("url"));
        return;
      }

      // Link precedence is "url", then "redirecturl", then "action_url". For example, with an
      // empty url and an empty redirecturl, "action_url" is used.
      String link = TextUtils.isEmpty(metaData.optString("url")) ? metaData.optString(
          TextUtils.isEmpty(metaData.optString("redirecturl")) ? "action_url" : "redirecturl")
          : metaData.optString("url");

      if (link.contains("!DATE!")) {
        // Replaces every "!DATE!" placeholder with the stored "DT_TIME" value.
        link = link.replace("!DATE!", PrefsStore.getInstance(this).getString("DT_TIME"));
      }

      Bundle bundle = new Bundle();
      bundle.putBoolean("showNavigations", showNavigations);
      bundle.putString("link", link);
      bundle.putString("title", metaData.optString("title"));

      if (metaData.has("title_bill")) {
        bundle.putString("title", metaData.optString("title_bill"));
      }
      if (metaData.has("gamificationid")) {
        bundle.putString("gamificationid", metaData.optString("gamificationid"));
      }
      if (metaData.has("eventid")) {
        bundle.putString("eventid", metaData.optString("eventid"));
      }

      if (metaData.has("webview")) {
        JSONObject object = metaData.optJSONObject("webview");
        if (object != null) {
          bundle.putString("title", object.optString("title"));
          bundle.putString("color", object.optString("color"));
          bundle.putString("bgcolor", object.optString("bgcolor"));
        }
      }
      if (metaData.has("useWideViewPort")) {
        bundle.putBoolean("useWideViewPort", metaData.optBoolean("useWideViewPort"));
      }
      // A headers object is passed on as a JSON string, with headers set to true. Any other value
      // is read as a boolean. An absent key means false.
      if (metaData.has("headers")) {
        if (metaData.get("headers") instanceof JSONObject) {
          bundle.putString("headerItem", metaData.getJSONObject("headers").toString());
          bundle.putBoolean("headers", true);
        } else {
          bundle.putBoolean("headers", metaData.optBoolean("headers"));
        }
      } else {
        bundle.putBoolean("headers", false);
      }

      // getBoolean throws for a value that is neither a boolean nor "true"/"false", which skips
      // navigation through the outer catch.
      if (metaData.has("hideOnlyBottomBar")) {
        bundle.putBoolean("hideOnlyBottomBar", metaData.getBoolean("hideOnlyBottomBar"));
      }

      if (metaData.has("hide_error_popups")) {
        bundle.putBoolean("hide_error_popups", metaData.getBoolean("hide_error_popups"));
      }

      if (metaData.has("hideToolbar")) {
        bundle.putBoolean("hideToolbar", metaData.getBoolean("hideToolbar"));
      }
      navController.navigate(R.id.nav_browser, bundle);
    } catch (Exception ignored) {
    }
  }

  /**
   * Clears the in-memory profile, the analytics number, the user prefs and the cached files,
   * rebuilds the app shortcuts, and then replaces this screen with LoginActivity. An exception
   * partway through skips every later step, including the move to login.
   */
  public final void logout() {
    try {
      ProfileManager.getInstance().profileData = null;
      AnalyticsManager.getInstance(this).msisdn = "";
      clearUserPrefs(this);
      clearAppCache();
      addAppShortcuts();
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    } catch (Exception ignored) {
    }
  }

  /**
   * Reads the current number before the profile is cleared, so LoginActivity gets it along with
   * showbiometrics false. These are the same extras checkBiometricLogin reads to avoid prompting
   * again for the same number. The user prefs are cleared last, after finish, and the banner cache
   * is cleared here as well.
   */
  public final void switchToLogin() {
    try {
      String previousLoggedInNumber = ProfileManager.getInstance().getProfileValue("msisdn");
      ProfileManager.getInstance().profileData = null;
      BannerManager.getInstance().clearCache(this);
      clearAppCache();
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra("showbiometrics", false);
      intent.putExtra("previousloggedinnumber", previousLoggedInNumber);
      startActivity(intent);
      finish();
      clearUserPrefs(this);
    } catch (Exception ignored) {
    }
  }

  @Override
  public final void onPositive(int eventID, Object data) {
    if (eventID == 1) {
      onLanguageSelected(data);
    } else if (eventID == 2) {
      DashboardApi.getInstance().logout(this, this, 10);
    } else if (eventID == 4) {
      DashboardApi.getInstance().logout(this, this, 11);
    } else if (eventID == 3) {
      setFingerprintEnabled(true, (String) data);
      notificationsPaused = false;
      showPageNotifications("dashboard");
    } else if (eventID == 5) {
      openAddAccount(15);
    } else if (eventID == 6) {
      DeeplinkHandler.getInstance().openCreateAccount(this);
    } else if (eventID == 7) {
      try {
        JSONObject object = (JSONObject) data;
        // The current destination is popped first, so back from the contest or action screen does
        // not return to it.
        navController.popBackStack();
        if (object.optBoolean("show_contest")) {
          Bundle bundle = new Bundle();
          // data is the same JSONObject as object, stored as its JSON string.
          bundle.putString("contest", data.toString());
          navController.navigate(R.id.nav_contest, bundle);
        } else {
          DeeplinkHandler.getInstance().handleAction(this, object);
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Fragments call this to set up the shared chrome. A false transparentStatusBar hides the app
   * bar completely, and the icon and title settings are then skipped. A leftIcon of -1 means menu
   * instead of back, and -1 action icons are hidden. Any exception leaves the toolbar partly
   * updated.
   */
  @Override
  public final void showToolbar(
      @DrawableRes int backgroundDrawable,
      @DrawableRes int leftIcon,
      String title,
      @DrawableRes int actionIcon1Drawable,
      @DrawableRes int actionIcon2Drawable,
      @StringRes int rightTextId,
      boolean showBottomBar,
      boolean transparentStatusBar) {

    try {
      FragmentContainerView fragmentContainer = findViewById(R.id.nav_host_fragment);
      bottomBarVisible = showBottomBar;
      // Reward views are hidden first; updateActionIcons shows them again only for the reward
      // illustration.
      rewardIcon.setVisibility(View.GONE);
      rewardsTitleText.setVisibility(View.GONE);
      // While the bar is shown, the fragment container's bottom padding and margin both take the
      // _minus17sdp dimension; hiding the bar resets both to 0.
      if (showBottomBar) {
        bottomNavigation.setVisibility(View.VISIBLE);
        fragmentContainer.setPadding(0, 0, 0,
            (int) getResources().getDimension(R.dimen._minus17sdp));
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._minus17sdp));
        fragmentContainer.setLayoutParams(layoutParams);
      } else {
        bottomNavigation.setVisibility(View.GONE);
        fragmentContainer.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        fragmentContainer.setLayoutParams(layoutParams);
      }

      if (transparentStatusBar) {
        appBarLayout.setVisibility(View.VISIBLE);
        // The wave background gets a fixed height with no elevation: 120sdp app bar and 110sdp
        // toolbar when the second icon is the reward illustration, otherwise 70sdp and 44sdp.
        if (backgroundDrawable == R.drawable.wave_toolbar) {
          ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
          if (layoutParams != null) {
            if(actionIcon2Drawable == R.drawable.ic_reward_illustration)
            {
              layoutParams.height = (int) getResources().getDimension(R.dimen._120sdp);
              ViewGroup.LayoutParams toolbarly = toolbar.getLayoutParams();
              if(toolbarly != null)
              {
                toolbarly.height=(int)getResources().getDimension(R.dimen._110sdp);
                toolbar.setLayoutParams(toolbarly);
              }
            }else{
              layoutParams.height = (int) getResources().getDimension(R.dimen._70sdp);
              ViewGroup.LayoutParams toolbarly = toolbar.getLayoutParams();
              if(toolbarly != null)
              {
                toolbarly.height=(int)getResources().getDimension(R.dimen._44sdp);
                toolbar.setLayoutParams(toolbarly);
              }
            }

            appBarLayout.setLayoutParams(layoutParams);

            appBarLayout.setBackground(
                ContextCompat.getDrawable(MyBSNL.this, R.drawable.wave_toolbar));
            appBarLayout.setStateListAnimator(
                AnimatorInflater.loadStateListAnimator(MyBSNL.this, R.animator.app_bar_no_elevation));
          }
        } else {
          // Here backgroundDrawable is read as a color resource. Only white gets the elevation
          // animator; every other color gets none.
          ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
          if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appBarLayout.setLayoutParams(layoutParams);
            appBarLayout.setBackgroundColor(
                ContextCompat.getColor(MyBSNL.this, backgroundDrawable));
            if (backgroundDrawable == R.color.white) {
              appBarLayout.setStateListAnimator(
                  AnimatorInflater.loadStateListAnimator(MyBSNL.this, R.animator.app_bar_elevation));
            } else {
              appBarLayout.setStateListAnimator(AnimatorInflater.loadStateListAnimator(MyBSNL.this,
                  R.animator.app_bar_no_elevation));
            }
          }
          ViewGroup.LayoutParams toolbarly = toolbar.getLayoutParams();
          if (toolbarly != null) {
            toolbarly.height = (int) getResources().getDimension(R.dimen._45sdp);
            toolbar.setLayoutParams(toolbarly);
          }
        }

        // A real left icon shows the back button and locks the drawer shut. Its size depends on
        // the icon: 25sdp for the back circle, 12sdp for the close icon and 17sdp for any other
        // icon.
        if (leftIcon != -1) {
          backIcon.setVisibility(View.VISIBLE);
          backIcon.setImageResource(leftIcon);
          menuIcon.setVisibility(View.GONE);

          if (leftIcon == R.drawable.ic_back_circle) {
            backIcon.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen._25sdp);
            backIcon.getLayoutParams().width =
                (int) getResources().getDimension(R.dimen._25sdp);
          } else if (leftIcon == R.drawable.ic_close_black) {
            backIcon.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen._12sdp);
            backIcon.getLayoutParams().width =
                (int) getResources().getDimension(R.dimen._12sdp);
          } else {
            backIcon.getLayoutParams().height =
                (int) getResources().getDimension(R.dimen._17sdp);
            backIcon.getLayoutParams().width =
                (int) getResources().getDimension(R.dimen._17sdp);
          }

          backIcon.requestLayout();
          drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
          backIcon.setVisibility(View.GONE);
          menuIcon.setVisibility(View.VISIBLE);
          drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        // updateActionIcons runs later and can change this visibility again.
        titleText.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);

        // The app-name title is drawn in two colors at size 18: characters 0 to 3 in blue and
        // characters from index 5 to the end in red. For example, a ten-character string is
        // colored 0–4 and 5–10. A string shorter than five characters makes setSpan throw, and the
        // inner catch then leaves the previous text.
        if (title.equalsIgnoreCase(
            StringResolver.getInstance().getString(this, "mybsnlmulti", R.string.mybsnlmulti))) {
          titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              getResources().getDimension(R.dimen.textsize18));

          try {
            SpannableString spannableString = new SpannableString(
                StringResolver.getInstance().getString(this, "mybsnlmulti", R.string.mybsnlmulti)
                    .trim());
            spannableString.setSpan(
                new ForegroundColorSpan(
                    ContextCompat.getColor(MyBSNL.this, R.color.blue_01)), 0, 4,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(
                new ForegroundColorSpan(
                    ContextCompat.getColor(MyBSNL.this, R.color.red_fd)), 5,
                spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            titleText.setText(spannableString);
          } catch (Exception ignored) {
          }
        } else {
          titleText.setText(title);
          titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              getResources().getDimension(R.dimen.textsize16));
        }
        hideRightText(rightTextId);
        updateActionIcons(actionIcon1Drawable, actionIcon2Drawable);
      } else {
        appBarLayout.setVisibility(View.GONE);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * The from value is passed to the add-account screen; onPositive event 5 passes 15.
   */
  public final void openAddAccount(int from) {
    try {
      Bundle bundle = new Bundle();
      bundle.putInt("from", from);
      navController.navigate(R.id.nav_add_new_account, bundle);
    } catch (Exception ignored) {
    }
  }

  /**
   * The packs screen is named by the stored "parentType" pref, and the tab id picks the tab that
   * opens.
   */
  public final void openAllPacks(String msisdn, String id) {
    try {
      Bundle bundle = new Bundle();
      bundle.putString("name", PrefsStore.getInstance(this).getString("parentType"));
      bundle.putString("msisdn", msisdn);
      bundle.putString("tab", id);
      navController.navigate(R.id.nav_all_packs, bundle);
    } catch (Exception ignored) {
    }
  }

  /**
   * The sheet reports its choices to callback, which is not necessarily this activity.
   */
  public final void showActionSheet(Bundle bundle, JSONObject data, DialogCallback callback) {
    AccountOptionsSheet dialog = new AccountOptionsSheet();
    dialog.setArguments(bundle);
    dialog.data = data;
    dialog.callback = callback;
    dialog.show(getSupportFragmentManager(), AccountOptionsSheet.class.getName());
  }

  /**
   * If the customerinfo path is missing, planType keeps its default and the sheet is still shown.
   */
  public final void showPlanDetails(JSONObject data) {
    PlanDetailsFragment planDetails = new PlanDetailsFragment();
    planDetails.data = data;
    try {
      // the sheet's layout (PREPAID, POSTPAID or LANDLINE) is the account's subtype
      planDetails.planType = data.getJSONObject("dashboarddata").getJSONObject("data").getJSONObject("customerinfo").optString("subtype");
    } catch (Exception ignored) {
    }
    planDetails.show(getSupportFragmentManager(), PlanDetailsFragment.class.getName());
  }

  /**
   * When the customerinfo path exists, the sheet gets {msisdn, postpaidInfo} in place of the raw
   * data. If postpaidInfo is missing, subType is already set but data stays the raw object. A null
   * data skips straight to showing the sheet.
   */
  public final void showPostpaidPlanDetails(JSONObject data) {
    PostpaidPlanDetailsFragment planDetails = new PostpaidPlanDetailsFragment();
    planDetails.data = data;
    if (data != null) {
      try {
        if (data.has("dashboarddata") && data.getJSONObject("dashboarddata").has("data")
            && data.getJSONObject("dashboarddata").getJSONObject("data").has("customerinfo")) {
          planDetails.subType = data.getJSONObject("dashboarddata").getJSONObject("data")
              .getJSONObject("customerinfo").optString("subtype");
          // the sheet reads a bill as {msisdn, data}: here the number and its postpaidInfo
          JSONObject dashboard = data.getJSONObject("dashboarddata").getJSONObject("data");
          planDetails.data = new JSONObject().put("msisdn", dashboard.getJSONObject("customerinfo").optString("msisdn"))
              .put("data", dashboard.getJSONObject("postpaidInfo"));
        }
      } catch (Exception ignored) {
      }
    }
    planDetails.show(getSupportFragmentManager(), PostpaidPlanDetailsFragment.class.getName());
  }

  /**
   * Opens the postpaid upgrade for the selected number, or for the logged-in number when no number
   * is selected.
   */
  public final void openPlanUpgrade(String id) {
    try {
      Bundle bundle = new Bundle();
      bundle.putString("name", "POSTPAID");
      bundle.putString("msisdn",
          TextUtils.isEmpty(PrefsStore.getInstance(this).getString("selectedMsisdn"))
              ? PrefsStore.getInstance(this).getString("msisdn")
              : PrefsStore.getInstance(this).getString("selectedMsisdn"));
      bundle.putString("tab", id);
      navController.navigate(R.id.nav_plan_upgrade, bundle);
    } catch (Exception ignored) {
    }
  }

  /**
   * The id is not used, and the right-hand text is always hidden.
   */
  public final void hideRightText(@StringRes int rightTextId) {
    rightText.setVisibility(View.GONE);
  }

  /**
   * A value of -1 hides an icon. Otherwise the drawable id is stored as the view's tag, which
   * onClick and updateNotificationIcon read to decide what the icon is.
   */
  public final void updateActionIcons(int firstIcon, int secondIcon) {
    if (firstIcon == -1) {
      actionIcon1.setVisibility(View.GONE);
    } else {
      actionIcon1.setVisibility(View.VISIBLE);
      actionIcon1.setImageResource(firstIcon);
      actionIcon1.setTag(firstIcon);
      actionIcon1.setOnClickListener(this);
    }

    if (secondIcon == -1) {
      actionIcon2.setVisibility(View.GONE);
    } else {
      actionIcon2.setVisibility(View.VISIBLE);
      actionIcon2.setImageResource(secondIcon);
      actionIcon2.setTag(secondIcon);
      actionIcon2.setOnClickListener(this);
      // The reward illustration takes the place of icon 2, the title and the back button with a
      // large reward image and title. Sizes are converted from dp to pixels; for example, 185dp at
      // density 2.0 gives 370px. The -10dp top margin pulls the image upward.
      if(secondIcon == R.drawable.ic_reward_illustration) {
        actionIcon2.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
        rewardIcon.setVisibility(View.VISIBLE);
        rewardsTitleText.setVisibility(View.VISIBLE);
        rewardIcon.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, getResources().getDisplayMetrics());
        rewardIcon.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rewardIcon.getLayoutParams();
        params.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics()),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        rewardIcon.setLayoutParams(params);
        rewardIcon.requestLayout();
      }else{
        // Any other second icon shows icon 2 and the title again, whatever visibility showToolbar
        // set.
        actionIcon2.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        rewardIcon.setVisibility(View.GONE);
        rewardsTitleText.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Also called from onCreate, after a delay, for a launch intent. Priority is "promocontent"
   * (routed as a URI), then "action_url" (opened as a screen), then "pushdata" JSON. Whichever
   * branch runs, "promoclicked" is reset at the end.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (intent == null) {
      return;
    }
    DeeplinkHandler handler = DeeplinkHandler.getInstance();
    // The deeplink handler gets this activity before it routes anything.
    handler.activity = this;
    if (intent.hasExtra("promocontent") && intent.getStringExtra(
        "promocontent") != null) {
      handler.routeUri(MyBSNL.this,
          Uri.parse(intent.getStringExtra("promocontent")));
    } else if (intent.hasExtra("action_url") && intent.getStringExtra(
        "action_url") != null) {
      handler.openScreen(MyBSNL.this, intent.getStringExtra("action_url"));
    } else {
      try {
        String data = intent.getStringExtra("pushdata");
        if (data != null) {
          JSONObject object = new JSONObject(data);
          // Any url containing "http", which includes "https", opens in the in-app browser, or
          // externally when marked external. Other payloads go to the handler's action logic.
          if ((object.optString("url").contains("http") || object.optString("url")
              .contains("https"))) {
            if (object.optString("external").equalsIgnoreCase("true")) {
              openUrl(object.optString("url"));
            } else {
              openBrowserPage(object, true);
            }
          } else {
            handler.handleAction(MyBSNL.this, object);
          }
        }
      } catch (Exception ignored) {
      }
    }
    PrefsStore.getInstance(this).putBoolean("promoclicked", false);
  }

  @Override
  public final void showListFragment(Object content) {
    PrefsStore.getInstance(this).putBoolean("promoclicked", false);
    InAppNotificationDialog dialogFragment = new InAppNotificationDialog();
    dialogFragment.data = content;
    dialogFragment.show(getSupportFragmentManager(), InAppNotificationDialog.class.getName());
  }

  @SuppressWarnings("unused")
  @Override
  public final void onResponse(int id, Object object) {
    try {
      if (id == 10) {
        logout();
      } else if (id == 1) {
        JSONObject response = (JSONObject) object;
        if (response.has("data")) {
          JSONObject data = response.getJSONObject("data");
          hasNewMessage = data.optBoolean("isNewMessage");
          updateNotificationIcon();
        }
      } else if (id == 11) {
        switchToLogin();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * actionId 100 logs "Contest_Popup" with fixed screen and page names. Any other id logs
   * "ContestSmartAlert_Click" with the given title as the page and an empty screen name.
   */
  public static void sendContestAnalytics(MyBSNL activity, int actionId, String title) {
    try {
      JSONObject values = new JSONObject();
      String eventName = "Contest_Popup";
      if (actionId == 100) {
        values.put("screenName", "Contest_Popup");
        values.put("page", "Contest_Popup");
      } else {
        values.put("screenName", "");
        values.put("page", title);
        eventName = "ContestSmartAlert_Click";
      }
      AnalyticsManager.getInstance(activity).sendMobileEvent(activity, eventName, values);
    } catch (Exception ignored) {
    }
  }

  /**
   * Asks the server for the contest with this code, using actionId as the request id. The reply is
   * handled by its own listener instead of this activity's onResponse, and analytics are sent only
   * when a contest object comes back.
   */
  public final void fetchContest(String id, int actionId, String title) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("type", "contest");
      jsonObject.put("code", id);
      ResponseListener contestListener = new ResponseListener() {
        @Override
        public void onResponse(int code, Object result) {
          try {
            JSONObject object = (JSONObject) result;
            if (object.has("data") && object.getJSONObject("data").has("contest")) {
              JSONObject contestObject = object.getJSONObject("data").getJSONObject("contest");
              // Action id 100 shows the contest as a dialog whose button comes back as
              // onPositive event 7. Any other id navigates straight to the contest screen. The
              // same id is used as the request id and chooses the analytics event.
              if (actionId == 100) {
                showImageDialog(contestObject.optString("image_url"),
                    contestObject.optString("title"),
                    contestObject.optString("description"), 7,
                    contestObject.optString("action_btn_text"), MyBSNL.this, contestObject,
                    true);
              } else {
                Bundle bundle = new Bundle();
                bundle.putString("contest", contestObject.toString());
                navController.navigate(R.id.nav_contest, bundle);
              }
              sendContestAnalytics(MyBSNL.this, actionId, title);
            }
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onError(int code, String message, int subcode) {
          // Any failure shows a generic alert with action -1 and no callback, so its button does
          // nothing here.
          showAlertDialog(R.drawable.ic_failure_illustration, "",
              StringResolver.getInstance().getString(MyBSNL.this, "oswwptaas", R.string.oswwptaas),
              -1, StringResolver.getInstance().getString(MyBSNL.this, "oktxt", R.string.oktxt),
              "", null, null, false);
        }
      };
      new ApiRequest(this, contestListener).execute(actionId, "contest", jsonObject.toString());
    } catch (Exception ignored) {
    }
  }

  /**
   * data must be a JSONObject; this method has no catch. The language code is lower-cased, so
   * "Hindi" becomes "hindi". Banners are cleared, and MyBSNL is then restarted with CLEAR_TOP and
   * NEW_TASK so every screen is rebuilt in the new language.
   */
  public final void onLanguageSelected(Object object) {
    BannerManager.getInstance().clearCache(MyBSNL.this);
    JSONObject data = (JSONObject) object;
    setLanguage(data.optString("selectedlanguage")
        .toLowerCase());
    trackEvent("Selected language",
        data.optString("selectedlanguage")
            .toLowerCase());
    Intent intent = new Intent(this, MyBSNL.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Stores the per-number "_fp" flag and sets "pfshown" whether enabling or disabling. Only when
   * enabling on a device with no biometrics enrolled does it show an alert.
   */
  public final void setFingerprintEnabled(boolean enabled, String msisdn) {
    try {
      PrefsStore.getInstance(this).putBoolean(msisdn + "_fp", enabled);
      PrefsStore.getInstance(this).putBoolean("pfshown", true);
    } catch (Exception ignore) {
    }

    // This call sits outside the try, so it needs biometricManager to have been created in
    // onCreate.
    int result = biometricManager.canAuthenticate(this);
    if (result == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED && enabled) {
      showAlertDialog(R.drawable.ic_failure_illustration, "",
          StringResolver.getInstance().getString(this, "nfacpcatal", R.string.nfacpcatal), -1,
          StringResolver.getInstance().getString(this, "oktxt", R.string.oktxt), "", this, null,
          true);
    }
  }

  /**
   * Initializes the views of the activity and performs all the initial activity events.
   *
   * @param savedInstanceState : contains the saved state of the activity.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Order matters: the layout must be inflated before any findViewById. The NavController must
    // exist before the bottom bar is wired. The result launchers are registered here because
    // registerForActivityResult must be called before the activity is started.
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_mybsnl);
    NotificationStore notificationStore = NotificationStore.getInstance(this);
    try {
      // The in-app notifications request goes to NotificationStore as its listener, not to this
      // activity, and shows no loader.
      ApiRequest inAppRequest = new ApiRequest(notificationStore.context, notificationStore);
      inAppRequest.showLoader = false;
      inAppRequest.execute(1, "inapp", "{}");
    } catch (Exception ignored) {
    }
    toolbar = findViewById(R.id.toolbar);
    biometricManager = new BiometricAuthenticator();
    try {
      biometricManager.listener = emptyListener;
      biometricManager.biometricManager = BiometricManager.from(this);
    } catch (Exception ignored) {
    }

    setSupportActionBar(toolbar);

    bottomNavigation = findViewById(R.id.nav_view);
    // The bottom bar titles come from StringResolver, with the string resources as fallbacks.
    bottomNavigation.getMenu()
        .findItem(R.id.nav_home)
        .setTitle(StringResolver.getInstance().getString(this, "titlehome", R.string.titlehome));
    bottomNavigation.getMenu()
        .findItem(R.id.nav_billpay)
        .setTitle(
            StringResolver.getInstance().getString(this, "titlebillpay", R.string.titlebillpay));
    bottomNavigation.getMenu()
        .findItem(R.id.nav_recharge)
        .setTitle(
            StringResolver.getInstance().getString(this, "titlerecharge", R.string.titlerecharge));
    bottomNavigation.getMenu()
        .findItem(R.id.nav_myrewards)
        .setTitle(StringResolver.getInstance().getString(this, "rewards", R.string.rewards));

    drawerLayout = findViewById(R.id.drawer_layout);
    biometricsBackground = findViewById(R.id.llBiometricsBackground);

    menuIcon = findViewById(R.id.ivMenu);
    menuIcon.setOnClickListener(this);

    backIcon = findViewById(R.id.ivBack);
    backIcon.setOnClickListener(this);

    titleText = findViewById(R.id.tvTitle);
    rewardsTitleText = findViewById(R.id.tvTitleRewards);
    rightText = findViewById(R.id.tvRightText);
    actionIcon1 = findViewById(R.id.iv1);
    actionIcon2 = findViewById(R.id.iv2);
    rewardIcon = findViewById(R.id.iv3);
    appBarLayout = findViewById(R.id.appbarlayout);

    NavHostFragment navHostFragment =
        (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    childFragmentManager = navHostFragment.getChildFragmentManager();
    NavController initialHostController = navHostFragment.getNavController();
    // The activity cannot work without the graph's controller, so it fails fast here.
    if (initialHostController == null) {
      throw new IllegalStateException("NavController is not available before onCreate()");
    }

    navController = initialHostController;
    NavigationUI.setupWithNavController(bottomNavigation, navController);

    ActionBarDrawerToggle mDrawerToggle =
        new MenuDrawerToggle(this, this, drawerLayout, toolbar);
    drawerLayout.addDrawerListener(mDrawerToggle);
    // syncState is both posted and called directly, so the toggle matches the drawer state once
    // layout is done.
    drawerLayout.post(mDrawerToggle::syncState);
    drawerLayout.setDrawerElevation(0);
    // The toggle's own indicator is turned off; the drawer opens from menuIcon clicks in onClick
    // instead.
    mDrawerToggle.setDrawerIndicatorEnabled(false);
    mDrawerToggle.setHomeAsUpIndicator(null);
    drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.translucent));
    mDrawerToggle.syncState();
    mDrawerToggle.setToolbarNavigationClickListener(v -> onBackPressed());
    // The bottom bar starts hidden and appears only when a fragment calls showToolbar with
    // showBottomBar true.
    bottomNavigation.setVisibility(View.GONE);
    contactPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), permissionResultCallback);
    secondaryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), defaultOptions);

    // a push payload or deeplink passed at launch is processed after a short delay
    Intent intent = getIntent();
    if (intent.hasExtra("pushdata") || intent.hasExtra(
        "promocontent") || intent.hasExtra(
        "action_url")) {
      // Waits 1000ms so the first screen is in place before the payload is routed through
      // onNewIntent.
      new Handler(Looper.getMainLooper()).postDelayed(
          () -> onNewIntent(intent), 1000);
    }

    // Asks the install manager to fetch the "startup" module in the background when one is
    // available; failures are ignored.
    ArrayList<String> pages = new ArrayList<>();
    // Only the "startup" module is deferred-installed, and only when the controller has an install manager.
    pages.add("startup");
    StartupDialogController startupDialogController = new StartupDialogController(this);
    try {
      SplitInstallManager fetcher = startupDialogController.session;
      if (fetcher != null) {
        fetcher.deferredInstall(pages);
      }
    } catch (Exception ignored) {
    }

    // The status request is sent before the receiver is registered, and either one can later set
    // the bell icon.
    fetchNotificationStatus();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.branovo.newnotification");
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(newNotificationReceiver, intentFilter);
  }

  /** Account options "recharge": the sheet has stored the number for Recharge and closed the list. */
  public final void onNumberSaved() {
    selectRechargeTab();
  }

  /** Account options "pay bill": the sheet has stored the number for Bill pay and closed the list. */
  public final void onNumberRemoved() {
    selectBillPayTab();
  }

  /** Account options "manage accounts" (the packs screen's sheet): opens the linked accounts. */
  public final void handleAccountAction() {
    // as from the toolbar's accounts icon: back from the accounts lands on home
    navController.popBackStack(R.id.nav_home, false);
    navController.navigate(R.id.nav_manage_accounts);
  }

  /**
   * Data passed with action 6 is unused, since onPositive(6) only opens account creation.
   */
  public final void openBalanceTransfer() {
    // New users are asked to register first. Action 6 opens account creation through onPositive.
    if (PrefsStore.getInstance(this).getBoolean("newuser")) {
      showAlertDialog(R.drawable.ic_confirmation, "",
          StringResolver.getInstance().getString(this, "pracpfdbt", R.string.pracpfdbt), 6,
          StringResolver.getInstance().getString(this, "registernow", R.string.registernow), "",
          this, this, true);
      return;
    }
    navController.navigate(R.id.nav_balance_transfer);
  }

  /**
   * setSelectedItemId on a bar wired through NavigationUI also navigates to that tab. The null
   * check covers calls made before onCreate has bound the view.
   */
  public final void selectBillPayTab() {
    if (bottomNavigation != null) {
      bottomNavigation.setSelectedItemId(R.id.nav_billpay);
    }
  }

  /**
   * Pops the current destination and then opens home, so back from home does not return to that
   * screen.
   */
  public final void goHome() {
    navController.popBackStack();
    navController.navigate(R.id.nav_home);
  }

  public final void selectRechargeTab() {
    if (bottomNavigation != null) {
      bottomNavigation.setSelectedItemId(R.id.nav_recharge);
    }
  }

  /**
   * Handles the event when the user wants to move to the upper screen.
   */
  @Override
  public final boolean onSupportNavigateUp() {
    return navController.navigateUp();
  }

  /**
   * This screen finishes first, and then login is started with flags that clear the existing
   * stack.
   */
  public final void openLogin() {
    try {
      finish();
      Intent intent = new Intent(this, LoginActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
    } catch (Exception ignored) {
    }
  }

  /**
   * Handles all the click events dispatched to the activity based on the viewID.
   *
   * @param view : views for which the click needs to be performed
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.ivMenu) {
      if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.openDrawer(GravityCompat.START);
      }
    } else if (view.getId() == R.id.iv1 || view.getId() == R.id.iv2) {
      Integer tag = (Integer) ((ImageView) view).getTag();
      int id = tag == null ? 0 : tag;

      if (id == R.drawable.ic_accounts_black) {
        trackEvent("Toolbar Clicks", "Accounts");
        // Pops back to home before opening accounts, so back from the accounts lands on home.
        navController.popBackStack(R.id.nav_home, false);
        navController.navigate(R.id.nav_manage_accounts);
      } else if (id == R.drawable.ic_wallet_black) {
        // the wallet icon has no action
      } else if (id == R.drawable.ic_bell_black
          || id == R.drawable.ic_notification_red_dot) {
        trackEvent("Toolbar Clicks", "Inbox");
        navController.navigate(R.id.nav_inbox);

      } else if (id == R.drawable.ic_language_black) {
        trackEvent("Toolbar Clicks", "Language");
        navController.navigate(R.id.nav_select_lang);

      } else if (id == R.drawable.ic_delete_black) {
        trackEvent("Toolbar Clicks", "Delete");
        try {
          // Acts only when the first child fragment is the inbox; otherwise nothing happens.
          if (!childFragmentManager
              .getFragments()
              .isEmpty()) {
            Fragment fragment = childFragmentManager
                .getFragments()
                .get(0);
            if (fragment instanceof InboxFragment) {
              ((InboxFragment) fragment).showDeleteAllDialog();
            }
          }
        } catch (ClassCastException ce) {
        }
      } else if (id == R.drawable.ic_filter_black) {
        trackEvent("Toolbar Clicks", "Filter_Transaction");
        try {
          if (!childFragmentManager
              .getFragments()
              .isEmpty()) {
            Fragment fragment = childFragmentManager
                .getFragments()
                .get(0);
            if (fragment instanceof TransactionHistoryFragment) {
              TransactionHistoryFragment historyFragment = (TransactionHistoryFragment) fragment;
              // The history screen's filter dialog is shown only if that screen has created one.
              TransactionFilterDialog filterDialog = historyFragment.dataSource;
              if (filterDialog != null) {
                filterDialog.show(historyFragment.activity.getSupportFragmentManager(),
                    historyFragment.dataSource.getClass().getName());
              }
            }
          }
        } catch (ClassCastException ce) {
        }
      } else if (id == R.drawable.ic_call_support_black) {
        trackEvent("Toolbar Clicks", "Call_Support");
        try {
          Intent callIntent = new Intent(Intent.ACTION_CALL);
          // Dials the stored "contactus" number with ACTION_CALL.
          callIntent.setData(Uri.parse("tel:" + PrefsStore.getInstance(this)
              .getString("contactus")));
          // When a runtime permission is needed, the call intent is handed to a CALL_PHONE request
          // with code 111 instead of being started directly.
          if (getDialogState().needsRuntimePermission()) {
            getDialogState().requestPermission(this,
                Manifest.permission.CALL_PHONE,
                new PermissionAction(this, callIntent, 2), 111);
          } else {
            startActivity(callIntent);
          }
        } catch (Exception ignore) {
        }
      } else if (id == R.drawable.ic_chat_black) {
        trackEvent("Toolbar Clicks", "Chat");

      } else if (id == R.drawable.search_black) {
        trackEvent("Toolbar Clicks", "Search");
        String msisdn = "";
        Bundle bundle = new Bundle();
        // Number precedence: searchMsisdn first, then the stored "msisdn" for accounts flagged
        // "isbsnl". Otherwise a link-account alert is shown; its action 5 opens add-account, and
        // no search is made.
        if (!TextUtils.isEmpty(searchMsisdn)) {
          msisdn = searchMsisdn;
        } else if (!PrefsStore.getInstance(this)
            .getBoolean("isbsnl")) {
          showAlertDialog(R.drawable.ic_failure_illustration, "",
              StringResolver.getInstance().getString(this, "plabn", R.string.plabn), 5,
              StringResolver.getInstance().getString(this, "linkaccount", R.string.linkaccount), "",
              this, null, true);
          return;
        } else {
          msisdn = PrefsStore.getInstance(this).getString("msisdn");
        }

        bundle.putString("msisdn", msisdn);
        navController.navigate(R.id.nav_search_pack, bundle);
      } else if (id == R.drawable.search_black_00) {
        trackEvent("Toolbar Clicks", "Search");
        navController.navigate(R.id.nav_search_lang);
      }
    } else if (view.getId() == R.id.tvRightText) {

      // A null tag becomes 0, and only the save label triggers submitProfile on the edit-profile
      // screen.
      Integer rightTextId = (Integer) (((CustomTextView) view).getTag());
      if (rightTextId == null) {
        rightTextId = 0;
      }
      if (rightTextId == R.string.save) {
        trackEvent("Toolbar Clicks", "EditProfile_save");
        try {
          if (!childFragmentManager.getFragments().isEmpty()) {
            Fragment activeFragment = childFragmentManager.getFragments().get(0);

            if (activeFragment instanceof EditProfileFragment) {
                ((EditProfileFragment) activeFragment).submitProfile();
            }
          }
        } catch (ClassCastException ce) {
        }
      }
    } else if (view.getId() == R.id.ivBack) {
      // The back icon tries browser history first, then navigateUp, and only when neither moves
      // does it fall through to onBackPressed.
      if (!handleBrowserBack()) {
        try {
          if (!navController.navigateUp()) {
            onBackPressed();
          }
        } catch (Exception ignore) {
        }
      }
    }
  }

  /**
   * pick the contact number to be searched.
   *
   * @param granted confirm the permission requested given or not.
   */
  public final void pickContact(boolean granted) {
    if (!childFragmentManager.getFragments().isEmpty()) {
      if (granted) {
        try {
          Intent intent;
          intent =
              new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
          contactPickerLauncher.launch(intent);

        } catch (ActivityNotFoundException ignore) {
        }
      } else {
        showTopSnackbarTitled("", StringResolver.getInstance()
            .getString(MyBSNL.this, "rcpr", R.string.rcpr));
      }
    }
  }

  @Override
  public final void onPermissionResult(int code) {
    if (code == 1000) {
      pickContact(true);
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    boolean granted = false;

    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_GRANTED) {
        granted = true;
        break;
      }
    }

    // The image picker sees every permission result, whatever the request code.
    if (activityResultHandler != null) {
      activityResultHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    if (requestCode == 1000) {
      pickContact(granted);
    }
  }

  public final int getNotificationIcon() {
    return hasNewMessage ? R.drawable.ic_notification_red_dot : R.drawable.ic_bell_black;
  }

  /**
   * Swaps the image only when icon 2 is visible and tagged as one of the two bell icons, so other
   * toolbars are left alone. The tag keeps its old bell id, which still matches on later updates
   * and clicks.
   */
  public final void updateNotificationIcon() {
    if (actionIcon2.getVisibility() == View.VISIBLE) {
      Integer icon = (Integer) actionIcon2.getTag();
      if (icon == null) {
        icon = 0;
      }

      if (icon == R.drawable.ic_notification_red_dot ||
          icon == R.drawable.ic_bell_black) {
        actionIcon2.setImageResource(getNotificationIcon());
      }
    }
  }

  @Override
  public final void onNegative(int eventID, Object data) {
    if (eventID == 3) {
      notificationsPaused = false;
      showPageNotifications("dashboard");
    }
  }

  /**
   * The biometric prompt's listener: BiometricAuthenticator casts its listener to this class and
   * reads the activity back on the prompt's result.
   */
  public static final class DefaultCallback implements AuthListener {
    /**
     * The activity that created this listener, fixed at construction.
     */
    public final MyBSNL activity;

    public DefaultCallback(MyBSNL activity) {
      this.activity = activity;
    }
  }
}
