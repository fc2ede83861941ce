/*
 * Builds a new-SIM screen with two tabs over a ViewPager2: a "free" page and a "paid" page, each a
 * NewSimPagerFragment given the number 1 or 2. onViewCreated fills a TabPagerAdapter, hands it to
 * the pager, builds the tab strip from the same adapter and links the strip to the pager. It then
 * registers a page listener. The toolbar is set there and set again whenever the fragment is
 * shown.
 */
package com.branovo.mybsnl.modules.newsim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.adapters.TabPagerAdapter;
import app.core.StringResolver;
import app.newsim.NewSimPageListener;
import app.newsim.NewSimPagerFragment;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTabLayout;
import com.branovo.mybsnl.modules.BaseFragment;

public class NewSimFragment extends BaseFragment {

    /**
     * Both view fields are assigned in onViewCreated and stay null until then.
     */
    public CustomTabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_sim_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();

        tabLayout = view.findViewById(R.id.tabPaidFree);
        viewPager = view.findViewById(R.id.viewPagerNewSim);

        TabPagerAdapter adapter = new TabPagerAdapter(this);
        // The order of the addFragment calls gives the page order: index 0 is free and index 1 is
        // paid.
        adapter.addFragment(
                new NewSimPagerFragment(1),
                StringResolver.getInstance().getString(activity, "free", R.string.free)
        );
        adapter.addFragment(
                new NewSimPagerFragment(2),
                StringResolver.getInstance().getString(activity, "paid", R.string.paid)
        );

        // The pager gets its adapter before the tab layout reads its tabs from that adapter and is
        // linked to the pager.
        viewPager.setAdapter(adapter);
        tabLayout.setTabsFromAdapter(adapter);
        tabLayout.setViewPager2(viewPager);

        // The listener is given this fragment and is registered after the pager has its adapter.
        viewPager.registerOnPageChangeCallback(new NewSimPageListener(this));
        // Called on each view creation with the "simsales" key.
        activity.showPageNotifications("simsales");
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(
                R.color.white,
                R.drawable.ic_arrow_left_black,
                StringResolver.getInstance().getString(activity, "new_sim", R.string.new_sim),
                -1, -1, -1,
                false,
                true
        );
    }

    @Override
    public final void onVisibilityChanged(boolean hidden) {
        // Sets the toolbar again whenever isHidden() is false. It is also set once in onViewCreated.
        if (!isHidden()) setupToolbar();
    }
}
