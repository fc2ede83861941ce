package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Glide target for the O-and-later builder. On load it shows the bitmap as a big picture; on
 * failure it posts the text-only notification.
 */
public final class ImageTarget extends n3.c_2 {

    public final NotificationHelper notifier;
    public final Notification.Builder builder;

    public ImageTarget(NotificationHelper notifier, Notification.Builder builder) {
        this.notifier = notifier;
        this.builder = builder;
    }

    @Override
    public void h(Drawable placeholder) {

    }

    @Override
    public void e(Object resource, o3.d_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        Notification.BigPictureStyle picture = new Notification.BigPictureStyle();
        picture.bigPicture(bitmap);
        // Replaces the BigTextStyle that showNotification set on the builder.
        builder.setStyle(picture);
        Notification notification = builder.build();
        // Assignment replaces all other flags with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.a(notifier.generateNotificationId(), notification);
    }

    @Override
    public void d(Drawable errorDrawable) {
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.a(notifier.generateNotificationId(), notification);
    }
}
