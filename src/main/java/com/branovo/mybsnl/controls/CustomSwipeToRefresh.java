package com.branovo.mybsnl.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that lets horizontal drags go to its children instead of starting a
 * refresh.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public float touchStartX;
    public boolean isDragging;
    public int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get the touch slop threshold from the context
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Check if the touch event is horizontal
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record the initial touch position
                touchStartX = ev.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Calculate the horizontal movement
                float deltaX = Math.abs(ev.getX() - touchStartX);

                // Once the horizontal movement exceeds the touch slop threshold, treat the gesture as a horizontal drag
                if (isDragging || deltaX > touchSlop) {
                    isDragging = true;
                    // Don't intercept horizontal drags
                    return false;
                }
                break;
        }

        // Otherwise fall back to the default swipe-to-refresh handling
        return super.onInterceptTouchEvent(ev);
    }

}
