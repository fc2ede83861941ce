/*
 * Gives a view a rounded-rectangle outline over its full bounds, so that with outline clipping its
 * corners are cut round.
 */
package app.ui2;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Rounds the corners of the in-app notification's video view (used with setClipToOutline). */
public final class PlayerOutlineProvider extends ViewOutlineProvider {
    /** Corner radius in dp. */
    public static final float RADIUS_DP = 10f;

    @Override
    public final void getOutline(View view, Outline outline) {
        // Converts dp to pixels: at density 3.0, 10 dp becomes a 30-pixel radius.
        float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
