/*
 * A FrameLayout that builds its own RecyclerView, an optional SwipeRefreshLayout and an optional
 * inflated empty-state view from XML attributes. The layout type picks one of four layout
 * managers, with an optional divider and pagination scroll listener. setAdapter registers
 * adapterObserver, which switches between the list and the empty view and reports the state to
 * NoRecordsCallback. The empty-state view tree is flattened once into viewsList, and the
 * setNoRecord methods use it to fill in the image, texts and buttons.
 */
package com.branovo.mybsnl.controls;

import app.listeners.SwitchClickListener;

import pagination.PaginationScrollListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.solletor.bsnl.selfcare.R;

import java.util.ArrayList;

public class CustomRecyclerview extends FrameLayout {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Context context;
    public boolean hasDivider;
    public boolean paginationEnabled;
    public int perPageCount = 0;
    public int totalPageRecords = 0;
    public PaginationScrollListener scrollListener;
    public int colorResId = 0;
    public LazyLoadingCallback lazyLoadingCallback;
    public SwipeRefreshCallback swipeRefreshCallback;
    public View noRecordView = null;
    public ArrayList<View> viewsList;
    /**
     * Only onChanged is overridden, so notifyDataSetChanged and setAdapter update the empty state.
     * The default no-op item-range callbacks do not.
     */
    public RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                if (adapter.getItemCount() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    if (noRecordView != null) {
                        noRecordView.setVisibility(View.VISIBLE);
                    }

                    // Notify callback of empty state
                    if (noRecordsCallback != null) {
                        noRecordsCallback.onEmptyStateChanged(true);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    if (noRecordView != null) {
                        noRecordView.setVisibility(View.GONE);
                    }

                    // Notify callback of non-empty state
                    if (noRecordsCallback != null) {
                        noRecordsCallback.onEmptyStateChanged(false);
                    }
                }
            }
        }
    };

    // Callback to notify parent activity/fragment about record presence/absence
    public NoRecordsCallback noRecordsCallback;

    public interface NoRecordsCallback {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Everything is built in init, and only when attrs is non-null. Without attributes,
     * recyclerView and viewsList stay null.
     */
    public CustomRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerview, 0, 0);
            // 1 is a vertical list, 2 a horizontal list, 3 a vertical grid and 4 a horizontal
            // grid. Any other value leaves the RecyclerView without a layout manager.
            int layoutType = typedArray.getInteger(R.styleable.CustomRecyclerview_layout_type, 1);
            hasDivider = typedArray.getBoolean(R.styleable.CustomRecyclerview_has_divider, false);
            Drawable drawableDivider = typedArray.getDrawable(R.styleable.CustomRecyclerview_divider_drawable);
            int spanCount = typedArray.getInteger(R.styleable.CustomRecyclerview_span_count, 2);
            perPageCount = typedArray.getInteger(R.styleable.CustomRecyclerview_per_page, 10);
            // Defaults are 10 per page and 100 total records. Both are used only by the pagination
            // check.
            totalPageRecords = typedArray.getInteger(R.styleable.CustomRecyclerview_total_records, 100);
            paginationEnabled = typedArray.getBoolean(R.styleable.CustomRecyclerview_pagination, false);
            colorResId = typedArray.getResourceId(R.styleable.CustomRecyclerview_refresh_color, 0);
            int noRecordLayout = typedArray.getResourceId(R.styleable.CustomRecyclerview_no_record_layout, 0);
            boolean swipeRefreshEnable = typedArray.getBoolean(R.styleable.CustomRecyclerview_swipe_refresh, false);
            typedArray.recycle();

            // Initialize and add the "No Record" layout
            FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (noRecordLayout != 0) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so layout params are set here explicitly.
                noRecordView = layoutInflater.inflate(noRecordLayout, null);
                noRecordView.setLayoutParams(linearLayoutParams);
            }

            recyclerView = new RecyclerView(this.context, null);
            // Without swipe refresh, both views go straight into this FrameLayout. With it, they
            // are wrapped in an inner FrameLayout, because the SwipeRefreshLayout holds a single
            // child.
            if (!swipeRefreshEnable) {
                addView(recyclerView);
                if (noRecordView != null) {
                    addView(noRecordView);
                }
            } else {
                swipeRefreshLayout = new SwipeRefreshLayout(this.context, null);
                if (colorResId != 0) {
                    // The same color is used for all five scheme entries.
                    swipeRefreshLayout.setColorSchemeResources(colorResId, colorResId, colorResId, colorResId, colorResId);
                }
                swipeRefreshLayout.setOnRefreshListener(() -> {
                    if (swipeRefreshCallback != null) {
                        swipeRefreshCallback.onRefresh();
                    }
                });
                ViewGroup viewGroup = new FrameLayout(context);
                // A pull starts a refresh only when the RecyclerView cannot scroll further up.
                swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> recyclerView.canScrollVertically(-1));
                viewGroup.addView(recyclerView);
                if (noRecordView != null) {
                    viewGroup.addView(noRecordView);
                }
                swipeRefreshLayout.addView(viewGroup);
                addView(swipeRefreshLayout);
            }

            // Centers the empty view in its FrameLayout parent, which requestLayout then applies.
            if (noRecordView != null) {
                ((FrameLayout.LayoutParams) noRecordView.getLayoutParams()).gravity = Gravity.CENTER;
                requestLayout();
            }
            // Captured once here, so views added to the empty view later are not seen. With no
            // empty layout, the list holds a single null, which the instanceof checks skip.
            viewsList = getAllViews(noRecordView);

            switch (layoutType) {
                case 1:
                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(verticalLayoutManager);
                    DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                    if (hasDivider)
                        recyclerView.addItemDecoration(verticalItemDecoration);
                    // The drawable is set on the same decoration object after it is added, so the
                    // custom divider still applies.
                    if (drawableDivider != null)
                        verticalItemDecoration.setDrawable(drawableDivider);
                    if (paginationEnabled)
                        attachScrollListener(verticalLayoutManager);
                    break;
                case 2:
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                    DividerItemDecoration horizontalItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
                    if (hasDivider)
                        recyclerView.addItemDecoration(horizontalItemDecoration);
                    if (drawableDivider != null)
                        horizontalItemDecoration.setDrawable(drawableDivider);
                    if (paginationEnabled)
                        attachScrollListener(horizontalLayoutManager);
                    break;
                case 3:
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    DividerItemDecoration gridItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                    if (hasDivider)
                        recyclerView.addItemDecoration(gridItemDecoration);
                    if (drawableDivider != null)
                        gridItemDecoration.setDrawable(drawableDivider);
                    if (paginationEnabled)
                        attachScrollListener(gridLayoutManager);
                    break;
                case 4:
                    GridLayoutManager horizontalGridLayoutManager = new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalGridLayoutManager);
                    DividerItemDecoration horizontalGridItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
                    if (hasDivider)
                        recyclerView.addItemDecoration(horizontalGridItemDecoration);
                    if (drawableDivider != null)
                        horizontalGridItemDecoration.setDrawable(drawableDivider);
                    if (paginationEnabled)
                        attachScrollListener(horizontalGridLayoutManager);
                    break;
            }
        }

    }

    /**
     * Requests page + 1 only while perPageCount * page is below totalPageRecords. Example with 10
     * per page and 35 total: page 3 gives 30, so page 4 is requested; page 4 gives 40, so loading
     * stops. lazyLoadingCallback is used without a null check and must be set before a load is
     * triggered.
     */
    public final void attachScrollListener(LinearLayoutManager layoutManager) {
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public final void onLoadMore(int page) {
                if (perPageCount * page < totalPageRecords) {
                    lazyLoadingCallback.onLoadMore(page + 1);
                }
            }

            @Override
            public final void onScrollEnd() {

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setmPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }

    public void setmTotalPageRecords(int totalPageRecords) {
        this.totalPageRecords = totalPageRecords;
    }

    /**
     * Writes straight into the scroll listener. Without pagination there is no listener and the
     * call does nothing.
     */
    public void setCurrentPage(int page) {
        if (scrollListener != null) {
            scrollListener.currentPage = page;
        }
    }

    public void setLazyLoadingCallBack(LazyLoadingCallback lazyLoadingCallBack) {
        this.lazyLoadingCallback = lazyLoadingCallBack;
    }

    public void setSwipeRefreshCallBack(SwipeRefreshCallback swipeRefreshCallback) {
        this.swipeRefreshCallback = swipeRefreshCallback;
    }

    /**
     * swipeRefreshLayout exists only when the swipe_refresh attribute is true.
     */
    public final void setRefreshState(boolean isRefresh, boolean enabled) {
        swipeRefreshLayout.setRefreshing(isRefresh);
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Resets the listener's counters and page state so that pagination can start again on a fresh
     * data set.
     */
    public final void resetScrollState() {
        if (scrollListener != null) {
            scrollListener.previousTotal = 0;
            scrollListener.visibleItemCount = 0;
            scrollListener.totalItemCount = 0;
            scrollListener.loading = true;
            scrollListener.startingPage = 1;
            scrollListener.currentPage = 0;
        }
    }

    /**
     * Breadth-first walk that lists each view before its children, so the methods below pick the
     * shallowest match first.
     */
    private ArrayList<View> getAllViews(View view) {
        ArrayList<View> views = new ArrayList();
        ArrayList<View> queue = new ArrayList();
        queue.add(view);
        while (!queue.isEmpty()) {
            View v = queue.remove(0);
            views.add(v);
            if (!(v instanceof ViewGroup)) { continue; }
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                queue.add(viewGroup.getChildAt(i));
            }
        }
        return views;
    }

    public void setNoRecordsCallback(NoRecordsCallback callback) {
        this.noRecordsCallback = callback;
    }

    public interface LazyLoadingCallback {
        void onLoadMore(int page);
    }

    public interface SwipeRefreshCallback {
        void onRefresh();
    }

    /**
     * Only the first ImageView in breadth-first order gets the image, loaded by Glide.
     */
    public void setNoRecordImage(String remoteUrl) {
        for (View view : viewsList) {
            if (view instanceof ImageView) {
                Glide.with(context).load(remoteUrl).into((ImageView) view);
                break;
            }
        }
    }

    public void setNoRecordImage(int drawableId) {
        for (View view : viewsList) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(drawableId);
                break;
            }
        }
    }

    public final void clearNoRecordImage() {
        for (View view : viewsList) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
                break;
            }
        }
    }

    /**
     * The i-th TextView receives messages[i] parsed as HTML. Buttons are TextViews too, so they
     * take part. Example: three TextViews and two messages leave the third unchanged, and messages
     * beyond the view count are ignored.
     */
    public void setNoRecordMessages(String[] messages) {
        ArrayList<TextView> toUpdateTViews = new ArrayList();
        for (int i = 0; i < viewsList.size(); i++) {
            View view = viewsList.get(i);
            if (view instanceof TextView) {
                toUpdateTViews.add((TextView) view);
            }
        }
        for (int i = 0; i < toUpdateTViews.size(); i++) {
            TextView temp = toUpdateTViews.get(i);
            if (i < messages.length) {
                temp.setText(HtmlCompat.fromHtml(messages[i], HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        }
    }

    /**
     * Unlike the image setters, this updates and shows every Button in the empty view, not just
     * the first.
     */
    public void setNoRecordButton(String message) {
        for (View view : viewsList) {
            if (view instanceof Button) {
                view.setVisibility(View.VISIBLE);
                ((Button) view).setText(message);
                view.setOnClickListener(new SwitchClickListener(this, 19));
            }
        }
    }

    public RecyclerView getRvCustomList() {
        return recyclerView;
    }

    // Sets the adapter and keeps the empty-state view in sync with it
    public void setAdapter(RecyclerView.Adapter adapter) {
        // RecyclerView.Adapter throws IllegalStateException when the observer was never registered
        // with it, which this catch absorbs.
        RecyclerView.Adapter oldAdapter = recyclerView.getAdapter();
        if (oldAdapter != null) {
            try {
                oldAdapter.unregisterAdapterDataObserver(adapterObserver);
            } catch (IllegalStateException ignored) {
                // The previous adapter was set without this observer.
            }
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            // The observer is moved from any previous adapter to this one.
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Called directly so the empty view matches the new adapter at once. A null adapter leaves
        // the visibilities as they were.
        adapterObserver.onChanged();
    }
}
