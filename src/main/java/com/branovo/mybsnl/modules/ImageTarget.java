/*
 * Glide target that puts a loaded bitmap into the Lottie view given to its constructor, so an
 * image URL can fill a view otherwise used for animations.
 */
package com.branovo.mybsnl.modules;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public final class ImageTarget extends CustomTarget<Bitmap> {
    private final LottieAnimationView view;

    public ImageTarget(LottieAnimationView view) {
        super();

        this.view = view;
    }

    /**
     * Failures and clears leave whatever the view already shows untouched.
     */
    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap object, Transition<? super Bitmap> imageTransition) {
        Bitmap bitmap = (Bitmap) object;
        ImageView imageView = this.view;
        // LottieAnimationView is an ImageView, so the still bitmap replaces any animation frame it
        // was drawing.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
