/*
 * Places a message bar at the top of a parent found from an anchor view, and moves it through
 * showing, timing out and hiding with one shared main-looper Handler. make() picks the parent and
 * setMessage() fills the text. show() and dispatchDismiss() only post messages for the handler's
 * callback, while animateViewIn() slides the bar down and arms the timeout. The timeout is one
 * Runnable per bar, and every method that touches it removes it first, so at most one is pending.
 * The swipe, attach and animation listeners call back into dispatchDismiss, the timeout methods
 * and onViewHidden.
 */
package com.branovo.mybsnl.controls.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.solletor.bsnl.selfcare.R;

import snackbar.SnackbarMessageHandler;

/**
 * A message bar that slides in at the top of the screen. show() and dismiss go through the main
 * looper's handler (snackbar.SnackbarMessageHandler: what 0 shows, what 1 hides with arg1 as the
 * event). Events: 0 swipe, 1 action, 2 timeout, 3 manual.
 */
public final class TopSnackbar {
    /**
     * Static and bound to the main looper, so all bars share it, and every show and hide runs on
     * the UI thread in the order posted.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper(), SnackbarMessageHandler.INSTANCE);
    /** Time on screen before the bar hides itself (event 2). */
    public static final long DURATION = 2750L;

    public final ViewGroup parent;
    public final Context context;
    public final SnackbarLayout view;
    public final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * One Runnable per bar, so removeCallbacks(timeout) cancels only this bar's timeout; when it
     * fires, it dismisses with event 2.
     */
    private final Runnable timeout = () -> dispatchDismiss(2);

    private TopSnackbar(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        this.view = new SnackbarLayout(context);
        // Top gravity is honoured only when the params match the parent's type, so a
        // CoordinatorLayout gets its own LayoutParams.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            view.setLayoutParams(lp);
        } else {
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /** The bar goes into the nearest CoordinatorLayout, else the window's content frame. */
    public static TopSnackbar make(View anchor) {
        // The last FrameLayout passed on the way up, used when neither a CoordinatorLayout nor the
        // content frame is found.
        ViewGroup fallback = null;
        View v = anchor;
        while (v != null) {
            // Checked before the content frame, so a CoordinatorLayout inside the window content
            // takes the bar.
            if (v instanceof CoordinatorLayout) {
                return new TopSnackbar((ViewGroup) v);
            }
            if (v instanceof FrameLayout) {
                if (v.getId() == android.R.id.content) {
                    return new TopSnackbar((ViewGroup) v);
                }
                // Each higher FrameLayout overwrites this, so the outermost one is kept.
                fallback = (ViewGroup) v;
            }
            // The walk stops at the view root, whose parent is not a View.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // With no FrameLayout above it, the anchor itself must be a ViewGroup or the cast throws.
        return new TopSnackbar(fallback != null ? fallback : (ViewGroup) anchor);
    }

    public void setMessage(String title, String message) {
        TextView titleView = view.findViewById(R.id.snackbar_title);
        titleView.setText(title);
        // A null or empty title hides the title row, so only the message shows.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.snackbar_text)).setText(message);
    }

    public void show() {
        // Only queues message 0 with this bar; nothing is added or shown until the handler runs
        // it.
        handler.sendMessage(handler.obtainMessage(0, this));
    }

    public boolean isShown() {
        // True only while the bar is attached and visible; a swiped bar is GONE yet may stay
        // attached until it is removed.
        return view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    public void dismiss(int event) {
        dispatchDismiss(event);
    }

    public void dispatchDismiss(int event) {
        // Removing the timeout first stops it from firing a second dismiss after this one.
        handler.removeCallbacks(timeout);
        // arg1 carries the event, arg2 is 0 and obj is this bar.
        handler.sendMessage(handler.obtainMessage(1, event, 0, this));
    }

    /** Slides the bar down from above the top edge, then starts the timeout. */
    public void animateViewIn() {
        // Starts one full height above its place, so the bar must already be laid out; a height of
        // 0 gives no slide.
        view.setTranslationY(-view.getHeight());
        // A 250 ms slide with fast-out-slow-in easing. The listener is cleared because ViewCompat
        // reuses the view's animator, and an earlier hide listener would otherwise fire again.
        ViewCompat.animate(view).translationY(0f).setInterpolator(interpolator).setDuration(250L)
                .setListener(null).start();
        // The timeout starts with the slide, so the 2750 ms include the 250 ms animation.
        restartTimeout();
    }

    /** Removes the bar from its parent once it is hidden. */
    public void onViewHidden() {
        // Clears any pending timeout so a removed bar is not dismissed again later.
        handler.removeCallbacks(timeout);
        // A bar with no parent is left as it is, so repeated calls remove it only once.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    void pauseTimeout() {
        handler.removeCallbacks(timeout);
    }

    void restartTimeout() {
        handler.removeCallbacks(timeout);
        // Each restart counts the full DURATION from now.
        handler.postDelayed(timeout, DURATION);
    }

    /** The bar's view: a normal section (title, message) and an action section (title, button). */
    public static final class SnackbarLayout extends LinearLayout {
        private View.OnAttachStateChangeListener attachListener;
        private View.OnLayoutChangeListener layoutListener;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.top_snackbar_layout, this);
        }

        public View getLayoutNormal() {
            return findViewById(R.id.layoutNormal);
        }

        public View getLayoutAction() {
            return findViewById(R.id.layoutAction);
        }

        public TextView getActionTitle() {
            return findViewById(R.id.snackbar_action_title);
        }

        public TextView getAction() {
            return findViewById(R.id.tvAction);
        }

        /** Keeps one attach listener: a new one replaces the last. */
        public void setOnAttachStateChangeListener(View.OnAttachStateChangeListener listener) {
            // View keeps a list of attach listeners, so without this removal the old and the new
            // one would both fire.
            if (attachListener != null) {
                removeOnAttachStateChangeListener(attachListener);
            }
            attachListener = listener;
            if (listener != null) {
                addOnAttachStateChangeListener(listener);
            }
        }

        /** Keeps one layout listener: a new one (or null) replaces the last. */
        public void setOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
            if (layoutListener != null) {
                removeOnLayoutChangeListener(layoutListener);
            }
            layoutListener = listener;
            if (listener != null) {
                addOnLayoutChangeListener(listener);
            }
        }
    }

    /** Swipe-dismiss for the bar under a CoordinatorLayout. */
    public static final class SwipeDismissBehaviorImpl extends SwipeDismissBehavior<SnackbarLayout> {
        @Override
        public boolean canSwipeDismissView(View view) {
            // Only the bar view can be swiped away; other children of the coordinator are ignored.
            return view instanceof SnackbarLayout;
        }
    }
}
