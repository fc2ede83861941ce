/*
 * Turns the packs view model's output into the plan-upgrade tabs. A category array becomes a
 * TabPagerAdapter with one PacksFragment per category, wired to the fragment's tab layout and
 * pager. A status event either shows the no-data view or is passed to onError. A null array or
 * event changes nothing on screen.
 */
package observers;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.TabPagerAdapter;
import app.core.StringResolver;
import app.events.StatusEvent;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.planupgrad.PlanUpgradeFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import packs.PacksFragment;

/**
 * The plan-upgrade screen's view of the packs view model. Kind 0 gets the subcategories and builds
 * one PacksFragment tab each; any other kind gets the status events of the same request.
 */
public final class PlanObserver implements Observer {
    public final PlanUpgradeFragment fragment;
    public final int kind;

    public PlanObserver(PlanUpgradeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        if (kind == 0) {
            showPlans((JSONArray) value);
        } else {
            onResult((StatusEvent) value);
        }
    }

    private void showPlans(JSONArray categories) {
        if (categories == null) {
            return;
        }
        // An empty list shows the npf string as the no-data message and leaves the tabs untouched.
        if (categories.length() == 0) {
            fragment.showNoData(StringResolver.getInstance().getString(fragment.activity, "npf", R.string.npf));
            return;
        }
        // Tabs and pager are shown and the no-data view hidden, so a non-empty list replaces an
        // earlier no-data state.
        fragment.tabsLayout.setVisibility(View.VISIBLE);
        fragment.viewPager.setVisibility(View.VISIBLE);
        fragment.noDataLayout.setVisibility(View.GONE);
        TabPagerAdapter adapter = new TabPagerAdapter(fragment);
        int selected = -1;
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            // Entries that are not objects or lack catid get no tab, so a tab's position can be
            // lower than its array index.
            if (category == null || !category.has("catid")) {
                continue;
            }
            // The tab asked for (argument "tab") is matched against the catid as text.
            if (String.valueOf(category.optInt("catid")).equalsIgnoreCase(fragment.selectedTab)) {
                // Read before the add, the count equals the new tab's position: with two tabs
                // already added, a match gives 2. A later match overwrites an earlier one.
                selected = adapter.getItemCount();
            }
            adapter.addFragmentWithSubtitle(new PacksFragment(category.optInt("catid"), category.optString("name"), fragment.msisdn),
                    category.optString("name"), category.optString("icon"));
        }
        fragment.viewPager.setAdapter(adapter);
        fragment.tabLayout.setTabsForAllPacksAdapter(adapter);
        fragment.tabLayout.setViewPager2(fragment.viewPager);
        // Keeps the tab strip's selection in step when the user swipes the pager.
        fragment.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                fragment.tabLayout.selectTab(fragment.tabLayout.getTabAt(position), true);
            }
        });
        // Position 0 is already current after setAdapter, so only later tabs need a jump. The
        // value -1 means no catid matched.
        if (selected > 0) {
            final int page = selected;
            // Posted to the pager's message queue, so the jump runs after this setup has finished.
            fragment.viewPager.post(() -> fragment.viewPager.setCurrentItem(page));
        }
    }

    /** Status 1 (no plans) shows the no-data view; other failures go to the screen's error handling. */
    private void onResult(StatusEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 1) {
            // Status 1 with an empty message falls back to the npf string.
            fragment.showNoData(event.message.isEmpty()
                    ? StringResolver.getInstance().getString(fragment.activity, "npf", R.string.npf) : event.message);
        } else if (event.code != -1) {
            fragment.onError(event.type, event.message, event.code);
        }
    }
}
