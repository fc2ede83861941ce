/*
 * Mirrors ViewPager2 page changes onto the fragment's TabLayout, so a swipe selects the tab at the
 * same position.
 */
package packs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.branovo.mybsnl.modules.allpacks.AllPacksFragment;

public final class PackPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final AllPacksFragment fragment;

    public PackPageChangeListener(AllPacksFragment fr) {
        super();
        this.fragment = fr;
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = this.fragment.tabLayout;
        tabLayout.selectTab(tabLayout.getTabAt(position), true);
    }
}
