/*
 * Keeps the promo banner list and a queue of banner slots waiting to be filled on the home screen.
 * refreshBanners compares the server's banner time with the time saved after the last successful
 * fetch. On a match with banners in memory it binds them at once; otherwise fetchBanners requests
 * "topbanners". The reply runs through ResponseCallback, then BannerResponseTask on a worker
 * thread, then BannerTask on the main looper, ending in showCachedBanners. On an error or a reply
 * without data, each waiting slot loads its own source through showPendingBanners.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.home.HomeFragment;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ResponseListener;
import app.download.ApiRequest;

public final class BannerManager {

    public final CopyOnWriteArrayList<PendingBanner> pending = new CopyOnWriteArrayList<>();
    public JSONArray banners;
    /**
     * -1 before any fetch or after clearCache, 1 while a request is out, 0 once a reply or error
     * arrives.
     */
    public int status = -1;
    public static BannerManager instance = null;

    public BannerManager() {

    }

    public static BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public void refreshBanners(Context context, String time) {
        int code = 7;
        // Saved before the comparison so BannerResponseTask can copy it into the local key once
        // data arrives; a second call with the same time then uses the banners in memory.
        PrefsStore.getInstance(context).putString("allpromobannertime", time);
        // An empty time never matches, so it always fetches with code 7; a match with no banners
        // in memory fetches with code 3.
        if (!TextUtils.isEmpty(time) && time.equalsIgnoreCase(
                PrefsStore.getInstance(context).getString("allpromobannertime_local"))) {
            code = 3;
            if (banners != null) {
                showCachedBanners();
                return;
            }
        }
        fetchBanners(context, code);
    }

    public void fetchBanners(Context context, int code) {
        status = 1;
        DashboardApi api = DashboardApi.getInstance();
        ResponseCallback callback = new ResponseCallback(BannerManager.this, context);
        try {
            ApiRequest request = new ApiRequest(context, callback);
            request.showLoader = false;
            request.cacheMode = code;
            // The key includes the language so each language keeps its own cached copy.
            request.cacheKey = "appbanners" + api.getLanguage(context);
            request.execute(1, "topbanners", "{}");
        } catch (Exception e) { }
    }

    // Shows the cached banner of each pending slot's group, or requests one when the group has none.
    public void showCachedBanners() {
        // The list iterates over a snapshot, so removing the current entry inside the loop is
        // allowed.
        for (PendingBanner banner : pending) {
            try {
                if (banner != null) {
                    boolean hiddenBanner = true;
                    int length = banners.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = banners.getJSONObject(i);
                        if (banner.groupId.equalsIgnoreCase(obj.optString("groupid"))) {
                            hiddenBanner = false;
                            removePending(banner);
                            // A host that is not a HomeFragment throws here, and the catch leaves
                            // that slot pending.
                            HomeFragment fragment = (HomeFragment) banner.host;
                            fragment.dashboardHelper.bindSection(banner.position, obj,
                                    fragment.dataArray, fragment.containerLayout, fragment);
                            break;
                        }
                    }
                    if (hiddenBanner) {
                        removePending(banner);
                        BaseFragment fragment = (HomeFragment) banner.host;
                        // The slot is already removed, so if sourceid is missing the slot is
                        // dropped without a request.
                        DashboardApi.postSourceRequest(fragment.activity, fragment, banner.position,
                                banner.data.getInt("sourceid"), banner.data.optString("method"));
                    }
                }
            } catch (Exception e) { }
        }
    }

    public void showPendingBanners() {
        try {
            for (PendingBanner banner : pending) {
                if (banner != null) {
                    // This cast sits outside the inner try, so a failing host ends the whole loop
                    // and later slots stay queued.
                    BaseFragment fragment = (HomeFragment) banner.host;
                    try {
                        DashboardApi.postSourceRequest(fragment.activity, fragment, banner.position,
                                banner.data.getInt("sourceid"), banner.data.optString("method"));
                    } catch (Exception e) { }
                    removePending(banner);
                }
            }
        } catch (Exception e) { }
    }

    // Adds the banner unless the same host already waits for the same group; drops null entries on the way.
    public void addPending(PendingBanner banner) {
        PendingBanner existing = null;
        // Walking backwards keeps the indices of unvisited entries valid when a null entry is
        // removed.
        for (int i = pending.size() - 1; i >= 0; i--) {
            existing = pending.get(i);
            if (existing == null) {
                pending.remove(i);
                continue;
            }
            // Queued entries need a non-null groupId, and hosts are compared by identity.
            if (existing.groupId.equalsIgnoreCase(banner.groupId) && existing.host == banner.host) {
                break;
            }
            // Reset so that only a break leaves existing non-null.
            existing = null;
        }
        if (existing == null){
            pending.add(banner);
        }
    }

    public void removePending(PendingBanner banner) {
        try {
            pending.remove(banner);
        } catch (Exception e) { }
    }

    public void clearCache(Context context) {
        try {
            // Any stored server time other than "-1" now differs, so the next refreshBanners
            // fetches again.
            PrefsStore.getInstance(context).putString("allpromobannertime_local", "-1");
            banners = new JSONArray();
            pending.clear();
            status = -1;
        } catch (Exception e) { }
    }

    static final class ResponseCallback implements ResponseListener {

        final BannerManager manager;
        final Context context;

        ResponseCallback(BannerManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        public void onResponse(int status, Object response) {
            new Thread(new BannerResponseTask(this, context, response)).start();
        }

        @Override
        public void onError(int status, String response, int errorCode) {
            manager.status = 0;
            manager.showPendingBanners();
        }
    }
}
