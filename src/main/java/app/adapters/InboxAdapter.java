/*
 * Shows an inbox list from a JSON array. Each row gets a title, a formatted date, an icon and an
 * HTML summary with images removed. The status field sets the read state, which drives the unread
 * dot and the swipe menu. The row, unread and delete areas each carry the row index as a tag and
 * get an InboxItemClickListener with codes 0, 1 and 2. setItems swaps the data and redraws the
 * whole list.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.swipe.EasySwipeMenuLayout;

import app.util.AppUtils;

import androidx.core.text.HtmlCompat;

import app.helpers.ViewInflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray items = new JSONArray();
    public View.OnClickListener clickListener = null;
    public MyBSNL activity;

    public InboxAdapter(Context context) {
        // Throws ClassCastException unless the context is the activity type used for image
        // loading.
        this.activity = (MyBSNL)context;
    }

    @Override
    public int getItemCount() {return items == null ? 0 : items.length();}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InboxHolder(ViewInflater.inflate(parent, R.layout.item_inbox, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        final InboxHolder inboxHolder = (InboxHolder) holder;
        inboxHolder.itemLayout.setTag(index);
        inboxHolder.unreadLayout.setTag(index);
        inboxHolder.deleteLayout.setTag(index);
        // Listeners are attached only when clickListener is set, because InboxItemClickListener
        // calls it without a null check.
        if (clickListener != null) {
            inboxHolder.itemLayout.setOnClickListener(new InboxItemClickListener(this, inboxHolder, 0));
            inboxHolder.unreadLayout.setOnClickListener(new InboxItemClickListener(this, inboxHolder, 1));
            inboxHolder.deleteLayout.setOnClickListener(new InboxItemClickListener(this, inboxHolder, 2));
        }

        // A non-object element throws JSONException, leaving the remaining views with the recycled
        // holder's earlier content.
        try {
            JSONObject listItem = items.getJSONObject(index);
            inboxHolder.titleText.setText(AppUtils.optNonNullString(listItem, "title"));
            inboxHolder.dateText.setText(AppUtils.formatDateTime(AppUtils.optNonNullString(listItem, "created_on")));
            activity.loadImage(listItem.optString("icon"), inboxHolder.iconImage, R.mipmap.ic_launcher);

            // A status of V, in any letter case, takes the first branch: the dot is hidden but
            // keeps its space, the unread layout is shown and right swipe is allowed. Any other
            // value, a missing one included, shows the dot and disables right swipe.
            if (listItem.optString("status").equalsIgnoreCase("V")) {
                inboxHolder.unreadDot.setVisibility(View.INVISIBLE);
                inboxHolder.unreadLayout.setVisibility(View.VISIBLE);
                inboxHolder.swipeMenu.setCanRightSwipe(true);
            } else {
                inboxHolder.unreadDot.setVisibility(View.VISIBLE);
                inboxHolder.unreadLayout.setVisibility(View.GONE);
                inboxHolder.swipeMenu.setCanRightSwipe(false);
            }
            String summary = AppUtils.optNonNullString(listItem, "summary");
            // The non-greedy pattern removes each img tag up to its first >. For example,
            // <p>Hi<img src=a.png>!</p> becomes <p>Hi!</p> before the rest is parsed as HTML.
            summary = summary.replaceAll("<img.+?>", "");
            inboxHolder.descText.setText(HtmlCompat.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY));
        } catch (JSONException ignore) {
        }
    }

    /**
     * Replaces the array outright and redraws every row; null is allowed and shows an empty list.
     */
    public final void setItems(JSONArray jSONArray) {
        items = jSONArray;
        notifyDataSetChanged();
    }

    public final class InboxHolder extends RecyclerView.ViewHolder {

        public EasySwipeMenuLayout swipeMenu;
        public ViewGroup itemLayout, unreadLayout, deleteLayout;
        public TextView titleText, descText, dateText;
        public ImageView iconImage;
        public View unreadDot;

        public InboxHolder(View itemView) {
            super(itemView);

            swipeMenu = itemView.findViewById(R.id.easySwipeMenuLayout);
            itemLayout = itemView.findViewById(R.id.itemLayout);
            titleText = itemView.findViewById(R.id.tvTitle);
            descText = itemView.findViewById(R.id.tvDesc);
            dateText = itemView.findViewById(R.id.tvDate);
            iconImage = itemView.findViewById(R.id.ivIcon);
            unreadDot = itemView.findViewById(R.id.ivUnread);
            unreadLayout = itemView.findViewById(R.id.layoutUnread);
            deleteLayout = itemView.findViewById(R.id.layoutDelete);
        }
    }
}
