/*
 * Glide target that shows a loaded bitmap in a LottieAnimationView as a still image. A failed or
 * cleared load leaves the view as it was, since both callbacks do nothing.
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final LottieAnimationView view;

    public LottieBitmapTarget(LottieAnimationView v) {
        this.view = v;
    }

    @Override
    public final void onResourceReady(Bitmap obj, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        this.view.setImageBitmap((Bitmap) obj);
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onLoadCleared(Drawable placeholderDrawable) {
    }
}
