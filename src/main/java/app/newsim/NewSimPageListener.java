/*
 * Keeps the fragment's tabs in step with its ViewPager2 by selecting the tab whose position
 * matches the newly selected page.
 */
package app.newsim;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.branovo.mybsnl.modules.newsim.NewSimFragment;

public final class NewSimPageListener extends ViewPager2.OnPageChangeCallback {
    public final NewSimFragment fragment;

    public NewSimPageListener(NewSimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int i) {
        TabLayout tabLayout = this.fragment.tabLayout;
        // Pages and tabs must share positions for this mapping to hold.
        tabLayout.selectTab(tabLayout.getTabAt(i), true);
    }
}
