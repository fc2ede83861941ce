/*
 * Glide target that shows a loaded bitmap on a LottieAnimationView as a still image; failed or
 * cleared loads leave the view as it was.
 */
package com.branovo.mybsnl.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class LoginBitmapTarget extends CustomTarget<Bitmap> {
    public final LottieAnimationView animationView;

    public LoginBitmapTarget(final LottieAnimationView animationView) {
        super();
        this.animationView = animationView;
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
    }

    @Override
    public final void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        final Bitmap resourceBitmap = (Bitmap) resource;
        animationView.setImageBitmap(resourceBitmap);
    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {

    }
}
