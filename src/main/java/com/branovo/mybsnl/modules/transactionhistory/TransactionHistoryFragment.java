/*
 * Shows a paged, swipe-refreshable list of transactions that the user can filter. The view model
 * holds the filter form, page index, total record count and the latest response, and fetchHistory
 * builds a JSON request from that form and hands it to ApiRequest. Results come back through two
 * TransactionHistoryCallback observers registered on the view's lifecycle. Refresh, load-more and
 * applyFilter all reset or advance the paging state before calling fetchHistory, which decides the
 * start offset from the index it is given.
 */
package com.branovo.mybsnl.modules.transactionhistory;

import app.callbacks.FragmentCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.adapters.TransactionHistoryAdapter;
import app.dialogs.TransactionFilterDialog;
import app.download.ApiRequest;
import app.feedback.RatingHelper;
import app.core.StringResolver;
import transactions.TransactionHistoryCallback;
import transactions.TransactionHistoryViewModel;
import app.models.PaymentForm;
import app.util.AppUtils;
import home.HomeHeaderViewModel;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.FilterCallback;

public class TransactionHistoryFragment extends BaseFragment implements CustomRecyclerview.SwipeRefreshCallback, CustomRecyclerview.LazyLoadingCallback, FilterCallback {
    public CustomRecyclerview recyclerView;
    public TransactionHistoryAdapter adapter;
    public TransactionHistoryViewModel viewModel;
    /**
     * Page size, sent as the pagination end value and also given to the list for its lazy loading.
     */
    public int perPageCount = 20;
    /**
     * When non-null, onViewCreated shows these rows and restores the paging state instead of
     * making a request.
     */
    public JSONArray cachedData;
    /**
     * Filter dialog built on the current form; applyFilter keeps its filterData in step when the
     * form is replaced.
     */
    public TransactionFilterDialog dataSource;
    public HomeHeaderViewModel sharedViewModel;
    public static final int DEFAULT_ZERO = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Transaction History Screen");
        viewModel = new ViewModelProvider(this).get(TransactionHistoryViewModel.class);
        sharedViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        activity.showPageNotifications("transhistory");

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_history, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();
        dataSource = new TransactionFilterDialog(this, viewModel.form);
        recyclerView = view.findViewById(R.id.rvTransactionHistory);
        adapter = new TransactionHistoryAdapter(activity, new FragmentCallback(this, 22));
        recyclerView.setSwipeRefreshCallBack(this);
        recyclerView.setLazyLoadingCallBack(this);
        recyclerView.setAdapter(adapter);

        if (cachedData == null) {
            fetchHistory(1, false);
        } else {
            // Clearing the held value means the response observer registered below receives null
            // rather than an older response on top of the cached rows.
            viewModel.responseLiveData.setValue(null);
            adapter.setTransactions(cachedData);
            recyclerView.setmPerPageCount(perPageCount);
            recyclerView.setCurrentPage(viewModel.pageIndex);
            recyclerView.setmTotalPageRecords(viewModel.totalRecords);
        }
        // Both observers share one callback class and are told apart by the second argument, 0 for
        // status and 1 for the response.
        viewModel.statusLiveData.observe(getViewLifecycleOwner(), new TransactionHistoryCallback(this, 0));
        viewModel.responseLiveData.observe(getViewLifecycleOwner(), new TransactionHistoryCallback(this, 1));
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "transactionhistory", R.string.transactionhistory), -1, R.drawable.ic_filter_black, -1, false, true);
    }

    public final void showNoRecords(String message) {
        recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        recyclerView.setNoRecordMessages(new String[]{message});
        adapter.setTransactions(new JSONArray());
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar, the variant with the filter icon, whenever the fragment
        // becomes visible again.
        if (!isHidden()) {
            setupToolbar();
        }
    }

    @Override
    public final void onRefresh() {
        // Scroll and paging state are reset before page one is requested with force, so the
        // refresh goes out even while a response is still held.
        recyclerView.setRefreshState(false, true);
        recyclerView.recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.resetScrollState();
        viewModel.pageIndex = 1;
        fetchHistory(1, true);
    }

    @Override
    public final void onLoadMore(int index) {
        // pageIndex stores one less than the page the list asks for, e.g. 3 becomes 2. Index 2
        // makes fetchHistory start at the adapter's current row count, e.g. 40 after two pages of
        // 20.
        viewModel.pageIndex = index - 1;
        fetchHistory(2, true);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // With the held response cleared, a rebuilt view whose cachedData is null will send an
        // unforced first-page request, because fetchHistory only skips requests while a response
        // is held.
        viewModel.responseLiveData.setValue(null);
    }

    /**
     * Starts a new search: the paging goes back to page one, the form is replaced by the chosen
     * values, and page one is requested with force.
     */
    public final void applyFilter(String fromDate, String toDate, String status, String msisdn, boolean isMsisdn) {
        viewModel.pageIndex = 1;
        recyclerView.recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.resetScrollState();
        viewModel.form = new PaymentForm(fromDate, toDate, status, msisdn, isMsisdn);
        if (dataSource != null) {
            dataSource.filterData = viewModel.form;
        }
        fetchHistory(1, true);
    }

    /**
     * Null dates and status are sent as empty strings and category is always empty. The form's
     * number goes either into tomsisdn or into amount, chosen by isMsisdn, with the other field
     * left empty.
     */
    public final void fetchHistory(int index, boolean forceRefresh) {
        try {
            JSONObject request = new JSONObject();
            request.put("fromdate", viewModel.form.fromDate != null ? viewModel.form.fromDate : "");
            request.put("todate", viewModel.form.toDate != null ? viewModel.form.toDate : "");
            request.put("category", "");

            request.put("status", viewModel.form.status != null ? viewModel.form.status : "");
            if (viewModel.form.isMsisdn) {
                // The number is normalized with AppUtils before being passed through
                // RatingHelper.encryptToHex.
                request.put("tomsisdn", new RatingHelper().encryptToHex(AppUtils.normalizePhoneNumber(viewModel.form.getNumber())));
                request.put("amount", "");
            } else {
                request.put("tomsisdn", "");
                request.put("amount", viewModel.form.getNumber());
            }
            JSONObject pagination = new JSONObject();
            // Index 1 always starts at offset zero; any other index starts after the rows the
            // adapter already holds. The end value is always perPageCount, e.g. 20.
            if (index == 1) {
                pagination.put("start", DEFAULT_ZERO);
            } else {
                pagination.put("start", adapter.transactions.length());
            }
            pagination.put("end", perPageCount);
            request.put("pagination", pagination);
            // Only request when no response is held yet, unless a reload is forced
            if (viewModel.responseLiveData.getValue() == null || forceRefresh) {
                new ApiRequest(activity, viewModel).execute(index, "transactionhistory", request.toString());
            }
        } catch (Exception e) {
        }
    }
}
