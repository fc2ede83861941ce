/*
 * Drives PaginationScrollListener on a bare RecyclerView of fixed 100-pixel rows in a 500-pixel
 * viewport, recording every page number onLoadMore receives. The adapter reads the mutable rows
 * field, so the test grows the list by changing it and notifying.
 */
package pagination;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaginationScrollListenerTest {
    private int rows = 20;

    @Test
    public void nextPageIsAskedOnceNearTheEndAndAgainOnlyAfterTheListGrew() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                pages.add(page);
            }

            @Override
            public void onScrollEnd() {
            }
        });
        // Without measure and layout the list has no children and scrollBy moves nothing; 20 rows
        // make 2000 pixels, so the 5000 scroll stops at the end.
        layOut(list);
        list.scrollBy(0, 5000);
        // Moving back 300 and down again reaches the end a second time without a second call, so
        // page 1 is asked for once.
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        assertEquals(Arrays.asList(1), pages);
        rows = 40;
        list.getAdapter().notifyDataSetChanged();
        // Laid out again so the 20 new rows exist; reaching the new end asks for page 2.
        layOut(list);
        list.scrollBy(0, 5000);
        assertEquals(Arrays.asList(1, 2), pages);
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
    }
}
