/*
 * Hosts the usage section as three swipeable tabs, one UsageListFragment per service type 11, 12
 * and 13. onViewCreated fills a TabPagerAdapter, hands it to the ViewPager2, builds the tab strip
 * from that same adapter, links strip and pager, and registers a UsageTabChangeListener that
 * receives this fragment. setupToolbar runs when the view is created and again each time the
 * fragment is shown after being hidden.
 */
package com.branovo.mybsnl.modules.usage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.TabPagerAdapter;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTabLayout;
import com.branovo.mybsnl.modules.BaseFragment;

import usage.UsageListFragment;
import usage.UsageTabChangeListener;

public class UsageMainFragment extends BaseFragment {

    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_usage, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        setupToolbar();

        tabLayout = view.findViewById(R.id.tabUsage);
        viewPager = view.findViewById(R.id.viewPagerUsage);

        // 11 = postpaid, 12 = landline, 13 = broadband
        TabPagerAdapter tabAdapter = new TabPagerAdapter(this);
        // Tab order follows the order of these addFragment calls; each title comes from
        // StringResolver using a key with a bundled string resource passed alongside it.
        tabAdapter.addFragment(UsageListFragment.newInstance(11), StringResolver.getInstance().getString(activity, "postpaid", R.string.postpaid));
        tabAdapter.addFragment(UsageListFragment.newInstance(12), StringResolver.getInstance().getString(activity, "landline", R.string.landline));
        tabAdapter.addFragment(UsageListFragment.newInstance(13), StringResolver.getInstance().getString(activity, "broadband", R.string.broadband));

        viewPager.setAdapter(tabAdapter);

        // The strip is built from the adapter only after all three fragments are added, so strip
        // and pager hold the same count of tabs.
        tabLayout.setTabsFromAdapter(tabAdapter);
        tabLayout.setViewPager2(viewPager);

        viewPager.registerOnPageChangeCallback(new UsageTabChangeListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.showPageNotifications("mypacks");
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Reads isHidden() instead of the hidden argument; only the change to shown restores the
        // toolbar, and hiding does nothing.
        if (!isHidden()) {
            setupToolbar();
        }
    }

    public final void setupToolbar() {
        // Passes the wave background, a left arrow icon and the resolved "usage" title, followed
        // by three -1 values and the flags false and true.
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_arrow_left_black,
                StringResolver.getInstance().getString(activity, "usage", R.string.usage),
                -1,
                -1,
                -1,
                false, true
        );
    }
}
