/*
 * An animator listener that, on every frame, sets the icon's tint to the animator's current value
 * as a single-colour ColorStateList.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

/** Tints the bottom bar's icon with the animated colour (kind 1). */
public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppCompatImageView icon;
    public final int kind;

    public ColorUpdateListener(AppCompatImageView icon, int kind) {
        this.icon = icon;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer colour values, as ValueAnimator.ofArgb does, or this
        // cast throws ClassCastException.
        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf((Integer) animator.getAnimatedValue()));
    }
}
