package com.branovo.mybsnl.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import n3.c_2;

import o3.d_2;

/**
 * Glide target that puts the loaded bitmap into the banner view. The other callbacks leave the
 * view unchanged.
 */
public final class ImageTarget extends c_2 {
    private final LottieAnimationView view;

    public ImageTarget(LottieAnimationView view) {
        super();

        this.view = view;
    }

    @Override
    public final void d(Drawable drawable) {
    }

    @Override
    public final void e(Object object, d_2 imageTransition) {
        // The cast matches the bitmap request built in loadImage.
        Bitmap bitmap = (Bitmap) object;
        ImageView imageView = this.view;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void h(Drawable drawable) {
    }
}
