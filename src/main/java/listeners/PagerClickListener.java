/*
 * Routes onboarding button taps. A button's role is told apart by whether screenName was given
 * and, for the next button, by its view tag. Each path logs an analytics event before it acts.
 */
package listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.branovo.mybsnl.startup.activities.AppTourActivity;
import com.branovo.mybsnl.startup.activities.StartUpActivity;

/**
 * Buttons of the onboarding pager. Without a screen name it is the next button: tag 2 turns to the
 * next page, tag 1 (the last page's "start") opens the app tour. With a screen name it is the back
 * button, which turns to the previous page.
 */
public final class PagerClickListener implements View.OnClickListener {

    public final StartUpActivity activity;
    public final ViewPager2 pager;
    public final String screenName;

    public PagerClickListener(StartUpActivity activity, ViewPager2 pager) {
        // The two-argument form leaves screenName null, which marks this listener as the next
        // button.
        this(activity, pager, null);
    }

    public PagerClickListener(StartUpActivity activity, ViewPager2 pager, String screenName) {
        this.activity = activity;
        this.pager = pager;
        this.screenName = screenName;
    }

    @Override
    public void onClick(View view) {
        if (screenName != null) {
            activity.trackEvent(screenName, "StartUp_Back");
            // No lower bound is checked here, because ViewPager2 clamps the requested item to its
            // page range.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            return;
        }
        // Integer.valueOf(1).equals compares by value and is false for a null or non-Integer tag,
        // so any other tag counts as Next.
        if (Integer.valueOf(1).equals(view.getTag())) {
            activity.trackEvent("StartUp Clicks", "StartUp_Start");
            activity.startActivityFade(AppTourActivity.class);
            // Finishing the onboarding activity keeps Back from returning to it once the tour is
            // open.
            activity.finish();
        } else {
            activity.trackEvent("StartUp Clicks", "StartUp_Next");
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }
}
