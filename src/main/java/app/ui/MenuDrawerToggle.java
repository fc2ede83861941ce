/*
 * Each time the drawer opens, the base toggle updates first, then the drawer fragment is found by
 * id. A request is sent only while menuItems is null, so it repeats on every opening until
 * menuItems is set.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.core.DashboardApi;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;

/** Drawer toggle that requests the "moremenu" items while the navigation drawer has none. */
public final class MenuDrawerToggle extends ActionBarDrawerToggle {
    public final MyBSNL mainActivity;

    public MenuDrawerToggle(MyBSNL activity, Activity base, DrawerLayout layout, Toolbar toolbar) {
        // Zero is passed for both the open and close description resource ids.
        super(base, layout, toolbar, 0, 0);
        this.mainActivity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // A missing fragment, or one of another type, skips the request.
        if (fragment instanceof NavigationDrawerFragment) {
            NavigationDrawerFragment drawer = (NavigationDrawerFragment) fragment;
            if (drawer.menuItems == null) {
                DashboardApi.fetchTemplate(drawer.activity, drawer, "moremenu");
            }
        }
    }
}
