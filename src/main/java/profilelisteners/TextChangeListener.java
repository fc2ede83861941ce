/*
 * Connects the edit-profile screen's inputs and its photo upload to the fragment. Input changes
 * re-run updateButtonState. Upload results drive the fragment's progress bar, a top snackbar, or a
 * profile reload through ProfileManager. One instance is built per kind, but neither method reads
 * kind, so the value only records the listener's role.
 */
package profilelisteners;

import android.view.View;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.modules.profile.EditProfileFragment;

import org.json.JSONObject;

import app.core.ProfileManager;

/**
 * Listener of the edit-profile screen. Kinds 0 (name) and 1 (email) re-check the Update button on
 * each change; kind 2 receives the photo upload's results from ImageUploader: 1 = progress
 * (Long[], percent first), -1 = an error message, 0 = the server's reply.
 */
public final class TextChangeListener implements CustomInput.InputTextChangeListener {

    public final EditProfileFragment fragment;
    public final int kind;

    public TextChangeListener(EditProfileFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onInputChanged(int length) {
        // Every kind takes this path, and length is not used.
        fragment.updateButtonState();
    }

    public void onResult(int code, Object result) {
        try {
            if (code == 1) {
                Long[] progress = (Long[]) result;
                fragment.profileImageProgress.setVisibility(View.VISIBLE);
                // A null percent leaves the bar at its last value, though it is still shown.
                if (progress[0] != null) {
                    fragment.profileImageProgress.setProgress(progress[0].intValue());
                }
                return;
            }
            // Any final result, whether an error or a reply, hides the bar before anything else
            // happens.
            fragment.profileImageProgress.setVisibility(View.GONE);
            if (code == -1) {
                fragment.activity.showTopSnackbarTitled("", String.valueOf(result));
                return;
            }
            // Codes other than 1 and -1 land here. A reply that is not JSON throws and is
            // swallowed below, so the only visible effect is the hidden bar.
            JSONObject reply = new JSONObject(String.valueOf(result));
            // Status "0" reloads the profile. Any other status shows the reply's message, e.g.
            // {"status":"1","message":"Too large"} shows "Too large".
            if (reply.optString("status").equals("0")) {
                // the new photo comes back with the refreshed profile
                ProfileManager.getInstance().fetchProfile(fragment.activity);
            } else {
                fragment.activity.showTopSnackbarTitled("", reply.optString("message"));
            }
        } catch (Exception ignored) {
        }
    }
}
