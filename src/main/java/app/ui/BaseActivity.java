/*
 * Base screen for the app's activities. At creation it forces light mode, applies the saved
 * language and loads that language's string file, then ends the activity if root or emulator
 * checks match. Subclasses use its helpers to show dialog fragments through the support fragment
 * manager, to load images with Glide (some with the stored token header) and to show one top
 * snackbar at a time. Dialog setup travels in a Bundle plus public fields such as callback and
 * data. Navigation helpers copy push, promo and action_url extras from the launching intent into
 * each next intent, while saveUserData and clearUserPrefs write and remove session keys in
 * PrefsStore.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.DialogCallback;

import app.core.AnalyticsManager;
import app.core.NotificationStore;
import app.core.PermissionHelper;
import app.core.PrefsStore;
import app.core.RootChecker;
import app.core.StringResolver;

import app.dialogs.BalanceTransferDialogFragment;
import app.dialogs.BottomMessageDialog;
import app.dialogs.InAppNotificationDialog;
import app.dialogs.OtpDialogFragment;
import app.dialogs.PackInfoConfirmDialog;
import app.dialogs.PackInfoDialog;
import app.dialogs.SearchableListSheet;
import app.dialogs.UpdateDialogFragment;

import app.ui2.InstallUpdateTracker;

import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.BSNLApp;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.SplashActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on first use by getDialogState, so callers should go through that getter rather than
     * read the field directly.
     */
    public PermissionHelper dialogState;
    /**
     * While true, showPageNotifications shows nothing and leaves the page's notifications in the
     * store for a later call.
     */
    public boolean notificationsPaused;
    /**
     * Built once by getResources and returned on every later call; setLanguage updates this same
     * object.
     */
    public Resources cachedResources;
    /**
     * The snackbar now on screen, dismissed before a new one replaces it, so at most one is shown
     * by these helpers.
     */
    public TopSnackbar snackbar = null;
    public String lastTitle = "";
    /**
     * The action_url of a tapped promotion, kept for the screen that opens next.
     */
    public String actionUrl = "";

    /**
     * Builds a confirm dialog with the launcher icon and a fixed request id of 2. A JSONObject
     * payload also supplies its "bgimgurl" as the background image; any other payload adds no
     * image. Exceptions are swallowed, so a failure (for example showing after the state is saved)
     * simply shows nothing.
     */
    public final void showConfirmDialog(String title, String msg, String pos, String neg, DialogCallback callback, Object object) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("drawableId", R.mipmap.ic_launcher);
            bundle.putString("title", title);
            bundle.putString("message", msg);
            bundle.putInt("requestId", 2);
            bundle.putString("positiveBut", pos);
            bundle.putString("negativeBut", neg);
            if (object instanceof JSONObject) {
                bundle.putString("bgImage", ((JSONObject) object).optString("bgimgurl"));
            }
            UpdateDialogFragment dialog = new UpdateDialogFragment();
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.data = object;

            dialog.show(getSupportFragmentManager(), UpdateDialogFragment.class.getName());
        } catch (Exception ignored) {
        }

    }

    public final void addAppShortcuts() {
        try {
            // Every dynamic shortcut is removed first, so afterwards only the two built here
            // remain.
            ShortcutManagerCompat.removeAllDynamicShortcuts(this);

            // Both shortcuts open SplashActivity with an action_url extra, which copyIntentExtras
            // later forwards to the screens that follow.
            final Intent icon1 = new Intent(this, SplashActivity.class);
            icon1.setAction(Intent.ACTION_VIEW);
            icon1.putExtra("action_url", "recharge");
            icon1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            final Intent icon2 = new Intent(this, SplashActivity.class);
            icon2.setAction(Intent.ACTION_VIEW);
            icon2.putExtra("action_url", "paybill");
            icon2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // build() throws on an empty label or no intent, before either shortcut is added.
            ShortcutInfoCompat sb1 = new ShortcutInfoCompat.Builder(this, "recharge")
                    .setShortLabel(StringResolver.getInstance().getString(this
                    , "recharge", R.string.recharge))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.recharge))
                    .setIntents(new Intent[]{icon1}).build();
            ShortcutInfoCompat sb2 = new ShortcutInfoCompat.Builder(this, "paybill")
                    .setShortLabel(StringResolver.getInstance().getString(this
                            , "paybill", R.string.paybill))
                    .setIcon(IconCompat.createWithResource(this, R.drawable.paybill))
                    .setIntents(new Intent[]{icon2}).build();
            ShortcutManagerCompat.pushDynamicShortcut(this, sb1);
            ShortcutManagerCompat.pushDynamicShortcut(this, sb2);
        } catch (Exception ignored) {
        }
    }


    /**
     * Finds the first page whose "pagename" matches case-insensitively and shows its notifications
     * in an InAppNotificationDialog. A missing page, a bad entry or an empty array leaves nothing
     * to show.
     */
    public final void showPageNotifications(String pagename) {
        NotificationStore store = NotificationStore.getInstance(this);
        JSONArray notifications = null;
        try {
            JSONArray pages = store.notificationPages;
            if (pages != null && pages.length() > 0) {
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject page = pages.getJSONObject(i);
                    if (page.optString("pagename").equalsIgnoreCase(pagename)) {
                        notifications = page.getJSONArray("notifications");
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Falling back to an empty array keeps the length check below from failing when no page
        // matched.
        if (notifications == null) {
            notifications = new JSONArray();
        }
        if (notifications.length() > 0 && !notificationsPaused) {
            showListFragment(notifications);
            // The page's notifications are shown once, then dropped from the store
            NotificationStore updatedStore = NotificationStore.getInstance(this);
            // The matching page entry is removed once, just after its notifications are shown, so
            // a return to the same page does not show them again. Only the first match is removed.
            try {
                JSONArray pages = updatedStore.notificationPages;
                if (pages != null && pages.length() > 0) {
                    for (int i = 0; i < pages.length(); i++) {
                        if (pages.getJSONObject(i).optString("pagename").equalsIgnoreCase(pagename)) {
                            pages.remove(i);
                            return;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fetches the image as a bitmap with 15-pixel rounded corners and hands it to the Lottie view
     * through BitmapViewTarget. The request is tied to this activity's lifecycle.
     */
    public void loadImageIntoAnimation(String URL, LottieAnimationView view) {
        try {
            final RequestBuilder<Bitmap> request = Glide.with(this)
                    .asBitmap()
                    .load(URL)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)));
            BitmapViewTarget target = new BitmapViewTarget(view);
            request.into(target);
        } catch (Exception ignored) {
        }
    }

    /**
     * Skips the load when the given activity is destroyed or finishing, because Glide cannot start
     * a request for such an activity. A null activity, or one that is neither an AppCompatActivity
     * nor a FragmentActivity, skips the check. Any exception from Glide is swallowed.
     */
    public final void loadImageSafely(Activity aActivity, ImageView image, String URL, int placeholderId) {
        try {
            boolean isInValid = false;
            if (aActivity != null) {
                if (aActivity instanceof AppCompatActivity) {
                    isInValid = (aActivity).isDestroyed() || (aActivity).isFinishing();
                } else if (aActivity instanceof FragmentActivity) {
                    isInValid = (aActivity).isDestroyed() || (aActivity).isFinishing();
                }
            }
            if (isInValid) return;

            Glide.with(aActivity)
                    .load(URL)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .into(image);

        } catch (Exception ignored) {

        }
    }

    /**
     * The placeholder id also serves as the error image, so a failed load leaves the placeholder
     * in place.
     */
    public final void loadImage(String URL, ImageView image, int placeholderId) {
        try {
            Glide.with(this)
                    .load(URL)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(image);

        } catch (Exception ignored) {
        }
    }


    @Override
    public final Resources getResources() {
        if (cachedResources == null) {
            Resources originalResources = super.getResources();
            Configuration config = originalResources.getConfiguration();
            Resources safeResources;

            if (isResourceFormatUnsafe()) {
                safeResources = new FormatSafeResources(originalResources.getAssets(),
                        originalResources.getDisplayMetrics(),
                        config);
            } else {
                safeResources = new Resources(originalResources.getAssets(),
                        originalResources.getDisplayMetrics(),
                        config);
            }
            cachedResources = safeResources;
        }
        return cachedResources;
    }


    private boolean isResourceFormatUnsafe() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Sends the saved "tokenid" preference as the X-IMI-TOKENID request header. That key is
     * written by saveUserData and removed by clearUserPrefs.
     */
    public final void loadAuthenticatedImage(String url, ImageView view, int placeholderId) {
        try {
            LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
            headersBuilder.addHeader("X-IMI-TOKENID", PrefsStore.getInstance(this).getString("tokenid"));
            LazyHeaders headers = headersBuilder.build();
            GlideUrl authUrl = new GlideUrl(url, headers);

            Glide.with(this)
                    .load(authUrl)
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(view);
        } catch (Exception ignored) {
        }
    }


    /**
     * Reads <language directory><lang>.json and parses it into StringResolver's config. A missing
     * file returns early, and a parse or read error is printed, so in both cases the config loaded
     * earlier stays in use.
     */
    public final void loadConfigFile(String lang) {
        String filePath = AppUtils.getLanguageDirectory(this) + lang + ".json";
        File file = new File(filePath);
        if (!file.exists()) return;
        try {
            InputStream stream = new FileInputStream(file);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            String json = new String(buffer, "UTF-8");
            StringResolver.getInstance().config = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the object as a JSON string under "object" with request id 20. A null object throws
     * inside the try, so no dialog is shown.
     */
    public final void showFeedbackDialog(JSONObject o, DialogCallback callback) {
        try {
            BalanceTransferDialogFragment dialog = new BalanceTransferDialogFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("object", o.toString());
            bundle1.putInt("aRequestId", 20);
            dialog.setArguments(bundle1);
            dialog.callback = callback;
            dialog.show(getSupportFragmentManager(), BalanceTransferDialogFragment.class.getName());
        } catch (Exception ignored) {
        }
    }

    /**
     * An empty positive label falls back to the resolved "yes" string. alertType controls the
     * close button. A null msg throws at the equalsIgnoreCase call and is swallowed, so no dialog
     * appears.
     */
    public final void showAlertDialog(int drawableId, String title, String msg, int requestId, String pos, String neg,
                                      DialogCallback callback, Object object, boolean alertType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("drawableId", drawableId);
            bundle.putString("title", title);
            bundle.putString("message", msg);
            bundle.putInt("requestId", requestId);
            String positvieButton = TextUtils.isEmpty(pos) ? StringResolver.getInstance().getString(this, "yes",
                    R.string.yes) : pos;
            bundle.putString("positiveBut", positvieButton);
            bundle.putString("negativeBut", neg);
            bundle.putBoolean("showclose", alertType);
            String slwfString = StringResolver.getInstance().getString(this, "slwf",
                    R.string.slwf);
            // Only when the message equals the resolved "slwf" text, ignoring case, does the
            // dialog get the closeCallback flag.
            if (msg.equalsIgnoreCase(slwfString)) {
                bundle.putBoolean("closeCallback", true);
            }
            BottomMessageDialog dialog = new BottomMessageDialog();
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.data = object;
            dialog.context = this;

            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        } catch (Exception ignored) {
        }

    }


    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so the delegate applies light mode from the first layout.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(bundle);
        // setLanguage saves this value back, updates the cached Resources and loads the matching
        // string file before any subclass sets up its views.
        final String language = PrefsStore.getInstance(this).getString("language");
        setLanguage(language);
        PrefsStore.getInstance(this).getString("language").trim().length();

        // Root detection: test-keys build, su binaries, "which su", busybox and known packages
        boolean isDeviceRooted = false;
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            isDeviceRooted = true;
        } else {
            String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                    "/data/local/su"};
            for (String path : suPaths) {
                if (new File(path).exists()) {
                    isDeviceRooted = true;
                    break;
                }
            }
            if (!isDeviceRooted) {
                Process process = null;
                try {
                    // A non-null first line from which means su was found on the PATH. If the
                    // command is missing or fails, the exception is ignored and the result stays
                    // false.
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    String line;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        line = reader.readLine();
                    }
                    isDeviceRooted = line != null;
                } catch (Exception ignored) {
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
            if (!isDeviceRooted) {
                for (String path : RootChecker.BINARY_PATHS) {
                    if (new File(path, "busybox").exists()) {
                        isDeviceRooted = true;
                        break;
                    }
                }
            }
            if (!isDeviceRooted) {
                ArrayList<String> packages = new ArrayList<>();
                packages.addAll(Arrays.asList(RootChecker.KNOWN_PACKAGES));
                isDeviceRooted = RootChecker.isAnyPackageInstalled(packages, this)
                        || RootChecker.isAnyPackageInstalled(new ArrayList<>(Arrays.asList(RootChecker.EXTRA_PACKAGES)), this);
            }
        }
        // On a rooted device the message is shown and the activity finishes without running the
        // emulator check. showTopSnackbar shows nothing if the content view has no child yet.
        if (isDeviceRooted) {
            showTopSnackbar(StringResolver.getInstance().getString(this, "dir",
                    R.string.dir));
            finish();
            return;
        }


        // Emulator detection from build properties
        boolean isDeviceEmulator = true;
        try {
            final String FINGERPRINT = Build.FINGERPRINT;
            isDeviceEmulator = FINGERPRINT.startsWith("generic") || FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)
                    || Build.HARDWARE.contains("goldfish")
                    || Build.HARDWARE.contains("ranchu")
                    || Build.PRODUCT.contains("sdk_google")
                    || Build.PRODUCT.contains("google_sdk")
                    || Build.PRODUCT.contains("sdk")
                    || Build.PRODUCT.contains("sdk_x86")
                    || Build.PRODUCT.contains("vbox86p")
                    || Build.PRODUCT.contains("emulator")
                    || Build.PRODUCT.contains("simulator");
        } catch (Exception ignored) {
            // If reading the build properties throws, the device is treated as a real one.
            isDeviceEmulator = false;
        }
        if (isDeviceEmulator) {
            finish();
        }

    }

    /**
     * Shows an image dialog with a close button and no negative button. isClickable sets
     * "showfullimg", which the dialog receives as its full-image flag.
     */
    public final void showImageDialog(String URL, String title, String message, int requestId, String pos,
                                      DialogCallback callback, Object object, boolean isClickable) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("imageurl", URL);
            bundle.putString("title", title);
            bundle.putString("message", message);
            bundle.putInt("requestId", requestId);
            bundle.putString("positiveBut", pos);
            bundle.putString("negativeBut", "");
            bundle.putBoolean("showclose", true);
            bundle.putBoolean("showfullimg", isClickable);

            BottomMessageDialog dialog = new BottomMessageDialog();
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.data = object;
            dialog.context = this;
            dialog.show(getSupportFragmentManager(), BottomMessageDialog.class.getName());
        } catch (Exception ignored) {
        }

    }

    /**
     * Uses request id 19. The user data and promos travel as JSON strings under "object" and
     * "aPromos".
     */
    public final void showPromoDialog(JSONObject userData, JSONArray promos, DialogCallback callback) {
        try {
            PackInfoConfirmDialog dialog = new PackInfoConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("aRequestId", 19);
            bundle.putString("object", userData.toString());
            bundle.putString("aPromos", promos.toString());
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.show(getSupportFragmentManager(), PackInfoConfirmDialog.class.getName());
        } catch (Exception ignored) {
        }
    }


    /**
     * Only the object goes in the Bundle; the offer id and the subscribed flag are set directly as
     * dialog fields.
     */
    public final void showDetailsDialog(JSONObject object, String offerId, boolean isSubscribedOffers) {
        try {
            PackInfoDialog dialog = new PackInfoDialog();
            Bundle bundle = new Bundle();
            bundle.putString("object", object.toString());
            dialog.setArguments(bundle);
            dialog.promoCode = offerId;
            dialog.isRegistered = isSubscribedOffers;
            dialog.show(getSupportFragmentManager(), PackInfoDialog.class.getName());
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the list with request id 1 and the search field on.
     */
    public final void showSearchDialog(JSONArray entries, DialogCallback callback, String title) {
        try {
            Bundle bundle = new Bundle();
            SearchableListSheet dialog = new SearchableListSheet();
            // setArguments keeps this same Bundle, so the values put after it still reach the
            // dialog.
            dialog.setArguments(bundle);
            bundle.putInt("requestId", 1);
            bundle.putBoolean("showSearch", true);
            dialog.callback = callback;
            dialog.items = entries;
            dialog.title = title;
            dialog.show(getSupportFragmentManager(), SearchableListSheet.class.getName());
        } catch (Exception ignored) {
        }
    }

    /**
     * As above, with the request id and the search field chosen by the caller.
     */
    public final void showSearchDialog(JSONArray entries, int requestId, DialogCallback callback, boolean showSearch, String title) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("requestId", requestId);
            bundle.putBoolean("showSearch", showSearch);
            SearchableListSheet dialog = new SearchableListSheet();
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.items = entries;
            dialog.title = title;
            dialog.show(getSupportFragmentManager(), SearchableListSheet.class.getName());
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the other dialog helpers this one has no try block, so a failure to show reaches the
     * caller.
     */
    public void showListFragment(Object obj) {

        InAppNotificationDialog dialog = new InAppNotificationDialog();
        dialog.data = obj;
        dialog.show(getSupportFragmentManager(), InAppNotificationDialog.class.getName());
    }

    /**
     * The object must contain a "data" object. If it does not, getJSONObject throws and no dialog
     * is shown. The other fields use optString, so missing ones become empty strings.
     */
    public final void showTransactionDialog(JSONObject object, DialogCallback callback) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("transId", object.getJSONObject("data").optString("transid"));
            bundle.putString("message", object.optString("message"));
            bundle.putString("btnName", object.optString("btnName"));
            bundle.putString("title", object.optString("title"));
            bundle.putString("from", object.optString("from"));
            OtpDialogFragment dialog = new OtpDialogFragment();
            dialog.setArguments(bundle);
            dialog.callback = callback;
            dialog.show(getSupportFragmentManager(), OtpDialogFragment.class.getName());
        } catch (Exception ignored) {
        }
    }


    /**
     * Anchors the snackbar to the first child of the content frame, so nothing appears before a
     * layout is set. The resolved "message" string is the title and the argument is the body.
     * Exceptions are swallowed.
     */
    public final void showTopSnackbar(String message) {
        try {
            ViewGroup contentView = findViewById(android.R.id.content);
            View view = contentView.getChildAt(0);
            if (view != null) {
                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss(3);
                }
                snackbar = TopSnackbar.make(view);
                View layout = snackbar.view;
                layout.setBackgroundColor(Color.TRANSPARENT);
                layout.setPadding(0, 100, 0, 0);
                snackbar.setMessage(StringResolver.getInstance().getString(this, "message",
                        R.string.message), message);
                snackbar.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Has no try block, unlike showTopSnackbar. LoginActivity gets no top padding; other screens
     * get 60.
     */
    public final void showTopSnackbarTitled(String title, String message) {
        ViewGroup contentView = findViewById(android.R.id.content);
        View view = contentView.getChildAt(0);
        if (view != null) {
            if (snackbar != null && snackbar.isShown()) {
                snackbar.dismiss(3);
            }
            snackbar = TopSnackbar.make(view);
            View layout = snackbar.view;
            layout.setBackgroundColor(Color.TRANSPARENT);
            if (this instanceof LoginActivity) layout.setPadding(0, 0, 0, 0);
            else layout.setPadding(0, 60, 0, 0);
            snackbar.setMessage(title, message);
            snackbar.show();
        }
    }


    /**
     * The preference is saved first, so it is stored even if a later step throws.
     * Locale.setDefault also changes formatting for the whole process, not just this activity.
     * updateConfiguration acts on the cached object returned by getResources.
     */
    public final void setLanguage(String lang) {
        try {
            PrefsStore.getInstance(this).putString("language", lang);
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            loadConfigFile(lang);
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the session and selection keys. The "language" key is not removed, so the chosen
     * language survives a logout.
     */
    public final void clearUserPrefs(Context context) {
        PrefsStore.getInstance(context).remove("tokenid");
        PrefsStore.getInstance(context).remove("isbsnl");
        PrefsStore.getInstance(context).remove("newuser");
        PrefsStore.getInstance(context).remove("usertype");
        PrefsStore.getInstance(context).remove("msisdn");
        PrefsStore.getInstance(context).remove("selectedMsisdn");
        PrefsStore.getInstance(context).remove("parentMsisdn");
        PrefsStore.getInstance(context).remove("selectedName");
        PrefsStore.getInstance(context).remove("parentType");
        PrefsStore.getInstance(context).remove("checkedMsisdn");
        PrefsStore.getInstance(context).remove("promoclicked");
        PrefsStore.getInstance(context).remove("rechargeDestoyed");

    }

    /**
     * Forwards selected extras from the intent that started this activity into the given one. If
     * either pushdata or promocontent is present, both keys are copied, and an absent one is
     * copied as null.
     */
    public final void copyIntentExtras(Intent intent) {
        Intent values = getIntent();
        if (values.hasExtra("pushdata") || values.hasExtra("promocontent")) {
            intent.putExtra("pushdata", values.getStringExtra("pushdata"));
            intent.putExtra("promocontent", values.getStringExtra("promocontent"));
        }

        if (values.hasExtra("showbiometrics")) {
            intent.putExtra("showbiometrics", values.getBooleanExtra("showbiometrics", true));
        }

        if (values.hasExtra("previousloggedinnumber")) {
            intent.putExtra("previousloggedinnumber", values.getStringExtra("previousloggedinnumber"));
        }

        // An empty action_url is not copied, so it cannot overwrite a value the caller already
        // put.
        if (values.hasExtra("action_url") && !TextUtils.isEmpty(values.getStringExtra("action_url"))) {
            intent.putExtra("action_url", values.getStringExtra("action_url"));
        }

        // The action-based values are put last and win. For example, an intent with action
        // RECHARGE and action_url "paybill" yields "recharge".
        if (values.getAction()!=null && values.getAction().equalsIgnoreCase("android.intent.action.PAYBILL")) {
            intent.putExtra("action_url", "paybill");
        }
        if (values.getAction()!=null && values.getAction().equalsIgnoreCase("android.intent.action.RECHARGE")) {
            intent.putExtra("action_url", "recharge");

        }

    }


    public final PermissionHelper getDialogState() {
        if (dialogState == null) {
            dialogState = new PermissionHelper();
        }
        return dialogState;
    }

    // Scales a size given for a 360dp-wide layout to the current screen width in pixels
    public final int dpToPixels(int i) {
        double d;
        int w;
        try {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            d = displaymetrics.density;
            w = displaymetrics.widthPixels;
        } catch (Exception ignored) {
            return 0;
        }
        double p = (i / 360.0F) * 100.0;
        return (int) (p * (w / d) / 100.0 * d);
    }

    public final void startActivityFade(Class<?> cls) {
        Intent i = new Intent(this, cls);
        copyIntentExtras(i);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * The extra is put after copyIntentExtras, so it overrides a copied extra with the same key,
     * such as action_url.
     */
    public final void startActivityWithExtra(Class<?> cls, String value, String detail) {
        Intent i = new Intent(this, cls);
        copyIntentExtras(i);
        i.putExtra(value, detail);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    public final void startIntentFade(Intent intent) {
        copyIntentExtras(intent);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Exceptions are swallowed, so a URL that no app can open does nothing.
     */
    public final void openUrl(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the name to AnalyticsManager wrapped as {"action": name}.
     */
    public final void trackEvent(String screen, String name) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", name);
            AnalyticsManager.getInstance(this).logEvent(this, screen, object);
        } catch (Exception ignored) {
        }
    }

    public final void trackScreen(String screen) {
        AnalyticsManager.getInstance(this).logScreenView(this, screen);
    }

    /**
     * Only type 1 shows anything; any other type does nothing.
     */
    public void showUpdateDialog(int type, JSONObject o) {
        if (type == 1) {
            showAlertDialog(R.drawable.app_update, StringResolver.getInstance().getString(this, "install_update",
                    R.string.install_update), StringResolver.getInstance().getString(this, "auidwylti",
                    R.string.auidwylti), 5, StringResolver.getInstance().getString(this, "install",
                    R.string.install), StringResolver.getInstance().getString(this, "not_now",
                    R.string.not_now), new DialogCallback() {
                @Override
                public void onPositive(int requestId, Object obj) {
                    // The install step runs only when the application's startup helper and its
                    // AppUpdateManager both exist. completeUpdate then asks Play Core to install a
                    // flexible update that has already been downloaded.
                    InstallUpdateTracker startupHelper = ((BSNLApp) getApplicationContext()).startupHelper;
                    if (startupHelper != null) {
                        AppUpdateManager updateManager = startupHelper.updateManager;
                        if (updateManager != null) updateManager.completeUpdate();
                    }
                }

                @Override
                public void onNegative(int requestId, Object obj) {
                }
            }, null, true);
        }
    }

    /**
     * Only keys present under "data" are written, so any absent key keeps its old stored value. A
     * response without "data" changes nothing.
     */
    public final void saveUserData(JSONObject jsonObject, Context context) {

        JSONObject object = jsonObject.optJSONObject("data");


        if (object != null) {
            if (object.has("tokenid")) {
                PrefsStore.getInstance(context).putString("tokenid"
                        , object.optString("tokenid"));
            }
            if (object.has("isbsnl")) {
                PrefsStore.getInstance(context).putBoolean("isbsnl", object.optBoolean("isbsnl"));
            }
            if (object.has("newuser")) {
                PrefsStore.getInstance(context).putBoolean("newuser", object.optBoolean("newuser"));
            }
            if (object.has("usertype")) {
                PrefsStore.getInstance(context).putString("usertype"
                        , object.optString("usertype"));
            }

        }
    }


    /**
     * The title is not shown. It is stored under "selectedlanguage" in the data object that the
     * dialog returns to the callback, with request id 1 and no negative button.
     */
    public final void showLanguageDialog(String title, String msg, String pos, DialogCallback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("selectedlanguage", title);
            showAlertDialog(R.drawable.ic_confirmation, "", msg, 1, pos, "", callback, object, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Missing "firstname" and "msisdn" values become empty text. The profile image is loaded with
     * the token header, using the placeholder as both the loading and error image.
     */
    public final void bindProfileViews(JSONObject object, TextView name, TextView number, CircleImageView image) {
        try {
            name.setText(AppUtils.stripCountryCode(object.optString("firstname", "")));
            number.setText(AppUtils.stripCountryCode(object.optString("msisdn", "")));
            String link = object.optString("imagelocation");

            loadAuthenticatedImage(link, image, R.drawable.ic_profile_placeholder);
        } catch (Exception ignored) {
        }
    }

    /**
     * An absent or empty "subtype" hides the view; otherwise its capitalized value is shown.
     */
    public final void bindSubtype(JSONObject object, TextView subType) {
        try {
            int visibility;
            if (TextUtils.isEmpty(object.optString("subtype", ""))) {
                visibility = View.GONE;
            } else {
                subType.setText(AppUtils.capitalize(object.optString("subtype")));
                visibility = View.VISIBLE;
            }
            subType.setVisibility(visibility);
        } catch (Exception ignored) {
        }
    }
}
