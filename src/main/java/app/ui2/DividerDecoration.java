/*
 * Draws the given divider drawable beneath each visible RecyclerView child except the last,
 * spanning the list's padded width.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;

    public DividerDecoration(Drawable divider2) {
        this.divider = divider2;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // The horizontal bounds run from the left padding to the width minus the right padding, so
        // the divider never draws into the side padding.
        int paddingLeft = recyclerView.getPaddingLeft();
        int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int childCount = recyclerView.getChildCount();
        // Draw a divider below every child except the last one.
        for (int i = 0; i <= childCount - 2; i++) {
            View childAt = recyclerView.getChildAt(i);
            // The divider's top sits at the child's bottom plus its bottom margin, and its height
            // is the drawable's intrinsic height. With 3 children, dividers are drawn below
            // children 0 and 1; with 0 or 1 child, none is drawn.
            int bottom = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).bottomMargin + childAt.getBottom();
            int intrinsicHeight = this.divider.getIntrinsicHeight() + bottom;
            this.divider.setBounds(paddingLeft, bottom, width, intrinsicHeight);
            this.divider.draw(canvas);
        }
    }
}
