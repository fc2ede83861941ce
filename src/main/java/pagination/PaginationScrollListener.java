/*
 * Subclasses supply onLoadMore, called from onScrolled with the new page number, and onScrollEnd,
 * called when scrolling stops at the bottom. The public fields carry state between scroll events,
 * so one instance serves one list.
 */
package pagination;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few rows of its end. currentPage
 * counts the pages asked for so far: each request passes the new count to onLoadMore. loading
 * stays set until the list has grown past previousTotal, so one page is asked for at a time.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    /** Rows left below the last visible one when the next page is asked for. */
    public static final int VISIBLE_THRESHOLD = 5;
    public final LinearLayoutManager layoutManager;
    public int previousTotal = 0;
    public int visibleItemCount = 0;
    public int totalItemCount = 0;
    /**
     * Starts true, so nothing is requested until the first rows arrive and the count grows past
     * previousTotal's 0.
     */
    public boolean loading = true;
    /** The number of the first page, which the screen loads itself. */
    public int startingPage = 1;
    public int currentPage = 0;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    public abstract void onScrollEnd();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // A request counts as done only once the item count has grown. A page that adds no rows
        // leaves loading set, and no further page is requested.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // For example, with 20 rows, 8 visible and the first visible at 7: 20 - 8 = 12 <= 7 + 5 =
        // 12, so the next page is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false at the bottom edge, so onScrollEnd fires each time the
        // list comes to rest there, even while a page is loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrollEnd();
        }
    }
}
