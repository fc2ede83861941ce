/*
 * When the animation fails, the Throwable is ignored. The activity's nonAnimView becomes visible,
 * and the animation view is set to GONE so it no longer takes layout space.
 */
package app.ui;

import android.view.View;

import com.airbnb.lottie.LottieListener;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.SplashActivity;

/** Failure listener that shows the static splash view in place of the animation. */
public final class SplashErrorHandler implements LottieListener<Throwable> {
    public final SplashActivity activity;
    public final LottieAnimationView view;

    public SplashErrorHandler(SplashActivity activity, LottieAnimationView animView) {
        this.activity = activity;
        this.view = animView;
    }

    @Override
    public void onResult(Throwable throwable) {
        activity.findViewById(R.id.nonAnimView).setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }
}
