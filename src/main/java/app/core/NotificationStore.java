/*
 * Singleton that receives the in-app notification reply. Each successful reply replaces the page
 * array; a failed one keeps the previous array.
 */
package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ResponseListener;

/**
 * Keeps the in-app notifications of the "inapp" reply: its "data" array of
 * {pagename, notifications[]}. BaseActivity.showPageNotifications shows a page's notifications
 * once and drops the page.
 */
public final class NotificationStore implements ResponseListener {
    public static NotificationStore instance = null;

    public Context context;
    public JSONArray notificationPages = new JSONArray();

    public static NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore();
        }
        // Each call replaces the stored context with the caller's.
        instance.context = context;
        return instance;
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        // Assumes the reply is a JSONObject; a reply without a "data" array keeps the previous
        // pages.
        JSONArray pages = ((JSONObject) response).optJSONArray("data");
        if (pages != null) {
            notificationPages = pages;
        }
    }

    /**
     * Errors are ignored, so the last good page list stays in use.
     */
    @Override
    public void onError(int requestCode, String message, int errorCode) {
    }
}
