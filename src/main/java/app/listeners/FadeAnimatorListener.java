/*
 * Feeds each frame of a ValueAnimator into a ControlsVisibilityManager. Kinds 0 and 1 hand the
 * animated float to applyAnimationProgress; kind 2 and any other kind set it directly as the alpha
 * of the manager's background, center and bottom views.
 */
package app.listeners;

public final class FadeAnimatorListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final ControlsVisibilityManager target;

    public FadeAnimatorListener(ControlsVisibilityManager target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator animation) {
        switch (kind) {
            case 0: {
                ControlsVisibilityManager target = this.target;
                // The animated value is cast to float, so the animator must produce Float values,
                // such as one built with ofFloat; any other type throws ClassCastException here.
                target.applyAnimationProgress((float) animation.getAnimatedValue());
                break;
            }
            case 1: {
                ControlsVisibilityManager target = this.target;
                target.applyAnimationProgress((float) animation.getAnimatedValue());
                break;
            }
            case 2: {
                ControlsVisibilityManager target = this.target;
                float alpha = (float) animation.getAnimatedValue();
                // Each view is null-checked on its own, so a missing view is skipped while the
                // others still fade; a value of 0.5 makes every present view half transparent.
                if (target.backgroundView != null) target.backgroundView.setAlpha(alpha);
                if (target.centerView != null) target.centerView.setAlpha(alpha);
                if (target.bottomView != null) target.bottomView.setAlpha(alpha);
                break;
            }
            default: {
                ControlsVisibilityManager target = this.target;
                float alpha = (float) animation.getAnimatedValue();
                if (target.backgroundView != null) target.backgroundView.setAlpha(alpha);
                if (target.centerView != null) target.centerView.setAlpha(alpha);
                if (target.bottomView != null) target.bottomView.setAlpha(alpha);
                break;
            }
        }
    }
}
