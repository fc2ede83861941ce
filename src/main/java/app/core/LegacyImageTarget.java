package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Glide target for the pre-O builder. It posts the notification on load or on failure, each time
 * under a fresh time-based id.
 */
public final class LegacyImageTarget extends n3.c_2 {

    public final NotificationHelper notifier;
    public final d0.p_2 builder;

    public LegacyImageTarget(NotificationHelper notifier, d0.p_2 builder) {
        this.notifier = notifier;
        this.builder = builder;
    }

    @Override
    public void h(Drawable placeholder) { }

    @Override
    public void e(Object resource, o3.d_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        Notification.BigPictureStyle picture = new Notification.BigPictureStyle();
        picture.bigPicture(bitmap);
        Notification notification = builder.a();
        // Assignment replaces all other flags with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.a(notifier.generateNotificationId(), notification);
    }

    @Override
    public void d(Drawable errorDrawable) {
        Notification notification = builder.a();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notifier.notificationManager.a(notifier.generateNotificationId(), notification);
    }
}
