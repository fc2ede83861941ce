/*
 * Routes a click to one of four actions chosen by type. Type 0 dismisses a bill bottom sheet, 1
 * opens the profile screen from the side drawer, 2 records a complaint-submit event, and any other
 * value shows a short toast. Each branch casts fragment to the class that branch expects, so the
 * type given to the constructor must match the fragment passed in, or the click throws a
 * ClassCastException.
 */
package app.dialogs;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.NavigationDrawerFragment;
import com.branovo.mybsnl.modules.complaints.TrackComplaint;

import app.core.DeeplinkHandler;
import usage.UsageListFragment;

public final class NavigationClickListener implements View.OnClickListener {
   public final int type;
   public final Fragment fragment;

   @Override
   public final void onClick(View v) {
      switch (type) {
         case 0: {
            ((BaseBillBottomSheet) this.fragment).dismiss();
            return;
         }
         case 1: {
            BaseFragment drawer = (NavigationDrawerFragment) this.fragment;
            drawer.activity.trackEvent("SideMenu Clicks", "SideMenu_ViewProfile");
            // The profile screen is opened first and the drawer is closed after it; both calls use
            // the activity held by the drawer fragment.
            DeeplinkHandler.getInstance().openScreen(drawer.activity, "profile");
            MyBSNL activity = drawer.activity;
            // close() is called only when isOpen() returns true.
            if (activity.drawerLayout.isOpen()) {
               activity.drawerLayout.close();
            }
            return;
         }
         case 2: {
            BaseFragment complaint = (TrackComplaint) this.fragment;
            complaint.activity.trackEvent("Click", "TrackComplaint_SubmitComplaint");
            return;
         }
         default: {
            BaseFragment usageFragment = (UsageListFragment) this.fragment;
            Toast.makeText(usageFragment.activity, "button Clicked", Toast.LENGTH_SHORT).show();
            return;
         }
      }
   }

   public NavigationClickListener(Fragment fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }
}
