package com.branovo.mybsnl.modules.allpacks;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.RechargePackAdapter;
import app.core.DashboardApi;
import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.callbacks.DialogCallback;
import app.ui2.EditorActionHandler;
import packs.SearchTextWatcher;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomEditText;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 A fragment for searching and displaying packs.
 This fragment allows users to search for available packs, view search results,
 and perform actions like buying packs or viewing pack details.
 */
public class SearchPacksFragment extends BaseFragment implements CustomRecyclerview.SwipeRefreshCallback,
        CustomRecyclerview.LazyLoadingCallback, View.OnClickListener, DialogCallback {
    /**
     The current page number for pagination.
     */
    public int page = 1;

    /**
     The number of items to load per page.
     */
    public int pageSize = 10;

    /**
     The custom edit text for search input.
     */
    public CustomEditText searchEdit;

    /**
     The recycler view for displaying pack list.
     */
    public CustomRecyclerview packsRecycler;

    /**
     The mobile number associated with the current profile.
     */
    public String msisdn = "";

    /**
     The adapter for displaying packs.
     */
    public RechargePackAdapter adapter;

    /**
     The default value constant.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     Reads the arguments and initializes the search field and the pack list.

     @param view  The fragment's view
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            // msisdn becomes null when the argument is absent. An empty or null msisdn makes pack
            // clicks show a dialog instead of starting a purchase.
            msisdn = arguments.getString("msisdn");
        }
        setupToolbar();
        packsRecycler = view.findViewById(R.id.rvSearchPacks);
        adapter = new RechargePackAdapter(
                activity, new JSONArray());
        adapter.clickListener = this;
        packsRecycler.setNestedScrollingEnabled(true);
        packsRecycler.setSwipeRefreshCallBack(this);
        packsRecycler.setAdapter(adapter);
        packsRecycler.setLazyLoadingCallBack(this);
        searchEdit = view.findViewById(R.id.etSearch);
        searchEdit.setOnEditorActionListener(new EditorActionHandler(this, 3));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     Handles click events on search item.
     This method processes clicks on pack items and pack information buttons.

     @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view) {
        try {
            activity.trackEvent("SearchPack Clicks", "PackItemClick");
            if (view.getId() == R.id.clPacksCard ||
                    view.getId() == R.id.clPacksInCard) {
                // The adapter position indexes adapter.packs, so the list and the adapter data
                // must stay in the same order.
                int position = packsRecycler.getRvCustomList().getChildAdapterPosition(view);
                JSONObject pack = adapter.packs.getJSONObject(position);
                // Without a mobile number the purchase is blocked. Accept action 1 comes back
                // through onPositive, which opens the add-account screen.
                if (TextUtils.isEmpty(msisdn)) {
                    StringResolver resolver = StringResolver.getInstance();
                    String message = resolver.getString(activity,
                            "plabn", R.string.plabn);
                    int acceptAction = 1;
                    activity.showAlertDialog(R.drawable.ic_failure_illustration,
                            "", message, acceptAction,
                            resolver.getString(activity, "oktxt", R.string.oktxt),
                            "", this, null, true);
                } else {
                    PaymentFlowController.getInstance().startBuyPack(activity, pack.optString("price"), msisdn, pack);
                }
            } else if (view.getId() == R.id.ivInfo) {
                activity.trackEvent("Click", "PackInfo");
                // The info icon carries its list position as an Integer tag; a missing tag throws
                // and is swallowed. optJSONObject gives null for a position out of range.
                int viewPosition = (Integer) view.getTag();
                JSONObject pack = adapter.packs.optJSONObject(viewPosition);
                activity.showDetailsDialog(pack, msisdn, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     Configures the toolbar for this fragment.
     Sets up the toolbar background, close icon and title.
     */
    public final void setupToolbar() {
        StringResolver stringResolver = StringResolver.getInstance();
        String title = stringResolver.getString(activity, "search", R.string.search);
        toolbarHost.showToolbar(R.color.white, R.drawable.ic_close_black,
                title, -1, -1, -1,
                false, true);
    }

    /**
     Initializes the fragment and tracks the screen.

     @param state The saved instance state.
     */
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        activity.trackScreen("Search Packs Screen");
    }

    /**
     Inflates the fragment layout.

     @param inflater  The LayoutInflater object that can be used to inflate any views in the fragment
     @param container If non-null, this is the parent view that the fragment's UI should be attached to
     @param state     If non-null, this fragment is being re-constructed from a previous saved state
     @return The view for the fragment UI
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_search_packs, container, false);
    }

    /**
     Called when the fragment becomes visible or invisible to the user.

     @param hidden Whether the fragment is hidden
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupToolbar();
        }
    }

    /**
     Handles successful responses from API calls.
     Processes pack data for display in the recycler view based on the request type.

     @param requestType The type of request that was successful.
     @param response    The response data from the API.
     */
    @Override
    public final void onResponse(int requestType, Object response) {
        try {
            packsRecycler.setNoRecordImage(R.drawable.ic_nosearchresult_illustration);
            StringResolver stringResolver = StringResolver.getInstance();
            String message = stringResolver.getString(
                    activity, "npf", R.string.npf);
            packsRecycler.setNoRecordMessages(new String[]{message});
            JSONObject httpResponse = new JSONObject(response.toString());
            if (httpResponse.has("data") &&
                    httpResponse.getJSONObject("data").has("packages")) {
                JSONArray packs = httpResponse.getJSONObject("data").
                        getJSONArray("packages");
                // Type 2 is load-more and appends the page to the current list. Every other type
                // replaces the list.
                if (requestType == 2) {
                    for (int i = 0; i < packs.length(); i++) {
                        adapter.packs.put(packs.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The query length is checked again when the response arrives, because the
                    // user may have shortened it to under two characters while the request was in
                    // flight.
                    if (searchEdit.getText() != null && searchEdit.getText().
                            toString().length() >= 2) {
                        packsRecycler.setmPerPageCount(pageSize);
                        if (httpResponse.getJSONObject("data").has("totalcount")) {
                            // totalcount arrives as text. A non-numeric value throws, is
                            // swallowed, and setPacks is skipped, so the list keeps its previous
                            // contents.
                            packsRecycler.setmTotalPageRecords(Integer.parseInt(
                                    httpResponse.getJSONObject("data").
                                            optString("totalcount")));
                        }
                        adapter.setPacks(packs);
                    } else {
                        showEmptyResult();
                        return;
                    }
                }
            } else {
                // A response without "data.packages" clears the list, even on a load-more request.
                adapter.setPacks(new JSONArray());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     Handles error responses from API calls.

     @param requestType The type of request that failed.
     @param msg         The error message.
     @param statusCode  The status code of the failed request.
     */
    @Override
    public final void onError(int requestType, String msg, int statusCode) {
        // Only search errors (type 1) are handled here, by clearing the list and showing the
        // message. Load-more and other errors go to the base handler.
        if (requestType == 1) {
            packsRecycler.setNoRecordImage(R.drawable.ic_nosearchresult_illustration);
            if (msg.isEmpty()) {
                msg = StringResolver.getInstance().getString(activity, "npf",
                        R.string.npf);
            }
            packsRecycler.setNoRecordMessages(new String[]{msg});
            adapter.setPacks(new JSONArray());
        } else {
            super.onError(requestType, msg, statusCode);
        }
    }

    /**
     Refreshes the search results.
     Resets pagination and loads updated packs based on the current search query.
     */
    @Override
    public final void onRefresh() {
        packsRecycler.setRefreshState(false, true);
        packsRecycler.resetScrollState();
        // Resetting page to 1 before loading makes a refresh always start from the first page.
        page = 1;
        loadPacks(1);
    }

    /**
     Loads packs based on the current search query
     and request type.

     @param requestType The type of request (search or load more).
     */
    public final void loadPacks(int requestType) {
        // The query is sent as typed. The two-character minimum is applied only in onResponse.
        String searchQuery = searchEdit.getText().toString();
        DashboardApi.getInstance().searchPackages(
                activity, this, requestType, searchQuery,
                page, pageSize, msisdn);
    }

    /**
     Loads more packs for pagination.
     Calls the API to load the next page of results when the user scrolls to the bottom of the list.

     @param page The page number to load.
     */
    @Override
    public final void onLoadMore(int page) {
        // The page must be stored before loadPacks reads it. For example, onLoadMore(3) requests
        // page 3 with 10 items per page.
        this.page = page;
        loadPacks(2);
    }

    /**
     Clears the list and shows an empty result state,
     used while the search text is shorter than two characters.
     */
    public final void showEmptyResult() {
        packsRecycler.resetScrollState();
        page = 1;
        packsRecycler.clearNoRecordImage();
        // A single empty message, so the cleared list shows no text.
        packsRecycler.setNoRecordMessages(new String[]{""});
        adapter.setPacks(new JSONArray());
    }

    /**
     Handles callback response for dialog action.
     Opens the account addition screen when a specific action is triggered.

     @param responseType The type of response received.
     @param object       The data object associated with the response.
     */
    @Override
    public final void onPositive(int responseType, Object object) {
        // 1 matches the acceptAction set in onClick; other responses are ignored.
        if (responseType == 1) {
            activity.openAddAccount(15);
        }
    }

    /**
     No action is needed for this dialog event.
     */
    @Override
    public final void onNegative(int i, Object response) {

    }
}
