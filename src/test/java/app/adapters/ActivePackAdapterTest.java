/*
 * Checks how ActivePackAdapter words a pack's quotas for each view mode. It creates and binds one
 * real view holder under Robolectric, then joins the value texts of the two quota rows with "|".
 * Data values scale at 1024 per MB: in mode 11 the data row reads "1.00 MB used of 3.00 MB" for
 * 1024 used of 3072, while mode 10 shows the remaining 2048 as "2.00 MB". The voice row shows only
 * a number and unit: 30 used, or 70 remaining.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ActivePackAdapterTest {
    /**
     * The theme wrapper lets layouts that use theme attributes inflate inside the plain test
     * application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void postpaidRowsShowUsedOfTotalAndOthersWhatRemains() throws Exception {
        assertEquals("30 min|1.00 MB used of 3.00 MB", rows(11));
        assertEquals("70 min|2.00 MB", rows(10));
    }

    /** The quota values shown for one pack with a voice and a data quota, as MyPacksAndUsageFragment binds it. */
    private String rows(int viewMode) throws Exception {
        ActivePackAdapter adapter = new ActivePackAdapter(context, viewMode);
        adapter.packs = new JSONArray("[{\"EndDate\":\"31-Jan\",\"ServiceName\":\"Plan\",\"Quotas\":["
                + "{\"name\":\"Calls\",\"type\":\"voice\",\"usedQuota\":30,\"totalQuota\":100,\"remainingQuota\":70,\"unit\":\"min\"},"
                + "{\"name\":\"Data\",\"type\":\"data\",\"usedQuota\":1024,\"totalQuota\":3072,\"remainingQuota\":2048}]}]");
        // A RecyclerView with a layout manager serves as the parent the adapter inflates its row
        // into.
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        ViewGroup list = holder.itemView.findViewById(R.id.llList);
        // Rows and dividers alternate.
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvValue)).getText() + "|"
                + ((TextView) list.getChildAt(2).findViewById(R.id.tvValue)).getText();
    }
}
