package app.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Runs once the adapters and their layouts are in the normal build (after the layouts merge).
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ActivePackAdapterTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void postpaidRowsShowTheUsedQuotaAndOthersWhatRemains() throws Exception {
        assertEquals("30 min", voiceRow(11));
        assertEquals("70 min", voiceRow(10));
    }

    private String voiceRow(int viewMode) throws Exception {
        ActivePackAdapter adapter = new ActivePackAdapter(context, viewMode);
        adapter.packs = new JSONArray("[{\"EndDate\":\"31-Jan\",\"ServiceName\":\"Plan\",\"Quotas\":[{\"name\":\"Calls\","
                + "\"type\":\"voice\",\"usedQuota\":30,\"totalQuota\":100,\"remainingQuota\":70,\"unit\":\"min\"}]}]");
        RecyclerView parent = new RecyclerView(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.tvValue)).getText().toString();
    }
}
