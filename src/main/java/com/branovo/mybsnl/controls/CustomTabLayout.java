/*
 * Builds tabs whose views are inflated from one of three layouts and keeps them in step with an
 * optional ViewPager2. Each setTabs method first clears the strip with removeAllTabs, then
 * inflates one view per title and adds it as a tab. The all-packs variant also loads an icon for
 * each tab with Glide. The layout is its own selection listener, so onTabUnselected and
 * onTabSelected restyle views according to mode and then page the pager, which moves only once
 * setViewPager2 has supplied it.
 */
package com.branovo.mybsnl.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.TabPagerAdapter;

import com.sydavik.sdk.EmiActivity;
import com.solletor.bsnl.selfcare.R;
import com.google.android.material.tabs.TabLayout;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;

/**
 * Tab strip whose tabs are custom views. Selection shows only through the restyling in onTabUnselected and onTabSelected,
 * because the constructor makes the built-in indicator and ripple transparent.
 */
public class CustomTabLayout extends com.google.android.material.tabs.TabLayout implements TabLayout.OnTabSelectedListener {
    /**
     * onTabUnselected and onTabSelected read mode for every tab, so it must match the template the current tabs came from.
     * Mode 1 views need llRoot and ivTab.
     */
    public int mode = 0; /*0->NormalView, 1->AllPacksView*/
    /**
     * Set in the constructor and used by every LayoutInflater call, while the styling methods use
     * getContext() instead.
     */
    public Context context;
    /**
     * Null until setViewPager2 is called, and onTabSelected checks for null, so until then
     * selecting a tab only restyles it.
     */
    public ViewPager2 viewPager;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The listener is registered before any tab exists, so the first addTab, which selects the
        // first tab of an empty Material TabLayout, already gets the selected styling.
        this.addOnTabSelectedListener(this);
        setSelectedTabIndicatorColor(ContextCompat.getColor(this.context, R.color.transparent));
        setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.transparent)));
    }

    public void setViewPager2(ViewPager2 viewPager2) {
        this.viewPager = viewPager2;
    }


    /**
     * Inflates template_customtab with no parent, writes the text into its tvTab and appends it as
     * a new tab; only setTabsFromAdapter(PagerAdapter) calls it.
     */
    private void setTextViewText(String text) {
        View customTabView = LayoutInflater.from(context)
                .inflate(R.layout.template_customtab, null);
        ((CustomTextView) customTabView.findViewById(R.id.tvTab)).setText(text);
        TabLayout.Tab tab = newTab();
        tab.setCustomView(customTabView);
        addTab(tab);
    }

    /**
     * Works like setTextViewText but with template_customtab_newsim; it is public so callers can
     * append tabs one at a time, and it leaves mode unchanged.
     */
    public void setTextViewNewSim(String text) {
        View customTabView = LayoutInflater.from(context)
                .inflate(R.layout.template_customtab_newsim, null);
        ((CustomTextView) customTabView.findViewById(R.id.tvTab)).setText(text);
        TabLayout.Tab tab = newTab();
        tab.setCustomView(customTabView);
        addTab(tab);
    }

    public void setTabsFromAdapter(PagerAdapter adapter) {
        removeAllTabs();

        // The count is fixed, so exactly two tabs are built, from page titles 0 and 1, whatever
        // the adapter's own count is.
        int totalCount = 2;
        for (int i = 0; i < totalCount; ++i) {
            String subtitle = adapter.getPageTitle(i).toString();
            setTextViewText(subtitle);
        }

    }

    public void setTabsFromAdapter(TabPagerAdapter adapter) {
        // mode is set before any tab is added, so the restyling in onTabUnselected and onTabSelected matches the
        // template_customtab_newsim views.
        mode = 0;
        removeAllTabs();

        // Builds one tab per page: a count of 3 reads titles 0, 1 and 2, so titles needs at least
        // getItemCount entries.
        int totalCount = adapter.getItemCount();
        for (int i = 0; i < totalCount; ++i) {
            String subtitle = adapter.titles.get(i).toString();
            setTextViewNewSim(subtitle);
        }

    }

    public void setTabsForAllPacksAdapter(TabPagerAdapter adapter) {
        mode = 1;
        removeAllTabs();
        int totalCount = adapter.getItemCount();
        for (int i = 0; i < totalCount; ++i) {
            String subtitle = adapter.titles.get(i).toString();
            // subtitles holds the icon URL for each title, matched by index with titles.
            String imgUrl = adapter.subtitles.get(i).toString();
            View customTabView = LayoutInflater.from(context)
                    .inflate(R.layout.template_customtab_all_packs, null);
            TextView tv = (CustomTextView) customTabView.findViewById(R.id.tvTab);
            ImageView iv = (ImageView)customTabView.findViewById(R.id.ivTab);
            // A value that does not start with http hides the icon with GONE, so the text takes
            // its space; otherwise Glide loads the URL with no transition.
            if (!imgUrl.startsWith("http") && !imgUrl.startsWith("https")) {
                iv.setVisibility(View.GONE);
            } else {
                Glide.with(getContext()).load(imgUrl).transition(GenericTransitionOptions.withNoTransition()).into(iv);
            }
            tv.setText(subtitle);
            TabLayout.Tab tab = newTab();
            tab.setCustomView(customTabView);
            addTab(tab);
        }
    }

    /**
     * Reselecting a tab neither restyles it nor changes the page.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        try {
            // Mode 0 hides ivTab with INVISIBLE, which keeps its space, and resets tvTab to a
            // transparent background and black_22 text; a view without tvTab is left as it is.
            if (mode == 0) {
                if (tab.getCustomView() == null) return;
                ImageView iv = tab.getCustomView().findViewById(R.id.ivTab);
                if(iv!=null)
                {
                    iv.setVisibility(View.INVISIBLE);
                }
                CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTab);
                if (tv == null) return;
                tv.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_22));
            } else if (mode == 1) {
                // Mode 1 puts the background on llRoot instead of the text and tints the icon
                // black_22 to match the text; the surrounding catch absorbs a view that lacks one
                // of these ids.
                if (tab.getCustomView() == null) return;
                LinearLayout ll = (LinearLayout) tab.getCustomView().findViewById(R.id.llRoot);
                ImageView iv = tab.getCustomView().findViewById(R.id.ivTab);
                iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.black_22));
                CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTab);
                ll.setBackground(ContextCompat.getDrawable(getContext(), R.color.transparent));
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black_22));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies the selected colours, then moves the pager to the tab's position. Styling and paging share one
     * try, so an exception while styling, such as a mode 0 view without tvTab, also skips the page
     * change.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        try {
            if (mode == 0) {
                if (tab.getCustomView() != null) {
                    CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTab);
                    tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_bgsel));
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            } else if (mode == 1) {
                if (tab.getCustomView() != null) {
                    LinearLayout ll = (LinearLayout) tab.getCustomView().findViewById(R.id.llRoot);
                    ImageView iv = tab.getCustomView().findViewById(R.id.ivTab);
                    iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                    CustomTextView tv = tab.getCustomView().findViewById(R.id.tvTab);
                    ll.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_tab_packs));
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
            // Runs in both modes after styling; the tab index maps directly to the pager page
            // because both are built from the same adapter order.
            if (viewPager != null) viewPager.setCurrentItem(tab.getPosition());
        } catch (Exception e) {

        }
    }
}
