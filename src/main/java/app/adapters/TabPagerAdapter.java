/*
 * Holds the pages of a ViewPager2 in parallel lists of fragments, titles and optional subtitles.
 * ViewPager2 asks it for the count and for the fragment at each position. addFragment adds no
 * subtitle, so subtitle indexes match fragment indexes only when every page, or none, is added
 * with addFragmentWithSubtitle.
 */
package app.adapters;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.branovo.mybsnl.modules.BaseFragment;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public ArrayList fragments;
    public ArrayList titles;
    public ArrayList subtitles;


    public TabPagerAdapter(androidx.fragment.app.Fragment fragmentActivity) {
        super(fragmentActivity);
        fragments = new ArrayList();
        titles = new ArrayList();
        subtitles = new ArrayList();
    }


    @Override
    public final int getItemCount() {
        // Only the fragments list sets the count. The title and subtitle lists are kept alongside
        // it for callers.
        return fragments.size();
    }

    @Override
    public final androidx.fragment.app.Fragment createFragment(int position) {
        // Returns the instance that was stored, not a new fragment on each call.
        return (androidx.fragment.app.Fragment) fragments.get(position);
    }


    public final void addFragment(BaseFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public final void addFragmentWithSubtitle(BaseFragment fragment, String title, String subtitle) {
        fragments.add(fragment);
        titles.add(title);
        subtitles.add(subtitle);
    }
}
