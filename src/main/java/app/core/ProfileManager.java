/*
 * Fetches the user profile with getprofile requests, keeps the last data object, and passes
 * results to listeners held through weak references, so registering does not keep a listener
 * alive. A reply with data stores it and calls onProfileLoaded on each live listener. When
 * data.voce.apprating exists, it also opens a rating dialog on the activity passed to the latest
 * fetch or refresh call. A reply without data, or a request error, goes to onProfileError on each
 * live listener.
 */
package app.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.feedback.RatingHelper;
import app.ui.BaseActivity;
import app.callbacks.ResponseListener;
import app.download.ApiRequest;

public final class ProfileManager implements ResponseListener {
    public static ProfileManager instance;
    public final ArrayList listeners = new ArrayList();
    public JSONObject profileData;
    /**
     * Set by casting the passed context, so callers must pass a BaseActivity. fetchProfile casts
     * before its try, so any other context throws to the caller, while refreshProfile swallows it.
     */
    public BaseActivity host;
    /** A getprofile on its way: a second caller waits for its reply (each reply may open the rating dialog). */
    public boolean pending;

    public interface ProfileListener {
        void onProfileLoaded(JSONObject profile);

        void onProfileError(String message);
    }

    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * Sends the request regardless of pending and does not set it, unlike refreshProfile.
     */
    public final void fetchProfile(Context context) {
        this.host = (BaseActivity) context;
        try {
            new ApiRequest(context, this).execute(1, "getprofile", "{}");
        } catch (Exception e) {
        }
    }

    @Override
    public final void onError(int statusCode, String message, int errorType) {
        pending = false;
        notifyError(message);
    }

    @Override
    public final void onResponse(int requestCode, Object response) {
        // pending is cleared first, so even a reply that fails to parse lets the next
        // refreshProfile send a request.
        pending = false;
        if (response != null) {
            try {
                JSONObject json = (JSONObject) response;
                if (requestCode == 1) {
                    String message = json.optString("message");
                    if (json.has("data")) {
                        JSONObject data = json.optJSONObject("data");
                        this.profileData = data;
                        // If data is not an object, profileData becomes null and no one is
                        // notified; the getJSONObject call below then throws into the catch.
                        if (data != null) {
                            Iterator it = this.listeners.iterator();
                            while (it.hasNext()) {
                                WeakReference weakReference = (WeakReference) it.next();
                                if (weakReference.get() != null) {
                                    ((ProfileListener) weakReference.get()).onProfileLoaded(data);
                                }
                            }
                        }
                        // Listeners are notified before the rating check, so a failure in these
                        // lookups does not stop onProfileLoaded.
                        if (json.getJSONObject("data").has("voce")) {
                            if (json.getJSONObject("data").getJSONObject("voce").has("apprating")) {
                                JSONObject appRating = json.getJSONObject("data").getJSONObject("voce").getJSONObject("apprating");
                                RatingHelper ratingHelper = new RatingHelper(this.host, appRating);
                                ratingHelper.showRatingDialog();
                            }
                        }
                    } else {
                        notifyError(message);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    public final void refreshProfile(Context context) {
        try {
            this.host = (BaseActivity) context;
            // Example: two calls before the reply send one request. Once onResponse or onError
            // clears pending, the next call sends again.
            if (pending) return;
            pending = true;
            new ApiRequest(context, this).execute(1, "getprofile", "{}");
        } catch (Exception e) {
        }
    }

    public final ProfileManager addListener(ProfileListener profileListener) {
        // A listener already present is not added twice, and the lookup also prunes collected
        // entries.
        if (indexOfListener(profileListener) == -1) {
            this.listeners.add(new WeakReference(profileListener));
        }
        // Returns the static instance rather than this, for chaining on the shared object.
        return instance;
    }

    public final void removeListener(ProfileListener profileListener) {
        try {
            int index = indexOfListener(profileListener);
            if (index != -1) {
                this.listeners.remove(index);
            }
        } catch (Exception unused) {
        }
    }

    public final String getProfileValue(String key) {
        JSONObject profile = this.profileData;
        // Without profile data, or for a missing key, this yields ""; values come back trimmed.
        return profile == null ? "" : profile.optString(key).trim();
    }

    // Also drops references whose listener has been collected.
    public final int indexOfListener(ProfileListener profileListener) {
        // Walking from the end lets collected entries be removed without shifting the indices
        // still to be visited.
        for (int index = this.listeners.size() - 1; index >= 0; index--) {
            ProfileListener current = (ProfileListener) ((WeakReference) this.listeners.get(index)).get();
            if (current == null) {
                this.listeners.remove(index);
            } else if (current == profileListener) {
                return index;
            }
        }
        return -1;
    }

    public final void notifyError(String message) {
        // Collected entries are skipped here but not removed.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            if (weakReference.get() != null) {
                ((ProfileListener) weakReference.get()).onProfileError(message);
            }
        }
    }
}
