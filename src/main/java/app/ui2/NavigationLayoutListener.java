package app.ui2;

import android.view.ViewTreeObserver;

import com.branovo.mybsnl.controls.CircleBottomNavigation;

import com.google.android.material.navigation.NavigationBarMenuView;

/**
 * Layout listener with two behaviours. Kind 0 turns off child clipping on the navigation, its
 * container, its menu view and its ancestors. Any other kind reselects the current item.
 */
public final class NavigationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final CircleBottomNavigation navigation;

    public NavigationLayoutListener(CircleBottomNavigation navigation2, int kind2) {
        this.kind = kind2;
        this.navigation = navigation2;
    }

    @Override
    public final void onGlobalLayout() {
        // Kind 0 repeats on every layout pass; the reselection runs once, then the listener
        // removes itself so that the selection does not start a new layout pass each time.
        switch (this.kind) {
            case 0:
                CircleBottomNavigation navigation2 = this.navigation;
                navigation2.setClipChildren(false);
                navigation2.containerLayout.setClipChildren(false);
                ((NavigationBarMenuView) navigation2.findViewById(navigation2.navigationId)).setClipChildren(false);
                navigation2.disableClipChildrenUpward(navigation2);
                return;
            default:
                CircleBottomNavigation navigation3 = this.navigation;
                navigation3.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                navigation3.selectItem(navigation3.getSelectedItemId());
                return;
        }
    }
}
