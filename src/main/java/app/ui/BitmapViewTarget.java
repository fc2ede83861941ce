package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Puts a loaded bitmap on a Lottie view. Both Drawable callbacks are empty, so the view keeps its
 * current image.
 */
public final class BitmapViewTarget extends n3.c_2 {
    public final LottieAnimationView view;

    public BitmapViewTarget(LottieAnimationView view) {
        this.view = view;
    }

    @Override // n3.c_2
    public void d(Drawable placeholder) {
    }

    @Override // n3.c_2
    public void e(Object obj, o3.d_2 imageTransition) {
        this.view.setImageBitmap((Bitmap) obj);
    }

    @Override // n3.c_2
    public void h(Drawable placeholder) {
    }
}
