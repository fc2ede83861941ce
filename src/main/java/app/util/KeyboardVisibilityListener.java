/*
 * Watches global layout passes on the activity's content root and decides whether the soft
 * keyboard is open from how much of the window height lies outside the visible display frame. Each
 * time that state changes, it hides the activity's bottom navigation while the keyboard is up, and
 * shows it again afterwards only when the activity's bottomBarVisible flag is set. The constructor
 * registers the listener. The host must be a FragmentCallback whose fragment is a BaseFragment;
 * otherwise the casts throw and the exception is swallowed.
 */
package app.util;

import app.callbacks.FragmentCallback;

import android.graphics.Rect;
import android.view.View;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.BaseFragment;

import java.util.HashMap;

public final class KeyboardVisibilityListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    public android.view.View rootView;
    public KeyboardHost host;
    public float density;
    /**
     * Null until the first layout pass, so the first pass always applies its result.
     */
    public Boolean keyboardVisible = null;

    public KeyboardVisibilityListener() {
        new HashMap<>();
    }

    public KeyboardVisibilityListener(android.app.Activity activity, KeyboardHost host) {
        new HashMap<>();
        try {
            this.host = host;
            // Uses the first child of the android.R.id.content frame as the view whose tree is
            // observed.
            this.rootView = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            this.density = activity.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onGlobalLayout() {
        try {
            Rect r = new Rect();
            this.rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = this.rootView.getRootView().getHeight();
            // For example, a root height of 2400px with a visible frame of 1500px gives 900px. At
            // density 3.0 that is 300dp, which is above 200, so the keyboard counts as visible.
            int keypadHeight = screenHeight - (r.bottom - r.top);
            // More than 200dp hidden from the visible frame is taken as the soft keyboard being open
            boolean isVisible = keypadHeight / this.density > 200.0f;
            // Acts only when the state changes, so repeated layout passes with the keyboard still
            // open do nothing.
            if (this.host != null && (this.keyboardVisible == null || isVisible != this.keyboardVisible)) {
                this.keyboardVisible = isVisible;
                FragmentCallback fc = (FragmentCallback) this.host;
                MyBSNL activity = ((BaseFragment) fc.fragment).activity;
                if (Boolean.TRUE.equals(isVisible)) {
                    if (activity.bottomNavigation != null) {
                        activity.bottomNavigation.setVisibility(View.GONE);
                    }
                } else {
                    if (activity.bottomNavigation == null) return;
                    // The bar comes back only when the activity says it should be shown, so
                    // screens that hide it keep it hidden.
                    if (activity.bottomBarVisible) {
                        activity.bottomNavigation.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public interface KeyboardHost {
    }
}
