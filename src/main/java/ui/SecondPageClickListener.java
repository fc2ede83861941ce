/*
 * Click handler that moves the activity's pager to its second page, index 1, whenever the attached
 * view is clicked.
 */
package ui;

import android.view.View;

import com.sydavik.sdk.EmiActivity;

public final class SecondPageClickListener implements View.OnClickListener {
    public final EmiActivity activity;
    public SecondPageClickListener(EmiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(1);
    }
}
