/*
 * Handles a banner reply off the main thread: it stores the data in the manager and hands display
 * back to the main looper through BannerTask.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BannerResponseTask implements Runnable {

    public final BannerManager.ResponseCallback callback;
    public final Object response;
    public final Context context;
    public final boolean silent;

    public BannerResponseTask(BannerManager.ResponseCallback callback, Context context, Object response) {
        this.callback = callback;
        this.context = context;
        this.response = response;
        // Always false here, so every reply with data records the banner time as the local one.
        silent = false;
    }

    @Override
    public void run() {
        BannerManager manager = callback.manager;
        JSONObject body = (JSONObject) response;
        try {
            manager.status = 0;
            if (body.has("data")) {
                if (!silent) {
                    PrefsStore.getInstance(context).putString("allpromobannertime_local",
                            PrefsStore.getInstance(context).getString("allpromobannertime"));
                }
                Object value = body.get("data");
                // A single object under data is wrapped into a one-element array, so banners is
                // always an array.
                if (value instanceof JSONObject) {
                    manager.banners = new JSONArray();
                    manager.banners.put(value);
                } else {
                    manager.banners = body.getJSONArray("data");
                }
                new Handler(Looper.getMainLooper()).post(new BannerTask(manager, 0));
            } else {
                // Without data, kind 1 makes each waiting slot load its own source.
                new Handler(Looper.getMainLooper()).post(new BannerTask(manager, 1));
            }
        } catch (Exception e) { }
    }
}
