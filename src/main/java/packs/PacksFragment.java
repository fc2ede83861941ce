package packs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.RechargePackAdapter;
import app.core.AnalyticsManager;
import app.core.DashboardApi;
import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.callbacks.DialogCallback;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the packs of one category in a list. The list is fetched through DashboardApi with request
 * type 1 on resume and on swipe refresh. Replies fill the RechargePackAdapter or show a no-records
 * state. A tap on a pack card asks the user to link an account when filter is empty; otherwise it
 * starts a purchase and logs an analytics event. A tap on the info icon opens the pack's details.
 */
public class PacksFragment extends BaseFragment implements CustomRecyclerview.SwipeRefreshCallback, View.OnClickListener, DialogCallback  {
    public CustomRecyclerview recyclerView;
    public RechargePackAdapter adapter;
    public int categoryId;
    /**
     * Holds the third constructor argument; FragmentObserver passes the parent's msisdn here.
     */
    public String filter = "";
    public String tabName = "";

    /**
     * Through this constructor categoryId is 0 and filter and tabName stay empty.
     */
    public PacksFragment() {

    }

    public PacksFragment(int id, String name, String filter) {
        this.categoryId = id;
        this.tabName = name;
        this.filter = filter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_packs_pager, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        recyclerView = v.findViewById(R.id.rvPacks);
        recyclerView.setSwipeRefreshCallBack(this);
        recyclerView.setNestedScrollingEnabled(true);
        // The adapter starts with an empty array and is filled by onResponse.
        adapter = new RechargePackAdapter(activity, new JSONArray());
        // Routes card and info-icon taps to onClick below.
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onRefresh() {
        recyclerView.setRefreshState(false, true);
        // Request type 1 pairs this call with the case-1 branches of onResponse and onError.
        DashboardApi.fetchPackagesList(activity, String.valueOf(categoryId), this, 1, filter);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.clPacksCard || v.getId() ==
                    R.id.clPacksInCard) {
                // The clicked card's adapter position indexes the adapter's pack array.
                int position = recyclerView.getRvCustomList().getChildAdapterPosition(v);
                JSONObject pack = adapter.packs.getJSONObject(position);
                if (TextUtils.isEmpty(filter)) {
                    // Dialog type 1 is matched in onPositive to navigate on confirmation.
                    activity.showAlertDialog(R.drawable.ic_failure_illustration,
                            "",
                            StringResolver.getInstance().getString(activity, "plabn", R.string.plabn),
                            1,
                            StringResolver.getInstance().getString(activity, "linkaccount", R.string.linkaccount),
                            "",
                            PacksFragment.this,
                            null,
                            true);
                } else {
                    // Buying needs the pack's price, the filter value and the whole pack object.
                    PaymentFlowController.getInstance().startBuyPack(activity, pack.optString("price"), filter, pack);
                }
                // Logged for both the link-account prompt and the purchase path.
                trackPackClick(pack);
            } else if (v.getId() == R.id.ivInfo) {
                activity.trackEvent("Click", "PackInfo");
                // The info icon carries its list position as its tag. A non-Integer tag throws and
                // is swallowed by the outer catch.
                int position = (int) v.getTag();
                activity.showDetailsDialog(adapter.packs.optJSONObject(position), filter, false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.trackScreen(tabName.concat(" Packs Screen"));
        // Before onViewCreated has run there is no list, so no fetch is made.
        if (recyclerView != null) {
            DashboardApi.fetchPackagesList(activity, String.valueOf(categoryId), this, 1, filter);
        }
    }

    @Override
    public void onResponse(int requestType, Object response) {
        switch (requestType) {
            case 1:
                try {
                    JSONObject resp = (JSONObject) response;
                    // A reply without data.packages shows the no-records state. A JSON failure is
                    // swallowed and leaves the current list unchanged.
                    if (resp.has("data") && resp.getJSONObject("data").has("packages")) {
                        JSONArray packages = resp.getJSONObject("data").getJSONArray("packages");
                        adapter.setPacks(packages);
                    } else {
                        showNoRecords(StringResolver.getInstance().getString(activity, "npf", R.string.npf));
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public void onError(int requestType, String error, int errorCode) {
        // Failures of the pack request replace the list with the error text; other request types
        // go to the base handling.
        if (requestType == 1) {
            showNoRecords(error);
        } else {
            super.onError(requestType, error, errorCode);
        }
    }

    @Override
    public void onPositive(int type, Object data) {
        // Type 1 is the link-account prompt from onClick, and confirming it opens the add-account
        // flow with 15.
        if (type == 1) {
            activity.openAddAccount(15);
        }
    }

    @Override
    public void onNegative(int type, Object data) {
    }

    /**
     * A pack titled "Gold" is logged with action "Pack_Gold"; an untitled pack is logged as
     * "Pack_itemclick". Both carry the tab name.
     */
    public void trackPackClick(JSONObject pack) {
        try {
            if (pack.has("title")) {
                JSONObject infoObj = new JSONObject();
                infoObj.put("action", "Pack_" + pack.optString("title"));
                infoObj.put("tabname", tabName);
                AnalyticsManager.getInstance(activity).logEvent(activity, "AllPack Clicks", infoObj);
            } else {
                JSONObject infoObj = new JSONObject();
                infoObj.put("action", "Pack_itemclick");
                infoObj.put("tabname", tabName);
                AnalyticsManager.getInstance(activity).logEvent(activity, "AllPack Clicks", infoObj);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the empty-state text and image, then clears the list.
     */
    public void showNoRecords(String message) {
        recyclerView.setNoRecordMessages(new String[]{message});
        recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        adapter.setPacks(new JSONArray());
    }
}
