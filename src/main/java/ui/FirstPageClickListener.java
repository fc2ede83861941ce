/*
 * Click handler that moves the activity's pager to its first page, index 0, whenever the attached
 * view is clicked.
 */
package ui;

import android.view.View;

import com.sydavik.sdk.EmiActivity;

public final class FirstPageClickListener implements View.OnClickListener {
    public final EmiActivity activity;
    public FirstPageClickListener(EmiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.pager.setCurrentItem(0);
    }
}
