package com.branovo.mybsnl.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.SettingsAdapter;
import app.core.BiometricAuthenticator;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StringResolver;
import app.download.ApiRequest;
import app.callbacks.ApiCallback;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 A fragment that displays application settings and handles user preferences.
 This fragment manages the push notification and fingerprint settings.
 */
public class SettingsFragment extends BaseFragment implements ApiCallback {
    /**
     The adapter for the settings list.
     */
    public SettingsAdapter adapter;

    /**
     The currently selected setting item.
     */
    public JSONObject selectedItem;

    /**
     The mobile number associated with the current profile.
     */
    public String msisdn = "";

    /**
     Inflates the fragment layout.

     @param inflater  The LayoutInflater object that can be used to inflate any views in the fragment
     @param container If non-null, this is the parent view that the fragment's UI should be attached to
     @param state     If non-null, this fragment is being re-constructed from a previous saved state
     @return The view for the fragment UI
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     Initializes the toolbar and the settings list.

     @param view The fragment's view
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();
        BiometricAuthenticator biometricManager = activity.biometricManager;
        // Without a biometric manager, -2 is passed as the status. onResume uses the same fallback, so
        // the two calculations must stay in step, or the adapter is refreshed needlessly.
        int biometricStatus = biometricManager != null ?
                biometricManager.canAuthenticate(activity) :
                -2;
        CustomRecyclerview settingsRecycler = view.findViewById(R.id.rvSettings);
        settingsRecycler.setNestedScrollingEnabled(false);
        JSONArray settingsItems = new JSONArray();
        String notificationsTitle = StringResolver.getInstance().getString(
                activity, "notifications", R.string.notifications);
        JSONObject profileData = ProfileManager.getInstance().profileData;
        // A missing profile or a missing "pushstatus" field shows notifications as off.
        boolean notificationsEnabled = profileData != null && profileData.optBoolean("pushstatus", false);
        // Ids 1 and 2 are what onItemClicked and onError switch on. Id 1 is sent to the server,
        // and any other id is handled as the fingerprint setting.
        settingsItems.put(createMenuItem(
                1, notificationsTitle, R.drawable.ic_bell_blue,
                notificationsEnabled));
        String fingerprintTitle = StringResolver.getInstance().getString(
                activity, "fingerprint", R.string.fingerprint);
        // The fingerprint flag is stored per mobile number, so msisdn must already be set by onCreate
        // when this runs.
        boolean fingerprintEnabled = PrefsStore.getInstance(activity).getBoolean(msisdn + "_fp");
        settingsItems.put(createMenuItem(
                2, fingerprintTitle,
                R.drawable.ic_fingerprint_md, fingerprintEnabled));
        adapter = new SettingsAdapter(settingsItems, this, biometricStatus);
        settingsRecycler.setAdapter(adapter);
    }

    /**
     Creates a settings item as a JSONObject.

     @param id       The item ID.
     @param title    The item title.
     @param icon     The item icon resource ID.
     @param checked  The checked state.
     @return The menu item as a JSONObject.
     */
    public final JSONObject createMenuItem(int id, String title, int icon, boolean checked) {
        JSONObject item = new JSONObject();
        // A failed put is swallowed, and the item is returned with whatever fields were already
        // set.
        try {
            item.put("id", id);
            item.put("name", title);
            item.put("icon", icon);
            item.put("checked", checked);
        } catch (Exception ignored) {
        }
        return item;
    }

    /**
     Tracks the screen and reads the mobile number of the profile.

     @param savedInstanceState The saved instance state.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Settings Screen");
        // msisdn is assigned only here, so later profile switches are not seen by this fragment.
        msisdn = ProfileManager.getInstance().getProfileValue("msisdn");
        activity.showPageNotifications("settings");
    }

    /**
     Configures the toolbar for this fragment.
     Sets up the toolbar background, navigation icon, title, and action icons.
     */
    public final void setupToolbar() {
        StringResolver stringResolver = StringResolver.getInstance();
        String title = stringResolver.getString(activity, "settings", R.string.settings);
        // -1 leaves the left icon and the counter slot unused; the right slot shows the language
        // icon.
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar, R.drawable.ic_back_circle, title,
                -1, R.drawable.ic_language_black, -1,
                false, true);
    }

    /**
     Sets up the toolbar again while the fragment is not hidden.

     @param hidden Whether the fragment is hidden
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!isHidden()) {
            setupToolbar();
        }
    }

    /**
     Updates biometric availability status and refreshes the adapter if it changed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) {
            BiometricAuthenticator biometricManager = activity.biometricManager;
            int biometricStatus = biometricManager != null ?
                    biometricManager.canAuthenticate(activity) :
                    -2;
            // The adapter is rebound only when availability changed, for example after the user
            // enrolls a fingerprint outside the app.
            if (adapter.mode != biometricStatus) {
                adapter.mode = biometricStatus;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     Reloads the profile after the notification setting was saved.

     @param requestType Type of the request
     @param response    Response from the request
     */
    @Override
    public final void onResponse(int requestType, Object response) {
        // Request 1 is the notification update. Reloading the profile brings "pushstatus" up to
        // date for the next time the list is built.
        if (requestType == 1) {
            ProfileManager.getInstance().fetchProfile(activity);
        }
    }

    /**
     Handles a failed notification setting request.
     Resets the setting in the list to its previous state and shows an error dialog.

     @param requestType Type of the request
     @param message     Error message
     @param statusCode  Status code of the error
     */
    @Override
    public final void onError(int requestType, String message, int statusCode) {
        // The base handler shows the message first; for -1000 it also logs out before the revert
        // below runs.
        super.onError(requestType, message, statusCode);
        try {
            // Reverts only a failed notification request that follows a selection. The stored
            // "checked" value is flipped rather than restored from a saved copy, so this assumes a
            // single pending change per item.
            if (selectedItem != null && requestType == 1) {
                for (int i = 0; i < adapter.settings.length(); i++) {
                    JSONObject settingItem = adapter.settings.getJSONObject(i);
                    if (selectedItem.getInt("id") == settingItem.getInt("id")) {
                        adapter.settings.getJSONObject(i).
                                put("checked", !settingItem.getBoolean("checked"));
                        adapter.notifyItemChanged(i);
                    }
                }
                activity.showAlertDialog(R.drawable.ic_failure_illustration,
                        "", StringResolver.getInstance().getString(
                                activity, "oswwptaas", R.string.oswwptaas), -1,
                        StringResolver.getInstance().getString(
                                activity, "oktxt", R.string.oktxt), "",
                        activity, null, true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     Handles setting changes from the settings adapter.
     Processes changes for notifications and fingerprint authentication settings.

     @param obj    The updated setting item as a JSONObject
     */
    @Override
    public final void onItemClicked(Object obj) {
        try {
            // "checked" already holds the new state. Id 1 is sent to the server and reverted on
            // failure in onError; every other id is applied locally with no server call.
            selectedItem = (JSONObject) obj;
            int type = selectedItem.getInt("id");
            if (type == 1) {
                activity.trackEvent("SettingsChecked",
                        "Notification_" + selectedItem.getBoolean("checked"));
                boolean checked = selectedItem.getBoolean("checked");
                ApiRequest request = new ApiRequest(activity, this);
                JSONObject body = new JSONObject();
                // The status is sent as the string "true" or "false", not as a JSON boolean.
                body.put("status", checked ? "true" : "false");
                request.execute(1, "notificationsettings", body.toString());
            } else {
                activity.trackEvent("SettingsChecked",
                        "FingerPrint_" + selectedItem.getBoolean("checked"));
                activity.setFingerprintEnabled(selectedItem.getBoolean("checked"), msisdn);
            }
        } catch (Exception ignored) {
        }
    }
}
