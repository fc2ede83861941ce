/*
 * Receives the Glide bitmap for an image notification built with the platform builder, and posts
 * the notification once loading ends.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageTarget extends CustomTarget<Bitmap> {

    public final NotificationHelper notifier;
    public final Notification.Builder builder;

    public ImageTarget(NotificationHelper notifier, Notification.Builder builder) {
        this.notifier = notifier;
        this.builder = builder;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = (Bitmap) resource;
        Notification.BigPictureStyle picture = new Notification.BigPictureStyle();
        picture.bigPicture(bitmap);
        // Replaces the big-text style the builder already carries, so the expanded view shows the
        // picture.
        builder.setStyle(picture);
        Notification notification = builder.build();
        // Assignment rather than OR leaves FLAG_AUTO_CANCEL as the only flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Uses the manager that showNotification stored on the helper, and each post gets a fresh
        // time-based id.
        notifier.notificationManager.notify(notifier.generateNotificationId(), notification);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed image still posts the notification, with its text style only.
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.notify(notifier.generateNotificationId(), notification);
    }
}
