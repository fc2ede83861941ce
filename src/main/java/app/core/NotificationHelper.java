/*
 * Turns a push payload JSON with type, title, message, an optional imagepath and badge into a
 * system notification that opens Deeplinking with the whole payload. Below Android O,
 * buildNotification makes a compat notification; from O on, showNotification creates the channel
 * and uses the platform builder. For type "image" the notification is not posted directly: Glide
 * loads the picture, and ImageTarget or LegacyImageTarget posts it later through
 * notificationManager, which showNotification assigns. sendUpdate reports a transid back to the
 * server with status R.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.Deeplinking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import app.callbacks.ResponseListener;
import app.download.ApiRequest;

public final class NotificationHelper {

    public Context context;
    /**
     * Set in showNotification and read by the image targets, so posting goes through
     * showNotification.
     */
    public NotificationManagerCompat notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public PendingIntent createContentIntent(JSONObject json) {
        Intent intent = new Intent(context, Deeplinking.class);
        // SINGLE_TOP reuses Deeplinking when it is already on top instead of starting a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("data", json.toString());
        // The time-based request code keeps notifications from different seconds apart, and
        // CANCEL_CURRENT replaces an earlier intent with the same code.
        return PendingIntent.getActivity(context, generateNotificationId(),
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Day of month and time of day, so notifications posted at different seconds get different ids.
    public int generateNotificationId() {
        // On day 9 at 14:05:30 this gives "09140530", which parses as 9140530; the largest value,
        // 31235959, fits in an int. Two notifications in the same second share an id.
        SimpleDateFormat countFormat = new SimpleDateFormat("ddHHmmss", Locale.ENGLISH);
        return Integer.parseInt(countFormat.format(new Date()));
    }

    public Notification buildNotification(JSONObject json) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "Notification");
        String imagePath = null;
        try {
            String type = json.optString("type");
            // optString returns an empty string when imagepath is absent, so any image type takes
            // the Glide path.
            if (type.equalsIgnoreCase("image")) {
                imagePath = json.optString("imagepath");
            }
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(json.optString("message"));
            notification.setStyle(style);
            notification.setColor(ContextCompat.getColor(context, R.color.red));
            notification.setSmallIcon(R.drawable.ic_stat_bsnl_notofication_icon);
            notification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notification.setShowWhen(false);
            notification.setContentIntent(createContentIntent(json));
            notification.setContentTitle(HtmlCompat.fromHtml(json.optString("title"), 0));
            notification.setContentText(HtmlCompat.fromHtml(json.optString("message"), 0));
            if (imagePath == null) {
                // Text-only payloads return the finished notification for the caller to post.
                return notification.build();
            }
        } catch (Exception e) {
            // A failure partway returns whatever the builder holds so far.
            return notification.build();
        }
        try {
            RequestBuilder<Bitmap> request = Glide.with(context)
                    .asBitmap().load(imagePath);
            request.into(new LegacyImageTarget(NotificationHelper.this, notification));
        } catch (Exception e) { }
        // Null tells the caller that the image target will post the notification itself.
        return null;
    }

    public void showNotification(JSONObject json) {
        String imagePath = null;
        Notification.Builder notification = null;
        try {
            notificationManager = NotificationManagerCompat.from(context);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Notification notify = buildNotification(json);
                if (notify != null) {
                    // Null means the image path is handling the post.
                    notify.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(generateNotificationId(), notify);
                }
                return;
            }
            String type = json.optString("type");
            if (type.equalsIgnoreCase("image")) {
                imagePath = json.optString("imagepath");
            }
            NotificationManager manager = (NotificationManager)
                    context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Created on every call with the same id, so all notifications share one channel.
            NotificationChannel channel = new NotificationChannel("Notification",
                    "First Notification", NotificationManager.IMPORTANCE_HIGH);
            channel.setName("Notification Channel");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(context, channel.getId());
            notification.setChannelId(channel.getId());
            notification.setSmallIcon(R.drawable.ic_stat_bsnl_notofication_icon);
            notification.setContentText(HtmlCompat.fromHtml(json.optString("message"), 63));
            notification.setContentTitle(HtmlCompat.fromHtml(json.optString("title"), 63));
            notification.setAutoCancel(true);
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(HtmlCompat.fromHtml(json.optString("message"), 63));
            notification.setStyle(bigTextStyle);
            if (json.has("badge")) {
                try {
                    String badgeCount = json.optString("badge").trim();
                    if (badgeCount.length() > 0) {
                        // Only a non-empty numeric badge sets the count: "  3 " gives 3, while
                        // "abc" is skipped by the inner catch and the rest still runs.
                        notification.setNumber(Integer.parseInt(badgeCount));
                    }
                } catch (Exception e) { }
            }
            notification.setContentIntent(createContentIntent(json));
            if (imagePath == null) {
                manager.notify(generateNotificationId(), notification.build());
                return;
            }
        } catch (Exception e) { return; }
        try {
            RequestBuilder<Bitmap> request = Glide.with(context)
                    .asBitmap().load(imagePath);
            // The builder goes to the target, which builds and posts the notification when the
            // bitmap load ends.
            request.into(new ImageTarget(NotificationHelper.this, notification));
        } catch (Exception e) { }
    }

    public void sendUpdate(String returnValue) {
        try {
            JSONObject json = new JSONObject();
            json.put("transid", returnValue);
            // The server receives transid with the fixed status "R", and UpdateCallback ignores
            // the replies.
            json.put("status", "R");
            ApiRequest request = new ApiRequest(context, new UpdateCallback());
            request.showLoader = false;
            request.execute(1, "notificationupdate", json.toString());
        } catch (Exception e) { }
    }

    public static final class UpdateCallback implements ResponseListener {

        @Override
        public void onResponse(int newSdCount, Object output) { }

        @Override
        public void onError(int newSdCount, String output, int returnValue) { }
    }
}
