/*
 * Handles Firebase Cloud Messaging callbacks. A received message is acted on only if its sender
 * matches the configured "fcm_sender_id" and it carries a data payload. It then sends a local
 * broadcast, shows a notification built from the payload as JSON and passes the payload's
 * "transid" to NotificationHelper.sendUpdate. A refreshed push token is saved to PrefsStore under
 * "pushtoken". Exceptions in either callback are swallowed.
 */
package com.branovo.mybsnl.services;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.ApiEndpoints;
import app.core.NotificationHelper;
import app.core.PrefsStore;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();

        if (from != null) {
            try {
                // The match with the sender id setting "fcm_sender_id" ignores case.
                if (from.equalsIgnoreCase(ApiEndpoints.setting("fcm_sender_id", "YOUR_FCM_SENDER_ID"))) {
                    // Messages with an empty data map are dropped here: no broadcast and no
                    // notification.
                    if (remoteMessage.getData().size() > 0) {

                        Intent in = new Intent();
                        in.setAction("com.branovo.newnotification");
                        // The intent carries only the action and no extras, so receivers learn
                        // just that a message arrived.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(in);

                        Bundle dataBundle = new Bundle();
                        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                            dataBundle.putString(entry.getKey(), entry.getValue());
                        }

                        NotificationHelper notificationHelper = new NotificationHelper(this);
                        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                        notificationHelper.showNotification(jsonObject);
                        // optString does not return null; a missing "transid" yields an empty
                        // string that is still passed to sendUpdate.
                        notificationHelper.sendUpdate(jsonObject.optString("transid"));
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Stores the new push token.
     */
    @Override
    public final void onNewToken(String token) {

        try {
            PrefsStore.getInstance(MyFirebaseMessagingService.this).putString("pushtoken", token);
        } catch (Exception ignored) {

        }
    }
}
