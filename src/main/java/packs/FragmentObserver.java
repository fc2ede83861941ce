/*
 * Acts as one LiveData observer for AllPacksFragment and picks its behaviour from kind. Kind 0
 * treats each value as a JSONArray of pack categories and builds one tab per category. Any other
 * kind treats the value as a StatusEvent and shows either an error or the no-data state.
 */
package packs;

import android.view.View;

import androidx.lifecycle.Observer;

import app.adapters.TabPagerAdapter;
import app.core.StringResolver;
import app.events.StatusEvent;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.allpacks.AllPacksFragment;

import org.json.JSONArray;

public final class FragmentObserver implements Observer {
    public final AllPacksFragment fragment;
    public final int kind;

    public FragmentObserver(AllPacksFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast follows kind, so a kind-0 observer must only be attached to data that holds a
        // JSONArray.
        switch (kind) {
            case 0:
                onCatsChange(fragment, (JSONArray) value);
                break;
            default:
                onResult(fragment, (StatusEvent) value);
                break;
        }
    }

    private static void onCatsChange(AllPacksFragment fragment, JSONArray categories) {

        // A null value leaves the views unchanged; PacksViewModel publishes null as its initial
        // value.
        if (categories != null) {
            if (categories.length() != 0) {

                fragment.tabsLayout.setVisibility(View.VISIBLE);
                fragment.viewPager.setVisibility(View.VISIBLE);
                fragment.noDataLayout.setVisibility(View.GONE);
                TabPagerAdapter adapter1 = new TabPagerAdapter(fragment);
                boolean found = false;
                for (int i = 0; i < categories.length(); ++i) {
                    try {
                        // A category without an icon gets an empty image URL.
                        String strImageUrl = "";
                        if (categories.getJSONObject(i).has("icon")) {
                            strImageUrl = categories.getJSONObject(i).optString("icon");
                        }

                        // The parent's msisdn is passed as the third argument, which PacksFragment
                        // stores as its filter. A category without catid makes getInt throw, so
                        // that category gets no tab.
                        adapter1.addFragmentWithSubtitle(new PacksFragment(categories.getJSONObject(i).getInt("catid"),
                                categories.getJSONObject(i).optString("name"), fragment.msisdn), categories.getJSONObject(i).optString("name"), strImageUrl);

                        // When a tab was requested, the matching category index is remembered. For
                        // example, selectedTab "12" matching catid 12 at index 3 sets pendingName
                        // to "3".
                        if (!fragment.selectedTab.isEmpty()) {
                            if (String.valueOf(categories.getJSONObject(i).optInt("catid", 0)).equalsIgnoreCase(fragment.selectedTab)) {
                                try {
                                    fragment.pendingName = String.valueOf(i);
                                    found = true;
                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e) {
                    }


                }
                fragment.viewPager.setAdapter(adapter1);

                fragment.tabLayout.setTabsForAllPacksAdapter(adapter1);
                fragment.tabLayout.setViewPager2(fragment.viewPager);

                // Keeps the tab strip in step with swipes.
                fragment.viewPager.registerOnPageChangeCallback(new PackPageChangeListener(fragment));

                // The found check ensures pendingName was set by a match in this list before it is
                // used as a page index.
                if (!fragment.pendingName.isEmpty() && found) {
                    // Posting defers the page change until the pager has handled its new adapter.
                    fragment.viewPager.post(() -> fragment.viewPager.setCurrentItem(Integer.parseInt(fragment.pendingName)));
                }

            } else {
                fragment.showNoData(StringResolver.getInstance().getString(fragment.activity, "npf", R.string.npf));
            }
        }

    }

    private static void onResult(AllPacksFragment fragment, StatusEvent event) {
        if (event != null) {
            // Errors are shown only for non-1 types whose code is not -1.
            if (event.type != 1) {
                if (event.code != -1) {
                    fragment.onError(event.type, event.message, event.code);
                }
            }

            if (event.type == 1) {
                // An empty message falls back to the "npf" string. For example, PacksViewModel's
                // StatusEvent(1, "", -1) shows that default text.
                String msg = event.message.isEmpty() ? StringResolver.getInstance().getString(fragment.activity, "npf", R.string.npf) : event.message;

                fragment.showNoData(msg);
            }
        }
    }
}
