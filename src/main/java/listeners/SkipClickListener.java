/*
 * Logs StartUp_Skip, opens the app tour with a fade (the same exit as the last page's start
 * button), then finishes the onboarding activity.
 */
package listeners;

import android.view.View;

import com.branovo.mybsnl.startup.activities.AppTourActivity;
import com.branovo.mybsnl.startup.activities.StartUpActivity;

/** The onboarding pager's skip link: leaves the pages for the app tour. */
public final class SkipClickListener implements View.OnClickListener {

    public final StartUpActivity activity;

    public SkipClickListener(StartUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.trackEvent("StartUp Clicks", "StartUp_Skip");
        activity.startActivityFade(AppTourActivity.class);
        activity.finish();
    }
}
