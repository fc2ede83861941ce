/*
 * Builds one home-screen section view. inflate() loads layoutResId, fills the title and makes a
 * HomeItemAdapter from the builder's fields; build() then attaches that adapter to a horizontal
 * RecyclerView, and buildVideos() attaches it to a ViewPager2. The sizes, templateType and
 * resource ids must be set before either call, because inflate copies them into the adapter at
 * that moment. The built view is left in view.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.branovo.mybsnl.activities.MyBSNL;
import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.HomeItemAdapter;
import app.core.DeeplinkHandler;

/**
 * One home-screen section card (SectionRenderer): the layout layoutResId with the section's
 * title (metadata "title", hidden when empty) over a horizontal list (rvTemplate) or, for
 * videos, a pager (vpTemplate), both fed by a HomeItemAdapter of templateType rows. A tapped
 * row's item goes to DeeplinkHandler.handleAction.
 */
public final class CardBuilder {
    public final MyBSNL activity;
    public final JSONObject metadata;
    public View.OnClickListener listener;
    public int templateType, itemWidth, itemHeight, layoutResId, placeholderResId, sectionId;
    public HomeItemAdapter adapter;
    public JSONArray sections;
    public View view;

    public CardBuilder(MyBSNL activity, JSONObject metadata) {
        this.activity = activity;
        this.metadata = metadata;
    }

    /**
     * Each call inflates a fresh view and adapter, replacing the previous ones.
     */
    public void build() {
        inflate();
        RecyclerView list = view.findViewById(R.id.rvTemplate);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    public void buildVideos() {
        inflate();
        // ViewPager2 pages horizontally by default and shows one item per page.
        ViewPager2 pager = view.findViewById(R.id.vpTemplate);
        pager.setAdapter(adapter);
    }

    private void inflate() {
        view = View.inflate(activity, layoutResId, null);
        TextView title = view.findViewById(R.id.tvTitle);
        // Null metadata and a missing title both give "", which hides the title view.
        String text = metadata == null ? "" : metadata.optString("title");
        title.setText(text);
        title.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        adapter = new HomeItemAdapter(activity);
        adapter.viewType = templateType;
        adapter.itemWidth = itemWidth;
        adapter.itemHeight = itemHeight;
        adapter.placeholderRes = placeholderResId;
        // A row's tag is its index in the adapter's items: that item's link opens, then the tap
        // goes on to the section's own listener.
        adapter.clickListener = v -> {
            // Rows with no Integer tag skip the link but still reach listener; an index past the
            // items gives null from optJSONObject.
            if (v.getTag() instanceof Integer) DeeplinkHandler.getInstance().handleAction(activity, adapter.items.optJSONObject((Integer) v.getTag()));
            if (listener != null) listener.onClick(v);
        };
    }
}
