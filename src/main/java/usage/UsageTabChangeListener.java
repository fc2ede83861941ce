/*
 * Copies pager moves onto the usage screen's TabLayout: each newly selected page index selects the
 * tab at that same index.
 */
package usage;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.branovo.mybsnl.modules.usage.UsageMainFragment;

/** Keeps the usage screen's tab strip on the page the pager shows. */
public final class UsageTabChangeListener extends ViewPager2.OnPageChangeCallback {
    public final UsageMainFragment fragment;

    public UsageTabChangeListener(UsageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = this.fragment.tabLayout;
        // Passing true makes TabLayout move its indicator along with the selection.
        tabLayout.selectTab(tabLayout.getTabAt(position), true);
    }
}
