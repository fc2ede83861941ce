/*
 * Moves the app tour forward from the tapped button. Indexes 0, 1 and 2 show the notification,
 * quick actions and other accounts steps in turn. Every other index records an analytics event and
 * ends the tour.
 */
package listeners;

import android.view.View;

import com.branovo.mybsnl.startup.activities.AppTourActivity;

/**
 * Next buttons of the app tour (index 0 to 3, in step order) and its end button (4): each Next
 * shows the following step, the last Next and the end button finish the tour.
 */
public final class AppTourClickListener implements View.OnClickListener {

    public final AppTourActivity activity;
    public final int index;

    public AppTourClickListener(AppTourActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0:
                activity.showStep(activity.itemNotification.getId());
                break;
            case 1:
                activity.showStep(activity.itemQuickActions.getId());
                break;
            case 2:
                activity.showStep(activity.itemOtherAccounts.getId());
                break;
            default:
                // Index 4 logs AppTour_End and index 3, the last Next, logs AppTour_Done, so the
                // two ways out of the tour are counted separately.
                activity.trackEvent(activity.analyticsScreenName, index == 4 ? "AppTour_End" : "AppTour_Done");
                activity.finishTour();
                break;
        }
    }
}
