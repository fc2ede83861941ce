/*
 * Animates list rows from their old positions to their new ones after a reorder, running once on
 * the next pre-draw pass. QuickPayView.rowTops holds each row's old top, keyed by adapter
 * position. For each visible child, the code sets a vertical offset so the row first appears at
 * its old top, then animates the offset back to zero over 150 ms. The first row that animates gets
 * an end action that calls reorderCallback, clears the animating flag and re-enables the confirm
 * button. rowTops is cleared afterwards, so the next reorder records fresh positions.
 */
package ui;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.sydavik.sdk.QuickPayView;

import java.util.Objects;

public final class ListReorderListener implements ViewTreeObserver.OnPreDrawListener {
    public final QuickPayView quickPayView;
    public final ViewTreeObserver observer;
    public final ListView listView;

    public ListReorderListener(QuickPayView quickPayView, ViewTreeObserver viewTreeObserver, ListView listView) {
        this.quickPayView = quickPayView;
        this.observer = viewTreeObserver;
        this.listView = listView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        // The listener removes itself first, so the animation is set up for this one layout pass
        // and not again on every later frame.
        this.observer.removeOnPreDrawListener(this);
        int firstListPosition = this.listView.getFirstVisiblePosition();
        // Stays true until a row is animated, so only that first row gets the end action; if every
        // row kept its top, no end action is attached here.
        boolean isListView = true;
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View childAt = this.listView.getChildAt(i);
            Objects.requireNonNull(this.quickPayView.listAdapter);
            // The key is the row's adapter position: the child index plus the first visible
            // position.
            Integer num = this.quickPayView.rowTops.get((long) (i + firstListPosition));
            int top = childAt.getTop();
            ViewPropertyAnimator animator;
            Runnable runnable;
            if (num != null) {
                if (num.intValue() == top) {
                    continue;
                }
                // For example, an old top of 200 and a new top of 100 give an offset of 100, so
                // the row starts 100 px lower and slides up to 0.
                childAt.setTranslationY(num.intValue() - top);
                childAt.animate().setDuration(150L).translationY(0.0f);
                // Only the first animated row gets the end action
                if (!isListView) {
                    continue;
                }
                animator = childAt.animate();
                runnable = new Runnable() {
                    @Override
                    public final void run() {
                        quickPayView.reorderCallback.onAnimationsFinished();
                        quickPayView.animating = false;
                        quickPayView.confirmButton.setEnabled(true);
                    }
                };
            } else {
                // A row with no recorded top has just come on screen. With height 80 and divider
                // 2, rows after the first start 82 px below their slot, and the first row starts
                // 82 px above it.
                int sign = ((childAt.getHeight() + this.listView.getDividerHeight()) * (i > 0 ? 1 : -1)) + top;
                childAt.setTranslationY(sign - top);
                childAt.animate().setDuration(150L).translationY(0.0f);
                // Only the first animated row gets the end action
                if (!isListView) {
                    continue;
                }
                animator = childAt.animate();
                runnable = new Runnable() {
                    @Override
                    public final void run() {
                        quickPayView.reorderCallback.onAnimationsFinished();
                        quickPayView.animating = false;
                        quickPayView.confirmButton.setEnabled(true);
                    }
                };
            }
            animator.withEndAction(runnable);
            isListView = false;
        }
        // Returning true lets this frame draw with the offsets already applied.
        this.quickPayView.rowTops.clear();
        return true;
    }
}
