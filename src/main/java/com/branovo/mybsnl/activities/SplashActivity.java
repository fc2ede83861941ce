/*
 * Runs the launch screen: it may swap in a downloaded splash animation or image, plays entry
 * animations, and after a configurable delay sends a token request and a settings request. The
 * token reply drives the rest of the flow. It queues a translation download, checks for an app
 * update, handles offline mode, and caches splash, login and promotion metadata in PrefsStore. It
 * then asks for permissions or navigates. Some values stored here, such as the splash
 * restrictions, the splash delay and the cached settings, are read back by onCreate or onError on
 * a later launch. Dialog, permission and update callbacks resume navigation after the flow waits
 * for the user, and navigateToHome or goToLanguageOrLogin finish the activity once a destination
 * is chosen.
 */
package com.branovo.mybsnl.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.BSNLApp;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.BaseActivity;
import app.ui.SplashErrorHandler;
import app.ui2.InstallUpdateTracker;
import app.util.AppUtils;
import app.download.ApiRequest;
import app.download.DownloadRunnable;
import app.download.FileDownloader;
import app.download.ResourceDownloadTask;
import app.core.AnalyticsManager;
import app.core.AppConfig;
import app.core.BannerManager;
import app.core.ConnectionState;
import app.core.DynamicAssetsManager;
import app.core.DynamicAssetsRequest;
import app.core.HeaderProvider;
import app.core.NetworkChangeReceiver;
import app.core.PermissionHelper;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StartupDialogController;
import app.core.StringResolver;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.listeners.DismissListener;

public class SplashActivity extends BaseActivity implements DialogCallback, ConnectionState.Listener, ResponseListener, PermissionHelper.PermissionCallback, DismissListener {
    /**
     * Created on first use by getUpdateHelper and reused, so the listener set in launchStartUp
     * stays attached to one controller.
     */
    public StartupDialogController updateHelper;
    /**
     * Set when the token reply has show_promotion "1"; navigateToHome then sends client users to
     * PromotionActivity instead of MyBSNL.
     */
    public boolean promotionShown;
    public JSONObject promotion;
    /**
     * Created lazily by getConnectivityHelper together with its connectivity receiver; onDestroy
     * unregisters that receiver and clears the manager.
     */
    public ConnectionState connectivityHelper = null;
    public int retryCount = 0;
    /**
     * Taken from the token reply's "clientid" boolean, defaulting to false; it decides between the
     * home flow and LoginActivity, and language selection receives it as the string "true" or
     * "false".
     */
    public boolean clientFlag = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(2823);
        // The cutout mode field exists only from API 28, so older releases skip it.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }
        setContentView(R.layout.activity_splash);
        // These restriction settings are written by handleSettingsResponse after onCreate has read
        // them, so a change from the server takes effect on a later launch.
        if (PrefsStore.getInstance(this).getBoolean("show_in_android")) {
            String restrictedAppVersion = PrefsStore.getInstance(this).getString("restrict_on_app_versions");
            String restrictedAndroidVersion = PrefsStore.getInstance(this).getString("restrict_on_android_versions");
            // A comma list must contain the installed app version exactly, while a single value is
            // compared ignoring case. Example: "3.1,3.2" with app version "3.2" gives true; an
            // empty setting gives false.
            boolean stopAnimation = !TextUtils.isEmpty(restrictedAppVersion) ? restrictedAppVersion.contains(",") ? Arrays.asList(restrictedAppVersion.split(",")).contains(HeaderProvider.getInstance().getAppVersion(this)) : restrictedAppVersion.equalsIgnoreCase(HeaderProvider.getInstance().getAppVersion(this)) : false;
            // The Android release is checked only when the app version did not already match.
            // Example: "12,13" on release "13" compares -1 for the first element, then 0 for the
            // second and sets the flag. A part that is not a number makes compareOsVersion throw,
            // and the catch keeps the flag as it was.
            if (!TextUtils.isEmpty(restrictedAndroidVersion) && !stopAnimation) {
                try {
                    String androidVersion = Build.VERSION.RELEASE;
                    if (restrictedAndroidVersion.contains(",")) {
                        String[] split = restrictedAndroidVersion.split(",");
                        int i = 0;
                        while (true) {
                            if (i >= split.length) {
                                break;
                            }
                            String versionNumber = split[i];
                            if (compareOsVersion(versionNumber) == 0) {
                                stopAnimation = true;
                                break;
                            }
                            i++;
                        }
                    } else if (compareOsVersion(restrictedAndroidVersion) == 0) {
                        stopAnimation = true;
                    }
                } catch (Exception e) {
                }
            }
            // A downloaded Lottie file takes precedence over the downloaded background image. With
            // neither file, the default non-animated view stays.
            if (!stopAnimation) {
                String animPath = getFilesDir().getAbsolutePath() + "/splash.json";
                String imgPath = getFilesDir().getAbsolutePath() + "/splashbg.jpg";
                try {
                    if (AppUtils.fileExists(animPath)) {
                        LottieAnimationView animView = findViewById(R.id.animView);
                        findViewById(R.id.nonAnimView).setVisibility(View.GONE);
                        animView.setVisibility(View.VISIBLE);
                        File f = new File(animPath);
                        InputStream in = new FileInputStream(f);
                        animView.setFailureListener(new SplashErrorHandler(this, animView));
                        animView.setAnimation(in, null);
                    } else if (AppUtils.fileExists(imgPath)) {
                        // The same LottieAnimationView, an ImageView subclass, shows the still
                        // image; a file BitmapFactory cannot decode gives a null bitmap.
                        LottieAnimationView animView2 = findViewById(R.id.animView);
                        findViewById(R.id.nonAnimView).setVisibility(View.GONE);
                        animView2.setVisibility(View.VISIBLE);
                        File imgFile = new File(imgPath);
                        if (imgFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            animView2.setImageBitmap(myBitmap);
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }
        // Clears per-session state left by an earlier visit: the cached profile data, the
        // analytics number and the pfshown flag.
        ProfileManager.getInstance().profileData = null;
        AnalyticsManager.getInstance(this).msisdn = "";
        PrefsStore.getInstance(this).putBoolean("pfshown", false);
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(StringResolver.getInstance().getFormattedString(this, "version", R.string.version, HeaderProvider.getInstance().getAppVersion(this)));
        // The logo slides in from 100 pixels to the right and the tagline from 100 pixels to the
        // left, while both arrows scale to full size.
        slideIn(100, findViewById(R.id.ivBSNL));
        slideIn(-100, findViewById(R.id.ivConnectingIndiaFaster));
        scaleAnimation(findViewById(R.id.ivArrowTop));
        scaleAnimation(findViewById(R.id.ivArrowBottom));
        try {
            // The WebView's default user agent is read once and cached; if creating the WebView
            // throws, the key stays empty and the next launch tries again.
            if (PrefsStore.getInstance(this).getString("User-Agent").trim().isEmpty()) {
                WebView webView = new WebView(this);
                PrefsStore.getInstance(this).putString("User-Agent", "" + webView.getSettings().getUserAgentString());
            }
        } catch (Exception e3) {
        }
        // startFetch runs after the cached splash duration, or after 1000 ms when none is stored
        // or the value is not positive. Example: a stored 2500 delays it by 2.5 s. The value read
        // here was written by handleSettingsResponse during an earlier launch.
        new Handler(Looper.getMainLooper()).postDelayed(() -> startFetch(), PrefsStore.getInstance(this).prefs.getLong("durInMillis", 0L) > 0 ? PrefsStore.getInstance(this).prefs.getLong("durInMillis", 0L) : 1000L);
        try {
            // Shortcuts are added when no settings are cached or their QUICKMENU is empty; cached
            // text that is not valid JSON throws, and no shortcuts are added.
            if (PrefsStore.getInstance(this).getString("globalsettings").isEmpty() || new JSONObject(PrefsStore.getInstance(this).getString("globalsettings")).optString("QUICKMENU").isEmpty()) {
                addAppShortcuts();
            }
        } catch (Exception e4) {
        }
        trackScreen("Splash Screen");
        // Both selections are cleared on each launch, so none from a previous session carries into
        // this one.
        PrefsStore.getInstance(this).remove("selectedMsisdn");
        PrefsStore.getInstance(this).remove("checkedMsisdn");
    }

    /**
     * ObjectAnimator.ofFloat with one value animates from the view's current scale to 1.0, on both
     * axes together over 700 ms; a view already at scale 1.0 shows no change.
     */
    public void scaleAnimation(View bsnlLogo) {
        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(bsnlLogo, "scaleX", 1.0f);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(bsnlLogo, "scaleY", 1.0f);
        scaleDown.setDuration(700L);
        scaleDown2.setDuration(700L);
        AnimatorSet scaleDown3 = new AnimatorSet();
        scaleDown3.play(scaleDown).with(scaleDown2);
        scaleDown3.start();
    }

    /**
     * Moves the view along x from direction pixels to its laid-out place over 700 ms. A repeat
     * count of 0 plays it once, so the repeat mode has no effect. The animation is attached with
     * setAnimation rather than started directly.
     */
    public final void slideIn(int direction, View topView) {
        float f = 0;
        TranslateAnimation animation = new TranslateAnimation(direction, f, f, f);
        animation.setDuration(700L);
        animation.setRepeatCount(0);
        animation.setRepeatMode(1);
        topView.setAnimation(animation);
    }

    // Compares the given version with the device's Android release; stops at the first equal part
    public final int compareOsVersion(String version) {
        String androidVersion = Build.VERSION.RELEASE;
        String[] v1 = version.split("\\.");
        String[] v2 = androidVersion.split("\\.");
        // Only parts present in both strings are compared, and every branch leaves the loop, so
        // the leading part alone decides the result. Examples against release "13": "12" gives -1,
        // "14" gives 1, "13" and "13.1" give 0. Integer.valueOf throws NumberFormatException on a
        // non-numeric or empty part, which callers must catch.
        int length = Math.min(v1.length, v2.length);
        int result = 0;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            int part1 = Integer.valueOf(v1[i]).intValue();
            int part2 = Integer.valueOf(v2[i]).intValue();
            if (part1 < part2) {
                result = -1;
                break;
            }
            if (part1 > part2) {
                result = 1;
                break;
            }
            if (part1 == part2) {
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Type doubles as the call identifier seen in onResponse/onError: 1 = gettoken, 2 =
     * settings, 3 = gettokensec. Only gettoken gets the shorter timeout.
     */
    public final void fetchData(int type, String serviceName) {
        // Any exception from building or running the request is swallowed here.
        try {
            ApiRequest req = new ApiRequest(this, this);
            req.showLoader = false;
            if (type == 1) {
                req.timeout = 2000;
            }
            // Every call sends an empty JSON object as the body.
            req.execute(type, serviceName, "{}");
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResponse(int callIdentifier, Object object) {
        try {
            JSONObject result = (JSONObject) object;
            // Both token calls return the same payload shape. A response without "data", or any
            // step that throws while handling it, takes the call's error path, as onError does.
            if (callIdentifier == 1 || callIdentifier == 3) {
                handleSettingsResponse(result.getJSONObject("data"));
            } else if (callIdentifier == 2) {
                JSONObject content = result.getJSONObject("data");
                AppConfig.getInstance().load(content);
                // The cached copy is the fallback loaded by onError when the settings call
                // fails.
                PrefsStore.getInstance(this).putString("globalsettings", content.toString());
            }
        } catch (Exception e) {
            // The code 0 passed here never equals -111, so a failed gettoken reply goes to
            // goToLanguageOrLogin without a gettokensec retry, and a failed settings reply falls
            // back to the cached copy.
            onError(callIdentifier, e.getMessage(), 0);
        }
    }

    /**
     * Handles failures by identifier. A gettoken failure with code -111 retries as gettokensec.
     * Any other gettoken failure, and every gettokensec failure, sends the user to language
     * selection or login. A settings failure loads the cached settings instead. Other identifiers
     * are ignored.
     */
    @Override
    public final void onError(int callIdentifier, String message, int errorCode) {
        try {
            if (callIdentifier == 1) {
                if (errorCode == -111) {
                    // Returns without navigating; the gettokensec reply or error then drives the
                    // flow.
                    fetchData(3, "gettokensec");
                    return;
                }
            } else {
                if (callIdentifier == 2) {
                    // If the stored text is not valid JSON, the constructor throws and the catch
                    // leaves AppConfig without settings.
                    String settings = PrefsStore.getInstance(this).getString("globalsettings");
                    AppConfig.getInstance().load(new JSONObject(settings));
                    return;
                }
                if (callIdentifier != 3) {
                    return;
                }
            }
            goToLanguageOrLogin();
        } catch (Exception e) {
        }
    }

    /**
     * Processes the token reply in a fixed order. It stores the token, queues the translation
     * download and checks for an app update. It then handles offline mode, the cached metadata and
     * the client fields, and finally requests permissions or navigates. A detected update returns
     * early, so no later preferences are written on that run and navigation is left to the dialog
     * callbacks. An offline reply also returns early, after opening OfflineActivity. It throws
     * JSONException when a present "info", "appver", "versioncontrol" or "pagemodule" value is not
     * an object.
     */
    public final void handleSettingsResponse(JSONObject data) throws JSONException {
        PrefsStore.getInstance(this).putString("tokenid", data.optString("tokenid"));
        JSONObject appVerObj = null;
        JSONObject info = null;
        this.clientFlag = data.optBoolean("clientid", false);
        boolean showDialog = false;
        if (data.has("info")) {
            info = data.getJSONObject("info");
            if (info.has("multilingual")) {
                JSONObject mLang = info.optJSONObject("multilingual");
                MultilangListener listener = new MultilangListener();
                DynamicAssetsRequest request = new DynamicAssetsRequest();
                // The duplicate check below keys on fileName plus uniqueId, here "multilang100",
                // compared ignoring case.
                request.uniqueId = 100;
                request.serverTimeStamp = mLang.optString("updated_date");
                request.partialDownloadLink = mLang.optString("delta_translations");
                request.downloadLink = mLang.optString("main_translations");
                request.fileName = "multilang";
                request.fileSubPath = "lang";
                request.folderName = "lang";
                request.requestJson = mLang;
                request.askUserToDownload = false;
                request.callback = listener;
                // Creates the shared manager on first use; later calls reuse it and its request
                // queue.
                if (DynamicAssetsManager.instance == null) {
                    DynamicAssetsManager.instance = new DynamicAssetsManager();
                }
                DynamicAssetsManager assetsManager = DynamicAssetsManager.instance;
                StringBuilder log = new StringBuilder();
                // Queue the request unless an equivalent one is already pending; drop empty slots on the way
                int index = assetsManager.mRequests.size();
                DynamicAssetsRequest existingRequest;
                while (true) {
                    if (--index < 0) {
                        existingRequest = null;
                        break;
                    }
                    DynamicAssetsRequest queued = (DynamicAssetsRequest) assetsManager.mRequests.get(index);
                    // Walking backwards lets empty slots be removed without shifting the indexes
                    // of entries not yet visited.
                    if (queued == null) {
                        assetsManager.mRequests.remove(index);
                        continue;
                    }
                    // A match is the same object, or the same fileName plus uniqueId ignoring case
                    // together with the identical callback instance.
                    if (queued == request || (queued.fileName + queued.uniqueId).equalsIgnoreCase(request.fileName + request.uniqueId) && queued.callback == request.callback) {
                        existingRequest = request;
                        break;
                    }
                }
                if (existingRequest == null) {
                    assetsManager.mRequests.add(request);
                }
                // First time means no true flag is stored under the folder path; the local
                // timestamp is kept under the folder path plus "_local". There are four branches
                // below. First time with a matching timestamp downloads directly, and first time
                // with a new timestamp calls startDownload with count 0. A repeat with a matching
                // timestamp downloads only if the asset is missing. A changed timestamp always
                // calls startDownload.
                boolean firstTime = !PrefsStore.getInstance(this).getBoolean(request.getFolderPath());
                String ourTimeStamp = request.serverTimeStamp;
                String localTimeStamp = PrefsStore.getInstance(this).getString(request.getFolderPath() + "_local");
                // The log grows across the branches, for example "spath: <url> FirstTime: Y, date
                // change: N, ".
                log.append("spath: " + mLang.optString("url") + " FirstTime: " + (firstTime ? "Y" : "N") + ", ");
                if (firstTime) {
                    if (localTimeStamp.equalsIgnoreCase(ourTimeStamp)) {
                        // append returns the same builder, so dateLog and log are one object and
                        // the downloader keeps appending to it.
                        StringBuilder dateLog = log.append("date change: N, ");
                        try {
                            String assetsPath = "/assets/(DYNPATH)/".replace("(DYNPATH)", request.getFolderPath());
                            String tempPath = "/assets/(DYNPATH)temp/".replace("(DYNPATH)", request.getFolderPath());
                            FileDownloader downloader = new FileDownloader(this, assetsManager);
                            // First-time download with unchanged timestamp goes straight to a
                            // FileDownloader. It writes through a temp folder beside the assets
                            // folder.
                            downloader.assetVersion = request.uniqueId;
                            downloader.assetName = request.fileName;
                            downloader.targetDir = assetsPath;
                            downloader.extractDir = tempPath;
                            downloader.log = dateLog;
                            String downloadLink = request.downloadLink;
                            // The download runs on a new plain thread, so this method continues
                            // before it finishes.
                            new Thread(new DownloadRunnable(downloader, downloadLink, 1)).start();
                        } catch (Exception e) {
                        }
                    } else {
                        log.append("date change: Y, ");
                        assetsManager.startDownload(this, request, 0, log);
                    }
                } else if (localTimeStamp.equalsIgnoreCase(ourTimeStamp)) {
                    // An asset already on disk is kept: the request gets status 0, markFailed is
                    // called with code 0, and no download starts.
                    if (assetsManager.isAssetPresent(this, request.getFolderPath(), request.fileSubPath)) {
                        request.status = 0;
                        assetsManager.markFailed(0, request.uniqueId, request.requestJson);
                    } else {
                        boolean available = assetsManager.isAssetPresent(this, request.getFolderPath(), request.fileSubPath);
                        int count = available ? 1 : 0;
                        // The count is 1 when the asset is present and 0 otherwise.
                        assetsManager.startDownload(this, request, count, log);
                    }
                } else {
                    boolean available2 = assetsManager.isAssetPresent(this, request.getFolderPath(), request.fileSubPath);
                    if (available2) {
                        request.status = 0;
                        assetsManager.markFailed(0, request.uniqueId, request.requestJson);
                        // A delta link is used only when it is non-empty and not the literal text
                        // "null", which optString yields for a JSON null; the request is then
                        // flagged for a partial download.
                        if (!TextUtils.isEmpty(request.partialDownloadLink) && !"null".equalsIgnoreCase(request.partialDownloadLink)) {
                            log.append("partial download, ");
                            request.partialDownload = true;
                        }
                    }
                    // Present or not, a changed timestamp reaches startDownload, with count 1 when
                    // the asset is on disk.
                    boolean available3 = assetsManager.isAssetPresent(this, request.getFolderPath(), request.fileSubPath);
                    int count2 = available3 ? 1 : 0;
                    assetsManager.startDownload(this, request, count2, log);
                }
            }
        }
        if (data.has("appver")) {
            JSONObject appVerObj2 = data.getJSONObject("appver");
            appVerObj = appVerObj2;
        }
        if (appVerObj != null) {
            String apiVersion = appVerObj.optString("version").trim();
            // An empty or missing server version is treated as "1.0.0".
            String apiVersion2 = apiVersion.length() > 0 ? apiVersion : "1.0.0";
            String installedVersion = HeaderProvider.getInstance().getAppVersion(this);
            String[] vArr1 = apiVersion2.split("\\.");
            String[] vArr2 = installedVersion.split("\\.");
            int i = 0;
            // Skips leading parts that are equal as strings.
            while (i < vArr1.length && i < vArr2.length && (vArr1[i].equals(vArr2[i]))) {
                i++;
            }
            // Compares the first differing part as numbers, or the part counts when one version is
            // a prefix of the other. Examples with installed "2.0.5": server "2.1.0" stops at
            // index 1 and gives 1, an update; "2.0.5" gives 0; "2.0" gives -1 by length. A
            // non-numeric differing part throws NumberFormatException, which onResponse routes to
            // onError.
            int updatefound = i < vArr1.length && i < vArr2.length ? Integer.compare(Integer.valueOf(vArr1[i]).compareTo(Integer.valueOf(vArr2[i])), 0) : Integer.compare(vArr1.length, vArr2.length);
            boolean mandatory = appVerObj.optBoolean("mandatory");
            if (updatefound > 0) {
                // Without Play services the update is offered through the store dialog
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != 0) {
                    // A mandatory update gets an empty cancel label.
                    String cancelLabel = mandatory ? "" : StringResolver.getInstance().getString(this, "cancel", R.string.cancel);
                    showConfirmDialog(AppUtils.optTrimmedString(appVerObj, "title", StringResolver.getInstance().getString(this, "appupdate", R.string.appupdate)), AppUtils.optTrimmedString(appVerObj, "forceupdatedesc", StringResolver.getInstance().getString(this, "utategnf", R.string.utategnf)), AppUtils.optTrimmedString(appVerObj, "buttontext", StringResolver.getInstance().getString(this, "update", R.string.update)), cancelLabel, this, appVerObj);
                } else {
                    ((BSNLApp) getApplicationContext()).initialize(mandatory, appVerObj, false);
                }
                // A detected update ends this method at the check below; the flow resumes from the
                // dialog or update callbacks.
                showDialog = true;
            }
        }
        if (showDialog) {
            return;
        }
        // An offline reply opens OfflineActivity with the message and timer strings and finishes,
        // skipping all later caching and navigation.
        if (data.has("offline") && data.optBoolean("offline", false)) {
            Class cls = OfflineActivity.class;
            Intent intent = new Intent(this, (Class<?>) cls);
            intent.putExtra("offlinemsg", data.optString("offlinemsg"));
            intent.putExtra("offlinetimer", data.optString("offlinetimer"));
            startIntentFade(intent);
            finish();
            return;
        }
        if (data.has("versioncontrol")) {
            JSONObject vControl = data.getJSONObject("versioncontrol");
            // optLong gives 0 for a missing or non-numeric field, so the stored text is then "0".
            // Without a versioncontrol object, both times are reset to empty strings below.
            PrefsStore.getInstance(this).putString("allpromobannertime", "" + vControl.optLong("topbanner"));
            if (vControl.has("pagemodule")) {
                JSONObject pModule = vControl.getJSONObject("pagemodule");
                PrefsStore.getInstance(this).putString("homemodulestime", "" + pModule.optLong("home"));
            }
            // The Firebase flag is updated only when versioncontrol is present.
            AnalyticsManager.getInstance(this).firebaseEnabled = vControl.optBoolean("firebase", false);
        } else {
            PrefsStore.getInstance(this).putString("allpromobannertime", "");
            PrefsStore.getInstance(this).putString("homemodulestime", "");
        }
        if (info != null) {
            if (info.has("splash")) {
                JSONObject splash = info.optJSONObject("splash");
                // A new splash asset is fetched when the server has a date and none is stored, or
                // when AppUtils.isDateBefore reports the stored date as earlier than the server's.
                // The server date is stored afterwards whether or not a download started. onCreate
                // later looks for splash.json and splashbg.jpg in the files directory.
                if ((!TextUtils.isEmpty(splash.optString("updated_date")) && TextUtils.isEmpty(PrefsStore.getInstance(this).getString("splashUrlLastUpdated"))) || AppUtils.isDateBefore(PrefsStore.getInstance(this).getString("splashUrlLastUpdated"), splash.optString("updated_date"))) {
                    downloadAsset(splash.optString("splash_url"), "splash.json", "splashbg");
                }
                PrefsStore.getInstance(this).putString("splashUrlLastUpdated", splash.optString("updated_date"));
                // These three values decide on the next launch whether onCreate shows the custom
                // splash.
                PrefsStore.getInstance(this).putBoolean("show_in_android", splash.optBoolean("show_in_android"));
                PrefsStore.getInstance(this).putString("restrict_on_app_versions", splash.optString("restrict_on_app_versions"));
                PrefsStore.getInstance(this).putString("restrict_on_android_versions", splash.optString("restrict_on_android_versions"));
                PrefsStore prefsStore = PrefsStore.getInstance(this);
                // A missing or non-numeric duration stores 0, which onCreate reads as its 1000 ms
                // default.
                long duration = splash.optLong("duration_milli_secs");
                SharedPreferences.Editor editor = prefsStore.prefs.edit();
                editor.putLong("durInMillis", duration);
                editor.apply();
            }
            if (info.has("login")) {
                JSONObject login = info.optJSONObject("login");
                if ((!TextUtils.isEmpty(login.optString("updated_date")) && TextUtils.isEmpty(PrefsStore.getInstance(this).getString("loginUrlLastUpdated"))) || AppUtils.isDateBefore(PrefsStore.getInstance(this).getString("loginUrlLastUpdated"), login.optString("updated_date"))) {
                    // The login URL is replaced only under the same newer-date rule, while its
                    // date is stored either way.
                    PrefsStore.getInstance(this).putString("loginUrl", login.optString("login_url"));
                }
                PrefsStore.getInstance(this).putString("loginUrlLastUpdated", login.optString("updated_date"));
            }
            // promotionShown is set even when no promotion object follows.
            if (info.optString("show_promotion").equalsIgnoreCase("1")) {
                this.promotionShown = true;
                if (info.has("promotion")) {
                    this.promotion = info.optJSONObject("promotion");
                    // The promotion is cached with showPromo set to true, and its asset is fetched
                    // under the same newer-date rule as the splash.
                    PrefsStore.getInstance(this).putString("promoObject", this.promotion.toString());
                    PrefsStore.getInstance(this).putBoolean("showPromo", true);
                    if ((!TextUtils.isEmpty(this.promotion.optString("updated_date")) && TextUtils.isEmpty(PrefsStore.getInstance(this).getString("promoUrlLastUpdated"))) || AppUtils.isDateBefore(PrefsStore.getInstance(this).getString("promoUrlLastUpdated"), this.promotion.optString("updated_date"))) {
                        String promoUrl = this.promotion.optString("promo_url");
                        downloadAsset(promoUrl, "promo.json", "promobg");
                    }
                    PrefsStore.getInstance(this).putString("promoUrlLastUpdated", this.promotion.optString("updated_date"));
                }
            }
        }
        // Banners and user fields are refreshed only for client users; the banner time passed is
        // the one just stored, or empty when versioncontrol was absent.
        if (this.clientFlag) {
            BannerManager.getInstance().refreshBanners(getApplicationContext(), PrefsStore.getInstance(this).getString("allpromobannertime"));
            PrefsStore.getInstance(this).putBoolean("isbsnl", data.optBoolean("isbsnl"));
            PrefsStore.getInstance(this).putBoolean("newuser", data.optBoolean("newuser"));
            PrefsStore.getInstance(this).putString("usertype", data.optString("usertype"));
        }
        boolean permissionsRequired = false;
        // API 33 and above also asks for the notification permission.
        String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS"};
        }
        // Below API 23 the check is skipped and navigation follows directly; checkSelfPermission
        // returns 0 for a granted permission.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                    permissionsRequired = true;
                }
            }
        }
        if (permissionsRequired) {
            // The full list is requested even if only one permission is missing; request code 100
            // makes onRequestPermissionsResult navigate whatever the user grants.
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            navigateToHome();
        }
    }

    /**
     * Runs a ResourceDownloadTask with the URL as its only argument; the JSON and asset names go
     * to its constructor.
     */
    public final void downloadAsset(String downloadUrl, String jsonName, String assetName) {
        ResourceDownloadTask task = new ResourceDownloadTask(this, jsonName, assetName);
        task.execute(new String[]{downloadUrl});
    }

    @Override
    public final void onDestroy() {
        // Undoes the receiver registration made by getConnectivityHelper; if unregistering throws,
        // the registered flag stays true.
        ConnectionState connectionState = this.connectivityHelper;
        if (connectionState != null) {
            connectionState.connectivityManager = null;
            NetworkChangeReceiver receiver = connectionState.receiver;
            if (receiver != null && connectionState.receiverRegistered) {
                try {
                    connectionState.context.unregisterReceiver(receiver);
                    connectionState.receiverRegistered = false;
                } catch (Exception e) {
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Picks the next screen. With no language chosen, language selection receives the client flag.
     * Client users who have not seen the tutorial go to launchStartUp. Other client users go to
     * PromotionActivity or MyBSNL, and non-clients go to LoginActivity. Example: language "en",
     * clientFlag true, tutorialshown true and promotionShown false give MyBSNL.
     */
    public final void navigateToHome() {
        if (PrefsStore.getInstance(this).getString("language").trim().isEmpty()) {
            startActivityWithExtra(LanguageSelectionActivity.class, "clientid", "" + this.clientFlag);
        } else {
            Class cls;
            if (this.clientFlag) {
                if (!PrefsStore.getInstance(this).getBoolean("tutorialshown")) {
                    launchStartUp();
                    // This path returns before finish; launchStartUp finishes only when it starts
                    // StartUpActivity.
                    return;
                }
                cls = this.promotionShown ? PromotionActivity.class : MyBSNL.class;
            } else {
                cls = LoginActivity.class;
            }
            startActivityFade(cls);
        }
        finish();
    }

    /**
     * Used on token failures: it never reaches the home flow, only language selection or
     * LoginActivity, and then finishes the activity.
     */
    public final void goToLanguageOrLogin() {
        if (PrefsStore.getInstance(this).getString("language").trim().isEmpty()) {
            startActivityWithExtra(LanguageSelectionActivity.class, "clientid", "" + this.clientFlag);
        } else {
            startActivityFade(LoginActivity.class);
        }
        finish();
    }

    /**
     * Dismiss type 0 continues into launchStartUp, and type 1 opens MyBSNL and finishes; other
     * types do nothing.
     */
    @Override
    public final void onDismiss(int type) {
        if (type == 0) {
            launchStartUp();
        } else if (type == 1) {
            startActivityFade(MyBSNL.class);
            finish();
        }
    }

    /**
     * With the startup tag present, StartUpActivity is started by its explicit class name and this
     * activity finishes; otherwise the controller runs its startup sequence.
     */
    public final void launchStartUp() {
        if (getUpdateHelper().hasStartupTag()) {
            Intent intent = new Intent();
            intent.setClassName("com.solletor.bsnl.selfcare", "com.branovo.mybsnl.startup.activities.StartUpActivity");
            startActivity(intent);
            finish();
            return;
        }
        // Results come back through onNegative; types 2 and 5 continue to navigateToHome.
        getUpdateHelper().resultListener = this;
        getUpdateHelper().runStartup();
    }

    public final StartupDialogController getUpdateHelper() {
        if (this.updateHelper == null) {
            this.updateHelper = new StartupDialogController(this);
        }
        return this.updateHelper;
    }

    /**
     * Builds the ConnectionState once and registers a NetworkChangeReceiver for
     * CONNECTIVITY_CHANGE, marking receiverRegistered so onDestroy can unregister it. Later calls
     * return the same object without registering again.
     */
    public final ConnectionState getConnectivityHelper() {
        if (this.connectivityHelper == null) {
            ConnectionState connectionState = new ConnectionState();
            this.connectivityHelper = connectionState;
            connectionState.connectivityManager = (ConnectivityManager) getSystemService("connectivity");
            connectionState.context = this;
            ConnectionState helper = this.connectivityHelper;
            helper.listener = this;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (helper.receiver == null) {
                NetworkChangeReceiver receiver = helper.receiver = new NetworkChangeReceiver(helper);
                helper.context.registerReceiver(receiver, filter);
                helper.receiverRegistered = true;
            }
        }
        return this.connectivityHelper;
    }

    public final void startFetch() {
        ConnectionState connectionState = getConnectivityHelper();
        // onDestroy clears the manager, so it is restored here before use.
        if (connectionState.connectivityManager == null) {
            connectionState.connectivityManager = (ConnectivityManager) getSystemService("connectivity");
            connectionState.context = this;
        }
        NetworkInfo activeNetworkInfo = connectionState.connectivityManager.getActiveNetworkInfo();
        // Wi-Fi uses gettokensec directly (identifier 3), and other networks use gettoken
        // (identifier 1). The settings request is sent in both cases, so the two replies can
        // arrive in either order.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Network type 1 is Wi-Fi
            if (getConnectivityHelper().connectivityManager.getNetworkInfo(1).isConnected()) {
                fetchData(3, "gettokensec");
            } else {
                fetchData(1, "gettoken");
            }
            try {
                ApiRequest req = new ApiRequest(this, this);
                req.showLoader = false;
                // Identifier 2 asks for the MOBAPP_SETTINGS module; onResponse loads and caches
                // it.
                req.execute(2, "getvalue", "{\"module\": \"MOBAPP_SETTINGS\"}");
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Action 3 makes onPositive finish the activity when the user confirms.
        showAlertDialog(R.drawable.ic_failure_illustration, StringResolver.getInstance().getString(this, "oops", R.string.oops), StringResolver.getInstance().getString(this, "cyicpta", R.string.cyicpta), 3, StringResolver.getInstance().getString(this, "oktxt", R.string.oktxt), "", this, null, false);
    }

    /**
     * Navigates whatever the request code.
     */
    @Override
    public final void onPermissionResult(int requestCode) {
        navigateToHome();
    }

    /**
     * Cancel paths of dialogs with types 2 and 5 continue to navigateToHome; other types leave the
     * screen as it is.
     */
    @Override
    public final void onNegative(int type, Object data) {
        if (type == 2 || type == 5) {
            navigateToHome();
        }
    }

    /**
     * Action 2 starts the update through BSNLApp when Play services are available, and opens the
     * store page otherwise. Actions 3 and 4 finish the activity. Action 5 completes a downloaded
     * update when the tracker and its manager exist. Other actions do nothing.
     */
    @Override
    public final void onPositive(int action, Object data) {
        if (action == 2) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0) {
                JSONObject appObj = (JSONObject) data;
                boolean isMandatory = appObj.optBoolean("mandatory", false);
                ((BSNLApp) getApplicationContext()).initialize(isMandatory, appObj, true);
                return;
            }
            String packageName = "market://details?id=" + getPackageName();
            openUrl(packageName);
        } else if (action != 3 && action != 4) {
            if (action == 5) {
                InstallUpdateTracker handler = ((BSNLApp) getApplicationContext()).startupHelper;
                if (handler != null) {
                    AppUpdateManager updateManager = handler.updateManager;
                    if (updateManager != null) {
                        updateManager.completeUpdate();
                    }
                    return;
                }
            }
            return;
        }
        finish();
    }

    /**
     * Only request code 11 is handled. A cancelled result (resultCode 0) finishes the activity
     * when the tracker wants a restart. Without a restart, any result navigates. A restart with
     * any other result does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            InstallUpdateTracker receiver = ((BSNLApp) getApplication()).startupHelper;
            boolean isRestart = receiver != null && receiver.restartOnReady;
            if (resultCode == 0 && isRestart) {
                finish();
            } else if (!isRestart) {
                navigateToHome();
            }
        }
    }

    /**
     * Types 2 and 3 go straight to navigateToHome. Type 1 offers an install with action 5, whose
     * buttons come back to onPositive or onNegative. Type 4 shows the same update dialog as
     * handleSettingsResponse, with no cancel label when the update is mandatory. Other types do
     * nothing.
     */
    @Override
    public final void showUpdateDialog(int type, JSONObject configData) {
        if (type != 2 && type != 3) {
            if (type == 1) {
                showAlertDialog(R.drawable.app_update, StringResolver.getInstance().getString(this, "install_update", R.string.install_update), StringResolver.getInstance().getString(this, "auidwylti", R.string.auidwylti), 5, StringResolver.getInstance().getString(this, "install", R.string.install), StringResolver.getInstance().getString(this, "not_now", R.string.not_now), this, null, true);
                return;
            }
            if (type != 4) {
                return;
            }
            boolean forceUpdate = configData.optBoolean("mandatory", false);
            String cancelLabel = forceUpdate ? "" : StringResolver.getInstance().getString(this, "cancel", R.string.cancel);
            showConfirmDialog(AppUtils.optTrimmedString(configData, "title", StringResolver.getInstance().getString(this, "appupdate", R.string.appupdate)), AppUtils.optTrimmedString(configData, "forceupdatedesc", StringResolver.getInstance().getString(this, "utategnf", R.string.utategnf)), AppUtils.optTrimmedString(configData, "buttontext", StringResolver.getInstance().getString(this, "update", R.string.update)), cancelLabel, this, configData);
            return;
        }
        navigateToHome();
    }

    /**
     * Request code 100, used by handleSettingsResponse, navigates regardless of the grant results.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            navigateToHome();
        }
    }
}
