package app.dialogs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieBitmapTarget extends n3.c_2 {
    public final LottieAnimationView view;

    public LottieBitmapTarget(LottieAnimationView v) {
        this.view = v;
    }

    @Override
    public final void e(Object obj, o3.d_2 transition) {
        // The loaded result is cast to Bitmap, so this target only suits bitmap loads; anything
        // else throws ClassCastException.
        this.view.setImageBitmap((Bitmap) obj);
    }

    @Override
    public final void h(Drawable errorDrawable) {
    }

    @Override
    public final void d(Drawable placeholderDrawable) {
    }
}
