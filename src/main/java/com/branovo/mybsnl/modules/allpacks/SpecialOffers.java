/*
 * Shows special offer packages fetched with request id 1 from "getspecialoffers", and
 * pull-to-refresh issues the same request again. The reply goes from onResponse to showPackages,
 * which either hands the "data.packages" array to the adapter or falls back to showEmptyMessage.
 * Errors also end in showEmptyMessage. Tapping an info icon opens a details dialog for that row.
 * Choosing a package starts a purchase through PaymentFlowController when the "isbsnl" preference
 * is true; otherwise an alert is shown whose button, reported through onPositive with key 1, opens
 * the add-account flow.
 */
package com.branovo.mybsnl.modules.allpacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.SpecialOffersAdapter;

import app.callbacks.ApiCallback;
import app.callbacks.DialogCallback;

import app.core.PaymentFlowController;
import app.core.PrefsStore;
import app.core.StringResolver;

import app.download.ApiRequest;

public class SpecialOffers extends BaseFragment implements
        CustomRecyclerview.SwipeRefreshCallback,
        ApiCallback,
        DialogCallback,
        View.OnClickListener {

    public CustomRecyclerview recyclerView;
    public SpecialOffersAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_all_packs_pager, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "specialoffers", R.string.specialoffers),
                -1, -1, -1, false, true
        );

        recyclerView = view.findViewById(R.id.rvPacks);
        recyclerView.setSwipeRefreshCallBack(this);
        recyclerView.setNestedScrollingEnabled(true);

        // Request id 1 is the value onResponse checks before passing the reply to showPackages.
        loadOffers();

        adapter = new SpecialOffersAdapter(activity);
        adapter.listener = this;
        // The fragment is also the adapter's click listener, so info-icon taps arrive in onClick
        // below with the row position in the view's tag.
        adapter.clickListener = this;

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setSwipeRefreshCallBack(this);
        recyclerView.setAdapter(adapter);

        activity.showPageNotifications("specialoffers");
    }

    @Override
    public final void onRefresh() {
        // The refresh and scroll state of the list are reset before the request is repeated, and
        // the new reply replaces adapter.offers as a whole.
        recyclerView.setRefreshState(false, true);
        recyclerView.resetScrollState();
        loadOffers();
    }

    public final void loadOffers() {
        new ApiRequest(activity, this).execute(1, "getspecialoffers", "{}");
    }

    public final void showPackages(JSONObject response) throws JSONException {

        // Each check stops at the first failure, so a reply without "data", without "packages", or
        // with an empty array shows the "npf" text. For example, {"data":{"packages":[]}} gives
        // the empty message. If "data" is not an object, getJSONObject throws and onResponse drops
        // the exception.
        if (!response.has("data")
                || !response.getJSONObject("data").has("packages")
                || response.getJSONObject("data").getJSONArray("packages").length() == 0) {

            showEmptyMessage(
                    StringResolver.getInstance().getString(activity, "npf", R.string.npf)
            );
            return;
        }

        // The adapter's list is swapped by reference, and notifyDataSetChanged redraws every row
        // from it.
        adapter.offers = response.getJSONObject("data").getJSONArray("packages");
        adapter.notifyDataSetChanged();
    }

    public final void showEmptyMessage(String message) {

        recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        recyclerView.setNoRecordMessages(new String[]{message});
        // Swapping in an empty array removes rows left over from an earlier load.
        adapter.offers = new JSONArray();
        adapter.notifyDataSetChanged();
    }

    /* ================= API CALLBACKS ================= */

    @Override
    public final void onResponse(int urlResId, Object response) {
        // Only request id 1 is handled. Cast or parse failures are swallowed, so the list keeps
        // whatever it showed before.
        if (urlResId == 1) {
            try {
                showPackages((JSONObject) response);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onError(int urlResId, String message, int dataType) {
        // The base handling runs first. An empty server message is replaced with the "npf" string
        // so the list never shows a blank notice.
        super.onError(urlResId, message, dataType);
        showEmptyMessage(
                message.isEmpty()
                        ? StringResolver.getInstance().getString(activity, "npf", R.string.npf)
                        : message
        );
    }

    @Override
    public final void onNegative(int urlResId, Object response) {
        // No-op
    }

    /* ================= CLICK HANDLING ================= */

    @Override
    public final void onClick(View view) {

        if (view.getId() == R.id.ivInfo) {

            // The view's tag holds the row index into adapter.offers.
            int position = (int) view.getTag();
            // The stored "msisdn" is passed only when "isbsnl" is true; otherwise the dialog gets
            // an empty string.
            String mobileNumber = PrefsStore.getInstance(activity)
                    .getBoolean("isbsnl")
                    ? PrefsStore.getInstance(activity).getString("msisdn")
                    : "";

            // optJSONObject returns null rather than throwing when the index is outside
            // adapter.offers.
            activity.showDetailsDialog(
                    adapter.offers.optJSONObject(position),
                    mobileNumber,
                    false
            );
        }
    }

    /* ================= DIALOG AND ITEM CALLBACKS ================= */

    @Override
    public final void onPositive(int key, Object subKey) {
        // Key 1 is the action id passed to showAlertDialog in onItemClicked, so its "linkaccount"
        // button opens the add-account flow.
        if (key == 1) {
            activity.openAddAccount(15);
        }
    }

    @Override
    public final void onItemClicked(Object packageData) {

        // When "isbsnl" is true, the purchase starts directly with the package's "price" as text,
        // the stored number and the whole package object. When it is false, no purchase is
        // attempted.
        if (PrefsStore.getInstance(activity).getBoolean("isbsnl")) {

            PaymentFlowController
                    .getInstance()
                    .startBuyPack(activity, ((JSONObject) packageData).optString("price"), PrefsStore.getInstance(activity).getString("msisdn"), (JSONObject) packageData);

        } else {

            // The empty title and empty second-button text leave the alert with a single
            // "linkaccount" action.
            activity.showAlertDialog(
                    R.drawable.ic_failure_illustration,
                    "",
                    StringResolver.getInstance().getString(activity, "plabn", R.string.plabn),
                    1,
                    StringResolver.getInstance().getString(activity, "linkaccount", R.string.linkaccount),
                    "",
                    this,
                    null,
                    true
            );
        }
    }
}
