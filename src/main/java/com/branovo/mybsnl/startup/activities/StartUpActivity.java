/*
 * Shows onboarding slides. Three JSON objects, each holding a title, description and image, feed a
 * StartUpPagerAdapter inside a ViewPager2. A dot indicator is attached through TabLayoutMediator.
 * Skip, Next and Back clicks go to listener classes that receive this activity, and Next and Back
 * also get the pager. A page-change callback keeps the buttons in step with the current slide:
 * Back is hidden on the first page, and Next is retagged and relabelled, turning into Start on the
 * last page.
 */
package com.branovo.mybsnl.startup.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.solletor.bsnl.selfcare.startup.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.branovo.mybsnl.controls.CustomButton;

import onboarding.StartUpPagerAdapter;
import listeners.PagerClickListener;
import listeners.SkipClickListener;

import app.contracts.ResultContract;
import app.core.StringResolver;
import app.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartUpActivity extends BaseActivity {
    /**
     * Index of the first slide; the Back arrow is hidden while this slide is selected.
     */
    public static final int startPage = 0;

    public StartUpPagerAdapter pagerAdapter;
    public CustomButton nextButton;
    public ImageView backButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_up);

        TabLayout dots = findViewById(R.id.tabDots);
        ViewPager2 pager = findViewById(R.id.vpStartUp);
        nextButton = findViewById(R.id.btnNext);
        backButton = findViewById(R.id.ivBack);
        View skipText = findViewById(R.id.tvSkip);

        skipText.setOnClickListener(new SkipClickListener(this));

        // Next and Back share one listener type; only the Back instance is given the "StartUp
        // Clicks" string.
        nextButton.setOnClickListener(new PagerClickListener(this, pager));
        backButton.setOnClickListener(new PagerClickListener(this, pager, "StartUp Clicks"));

        JSONObject pager1 = new JSONObject();
        JSONObject pager2 = new JSONObject();
        JSONObject pager3 = new JSONObject();

        JSONArray items = new JSONArray();

        // All slides are built in one try block. If any put throws, items keeps only the slides
        // already added, and the pager shows fewer pages.
        try {
            pager1.put("title", StringResolver.getInstance().getString(this, "multipleaccount", R.string.multipleaccount));
            pager1.put("description", StringResolver.getInstance().getString(this, "aybscbmfba", R.string.aybscbmfba));
            // The image is stored as its int drawable resource id, not as a drawable.
            pager1.put("image", R.drawable.ic_onboard);
            items.put(pager1);

            pager2.put("title", StringResolver.getInstance().getString(this, "recharge", R.string.recharge));
            pager2.put("description", StringResolver.getInstance().getString(this, "bsnlrfmr", R.string.bsnlrfmr));
            pager2.put("image", R.drawable.ic_onboard_2);
            items.put(pager2);

            pager3.put("title", StringResolver.getInstance().getString(this, "paybills", R.string.paybills));
            pager3.put("description", StringResolver.getInstance().getString(this, "mouypp", R.string.mouypp));
            pager3.put("image", R.drawable.ic_onboard_3);
            items.put(pager3);
        } catch (Exception ignored) {

        }
        pagerAdapter = new StartUpPagerAdapter(this, items);

        pager.setAdapter(pagerAdapter);

        // attach() needs the pager to have an adapter already, so it comes after setAdapter; it
        // then creates one dot per slide.
        new TabLayoutMediator(dots, pager, ResultContract.TAB_STRATEGY).attach();

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the other
                // controls stay in place on the first page.
                if (position == startPage) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }

                // Every selection first resets the button to tag 2 and the Next label, so moving
                // back from the last page undoes Start. With three slides, position 2 then
                // switches it to tag 1 and the Start label.
                nextButton.setTag(2);
                nextButton.setText(StringResolver.getInstance().getString(StartUpActivity.this, "next", R.string.next));

                // last page turns the button into "start"
                if (position == pagerAdapter.getItemCount() - 1) {
                    nextButton.setTag(1);
                    nextButton.setText(StringResolver.getInstance().getString(StartUpActivity.this, "start", R.string.start));
                }
            }
        });

        trackScreen("Start Up Instructions Screen");
    }
}
