package app.ui;

import android.app.Activity;

import androidx.appcompat.app.b_2;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.n_2;

import app.core.DashboardApi;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;

/** Drawer toggle that requests the "moremenu" items while the navigation drawer has none. */
public final class MenuDrawerToggle extends b_2 {
    public final MyBSNL mainActivity;

    public MenuDrawerToggle(MyBSNL activity, Activity base, DrawerLayout layout, Toolbar toolbar) {
        super(base, layout, toolbar);
        this.mainActivity = activity;
    }

    @Override
    public final void a() {
        f(1.0f);
        if (f) {
            int color = h;
            a.d(color);
        }
        // With no fragment or another type, nothing is fetched. The "moremenu" request repeats on
        // each call for as long as menuItems stays null.
        n_2 fragment = mainActivity.M().G(R.id.fragment_navigation_drawer);
        if (fragment instanceof NavigationDrawerFragment) {
            NavigationDrawerFragment drawer = (NavigationDrawerFragment) fragment;
            if (drawer.menuItems == null) {
                DashboardApi.fetchTemplate(drawer.activity, drawer, "moremenu");
            }
        }
    }
}
