/*
 * Toggles every reward through the adapter: it records the click, empties selectedRewards and asks
 * rewardsAdapter to check or uncheck all items according to allSelected.
 */
package app.listeners;

import android.view.View;

import com.branovo.mybsnl.modules.myrewards.MyRewardsNewFragment;

import org.json.JSONArray;

/** "Select all" of the rewards list: checks every reward, or unchecks all when all are checked. */
public final class SelectAllClickListener implements View.OnClickListener {

    public final MyRewardsNewFragment fragment;

    public SelectAllClickListener(MyRewardsNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens before the list's adapter exists.
        if (fragment.rewardsAdapter == null) return;
        fragment.activity.trackEvent("MyRewards Clicks", fragment.allSelected ? "UnselectAll" : "SelectAll");
        // the recount below fills the selection again
        fragment.selectedRewards = new JSONArray();
        fragment.rewardsAdapter.setAllChecked(!fragment.allSelected);
    }
}
