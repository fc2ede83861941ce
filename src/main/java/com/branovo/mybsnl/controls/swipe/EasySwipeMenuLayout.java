/*
 * Row that scrolls its own content sideways to reveal menus laid out just past its edges: child 1
 * to the left of 0 and child 2 to the right of the width. onInterceptTouchEvent takes a drag once
 * it passes the touch slop. onTouchEvent then follows the finger and, on release, settles fully
 * open or closed. The scroll position is the only open state: negative shows the left menu,
 * positive the right.
 */
package com.branovo.mybsnl.controls.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that slides sideways to show its menus: the first child is the content, the second the
 * left menu (shown by a swipe to the right, when allowed) and the third the right menu (shown by a
 * swipe to the left). A release past half a menu's width leaves it open.
 */
public class EasySwipeMenuLayout extends FrameLayout {
    /**
     * When false, the left menu counts as width 0 and cannot be dragged open.
     */
    public boolean canRightSwipe = true;
    public boolean canLeftSwipe = true;
    public float downX;
    /**
     * Scroll at touch-down, so a drag continues from an already open menu.
     */
    public int downScroll;
    public boolean dragging;
    public final int touchSlop;

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
        // Only an open left menu (negative scroll) is closed; an open right menu stays open.
        if (!canRightSwipe && getScrollX() < 0) {
            resetStatus();
        }
    }

    /** Closes any open menu. */
    public void resetStatus() {
        scrollTo(0, 0);
    }

    private View child(int index) {
        // Missing children give null, so a row with only content has no menus.
        return index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftMenu = child(1);
        View rightMenu = child(2);
        int width = right - left;
        if (leftMenu != null) {
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, leftMenu.getMeasuredHeight());
        }
        if (rightMenu != null) {
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), rightMenu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            // Stops ancestors such as a scrolling list from taking the gesture once horizontal
            // travel passes the slop.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true hands the rest of the gesture to onTouchEvent; moves within the slop
        // leave taps to the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int leftWidth = child(1) == null || !canRightSwipe ? 0 : child(1).getMeasuredWidth();
        int rightWidth = child(2) == null || !canLeftSwipe ? 0 : child(2).getMeasuredWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll: from scroll 0, down at x 300 and now at
                // 220 gives 80.
                int x = (int) (downScroll + downX - event.getX());
                // Clamped to the menu widths: with a 200-pixel right menu, 250 becomes 200.
                scrollTo(Math.max(-leftWidth, Math.min(rightWidth, x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int scroll = getScrollX();
                // Past half opens fully: with rightWidth 200, a scroll of 120 settles at 200 and a
                // scroll of 90 closes.
                if (scroll > 0 && scroll > rightWidth / 2) {
                    scrollTo(rightWidth, 0);
                } else if (scroll < 0 && -scroll > leftWidth / 2) {
                    scrollTo(-leftWidth, 0);
                } else {
                    resetStatus();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
