/*
 * Glide target that puts a loaded bitmap into a Lottie animation view.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapViewTarget extends CustomTarget<Bitmap> {
    public final LottieAnimationView view;

    public BitmapViewTarget(LottieAnimationView view) {
        this.view = view;
    }

    /**
     * Left empty, so a failed load leaves the view as it was.
     */
    @Override
    public void onLoadFailed(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(Bitmap obj, Transition<? super Bitmap> imageTransition) {
        // The view's image is set only when Glide delivers a loaded bitmap.
        this.view.setImageBitmap((Bitmap) obj);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
