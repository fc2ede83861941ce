/*
 * Builds a two-tab screen over a ViewPager whose pages are BankOptionsFragments made from the
 * options extra, with page 0 for credit cards and page 1 for debit cards. The tabs are plain
 * TextViews that share the row equally. FirstPageClickListener, SecondPageClickListener and
 * PagerColorListener each get this activity and work through its public pager and tab fields. The
 * tabs and the pager stay in step because the tab titles come from the same adapter that fills the
 * pager.
 */
package com.sydavik.sdk;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import app.emi.ui.BankOptionsFragment;
import ui.FirstPageClickListener;
import ui.PagerColorListener;
import ui.SecondPageClickListener;

/** EMI: two pages of EMI offers (extra options), for credit cards and for debit cards, under two tabs. */
public class EmiActivity extends AppCompatActivity {
    public ViewPager pager;
    public View firstTab;
    public View secondTab;

    /** The two pages; titles names them. */
    public final class PageAdapter extends FragmentPagerAdapter {
        public final CharSequence[] titles = {"Credit Card EMI", "Debit Card EMI"};

        public PageAdapter() {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and the
            // other page stays merely started.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            HashMap<String, Object> params = new HashMap<>();
            // Page 1 gets isdebit Y and page 0 gets NA, the same flag values cardIntent writes.
            // Both pages receive the same options string and differ only in this flag.
            params.put("isdebit", position == 1 ? "Y" : "NA");
            return new BankOptionsFragment(String.valueOf(getIntent().getStringExtra("options")), params, EmiActivity.this);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        PageAdapter adapter = new PageAdapter();
        firstTab = tab(adapter.titles[0]);
        secondTab = tab(adapter.titles[1]);
        tabs.addView(firstTab);
        tabs.addView(secondTab);
        root.addView(tabs);
        pager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs an id
        // before setAdapter.
        pager.setId(1423002);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PagerColorListener(this));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        firstTab.setOnClickListener(new FirstPageClickListener(this));
        secondTab.setOnClickListener(new SecondPageClickListener(this));
        setContentView(root);
        // The page-change listener is not called for the page shown first. A listener is therefore
        // invoked once by hand for page 0, after the tabs exist, so the first tab starts marked.
        new PagerColorListener(this).onPageSelected(0);
    }

    private View tab(CharSequence title) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setPadding(20, 20, 20, 20);
        // Width 0 with weight 1 makes the two tabs split the row evenly.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }
}
