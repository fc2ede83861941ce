/*
 * Shows postpaid plans to upgrade to, laid out as tabs over a ViewPager2, or a no-data panel in
 * their place. onCreate gets two view models from the activity, so they are shared with other
 * fragments of that activity. onViewCreated reads the arguments, copies the current plan price and
 * id from the customer info, finds the views, attaches two PlanObserver instances to the packs
 * view model's LiveData, and then asks that view model to fetch categories for the msisdn.
 * showNoData swaps the tabs and pager for the no-data panel.
 */
package com.branovo.mybsnl.modules.planupgrad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTabLayout;
import com.branovo.mybsnl.modules.BaseFragment;

import home.HomeViewModel;
import observers.PlanObserver;
import packs.PacksViewModel;

import java.util.Objects;

import org.json.JSONObject;

public class PlanUpgradeFragment extends BaseFragment {
    public static final int defaultTab = 0;
    public PacksViewModel upgradeViewModel;
    public HomeViewModel planViewModel;
    public CustomTabLayout tabLayout;
    /**
     * Filled from the "msisdn" argument. It stays null when the fragment has no arguments, and
     * that null is then passed to fetchCategories.
     */
    public String msisdn;
    /**
     * Tab key taken from the "tab" argument; it is "1" both here and when the argument is missing.
     */
    public String selectedTab = "1";
    /**
     * Both hold "" until the customer info supplies postpaidInfo.planprice and planid, and they
     * stay "" if that is absent or unreadable.
     */
    public String planPrice = "";
    public String planId = "";
    public LinearLayout tabsLayout;
    public ViewPager2 viewPager;
    public RelativeLayout noDataLayout;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The "name" argument is read but its value is not used.
            getArguments().getString("name");
            // Throws NullPointerException if the view model is not set. onCreate runs before
            // onViewCreated, so it is set by this point.
            Objects.requireNonNull(upgradeViewModel);

            msisdn = getArguments().getString("msisdn", "");
            selectedTab = getArguments().getString("tab", "1");
        }

        setupToolbar();

        try {
            // Expects the shape {data: {postpaidInfo: {planprice, planid}}}. optString yields ""
            // for a missing key, and any exception leaves both fields as they were.
            JSONObject lastData = planViewModel.getCustomerInfo();
            if (lastData != null) {
                JSONObject data = lastData.optJSONObject("data");
                if (data != null && data.has("postpaidInfo")) {
                    JSONObject postpaid = data.getJSONObject("postpaidInfo");
                    planPrice = postpaid.optString("planprice");
                    planId = postpaid.optString("planid");
                }
            }
        } catch (Exception ignored) {}

        tabLayout = view.findViewById(R.id.tabAllPacks);
        viewPager = view.findViewById(R.id.viewPagerAllPacks);
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        noDataLayout = view.findViewById(R.id.noDataFound);
        tabsLayout = view.findViewById(R.id.llTabs);

        try {
            // The observers are bound to the view lifecycle owner, so they are removed when the
            // view is destroyed, and a new pair is added each time the view is recreated. The
            // second argument tells the two PlanObserver instances apart.
            upgradeViewModel.subcategories.observe(getViewLifecycleOwner(), new PlanObserver(this, 0));
            upgradeViewModel.resultLiveData.observe(getViewLifecycleOwner(), new PlanObserver(this, 1));
        } catch (Exception ignored) {}

        // Called after both observers are registered and after the views are found.
        upgradeViewModel.fetchCategories(activity, msisdn);
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "postpaidplans", R.string.postpaidplans),
                -1, -1, -1,
                false,
                true
        );
    }

    public final void showNoData(String message) {
        // Hides both the tab row and the pager before showing the panel; nothing in this class
        // shows them again.
        tabsLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);

        ((ImageView) noDataLayout.findViewById(R.id.ivNoRecord))
                .setImageResource(R.drawable.ic_nodocuments_illustration);

        ((TextView) noDataLayout.findViewById(R.id.tvMessage))
                .setText(message);

        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upgradeViewModel = new ViewModelProvider(activity).get(PacksViewModel.class);
        planViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        activity.showPageNotifications("planupgrade");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        activity.trackScreen("Postpaid Plan Upgarde Screen");
        return inflater.inflate(R.layout.fragment_all_packs, container, false);
    }

    @Override
    public final void onVisibilityChanged(boolean hidden) {
        // Uses the hidden parameter rather than isHidden().
        if (!hidden) setupToolbar();
    }
}
