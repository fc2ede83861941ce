/*
 * Plays the same role as ImageTarget for the compat builder that buildNotification uses below
 * Android O. The notification is posted only after Glide finishes, with the picture on success or
 * with text alone on failure.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class LegacyImageTarget extends CustomTarget<Bitmap> {

    public final NotificationHelper notifier;
    public final NotificationCompat.Builder builder;

    public LegacyImageTarget(NotificationHelper notifier, NotificationCompat.Builder builder) {
        this.notifier = notifier;
        this.builder = builder;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) { }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        NotificationCompat.BigPictureStyle picture = new NotificationCompat.BigPictureStyle();
        picture.bigPicture(resource);
        builder.setStyle(picture);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // showNotification assigns notificationManager before it calls buildNotification, so on
        // that path the manager is set before this runs.
        notifier.notificationManager.notify(notifier.generateNotificationId(), notification);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.notify(notifier.generateNotificationId(), notification);
    }
}
