/*
 * Recolors the activity's two tabs when the pager settles on a page, while the scroll callbacks do
 * nothing. Selecting page 1 turns the first tab gray and gives the second the bd_button_bg color,
 * and any other index reverses that.
 */
package ui;

import android.graphics.Color;
import android.view.View;

import com.sydavik.sdk.EmiActivity;
import com.solletor.bsnl.selfcare.R;

import androidx.viewpager.widget.ViewPager;

public final class PagerColorListener implements ViewPager.OnPageChangeListener {
    public final EmiActivity activity;
    public PagerColorListener(EmiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    @Override
    public void onPageScrolled(int i , float f , int px) {
    }

    @Override
    public void onPageSelected(int i) {
        View view;
        // Every index other than 1, including 0, takes the else branch.
        if (i == 1) {
            activity.secondTab.setBackgroundColor(activity.getResources().getColor(R.color.bd_button_bg));
            view = activity.firstTab;
        } else {
            activity.firstTab.setBackgroundColor(activity.getResources().getColor(R.color.bd_button_bg));
            view = activity.secondTab;
        }
        view.setBackgroundColor(Color.GRAY);
    }
}
