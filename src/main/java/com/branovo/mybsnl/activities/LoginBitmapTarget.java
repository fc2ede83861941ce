package com.branovo.mybsnl.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;

import n3.c_2;

import o3.d_2;

/**
 * Receives the loaded image for LoginActivity's background and sets it on the animation view. The
 * other two callbacks do nothing.
 */
public final class LoginBitmapTarget extends c_2 {
    public final LottieAnimationView animationView;

    public LoginBitmapTarget(final LottieAnimationView animationView) {
        super();
        this.animationView = animationView;
    }

    @Override
    public final void d(final Drawable errorDrawable) {
    }

    @Override
    public final void e(final Object resource, final d_2 transition) {
        final Bitmap resourceBitmap = (Bitmap) resource;
        animationView.setImageBitmap(resourceBitmap);
    }

    @Override
    public final void h(final Drawable placeholder) {

    }
}
