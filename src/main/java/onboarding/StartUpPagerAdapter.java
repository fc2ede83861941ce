/*
 * Supplies onboarding pages built in code rather than inflated. onCreateViewHolder makes a
 * full-size vertical LinearLayout, PageHolder adds an image and two text views to it, and
 * onBindViewHolder fills them from the JSON object at the same position. The item count is the
 * array length, so each array entry is one page.
 */
package onboarding;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pages of the onboarding pager: each page shows the item's "image" (a drawable id), "title" and
 * "description", one under the other and centred.
 */
public final class StartUpPagerAdapter extends RecyclerView.Adapter<StartUpPagerAdapter.PageHolder> {

    public final Context context;
    public final JSONArray items;

    public StartUpPagerAdapter(Context context, JSONArray items) {
        this.context = context;
        // A null array becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new JSONArray() : items;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // ViewPager2 requires its pages to fill the pager, so both sizes are MATCH_PARENT.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Converts 24 dp to pixels. At density 2.0 the padding is 48 px, and at 1.5 it is 36 px.
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        JSONObject item = items.optJSONObject(position);
        // A position without a JSON object leaves the recycled holder showing whatever it held
        // before.
        if (item == null) return;
        // optInt gives 0 for a missing image, and 0 is never a valid resource id. The image is set
        // only when one is given, so a recycled holder otherwise keeps its earlier picture.
        if (item.optInt("image") != 0) {
            holder.image.setImageResource(item.optInt("image"));
        }
        holder.title.setText(item.optString("title"));
        holder.description.setText(item.optString("description"));
    }

    @Override
    public int getItemCount() {
        return items.length();
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final CustomTextView title;
        public final CustomTextView description;

        public PageHolder(LinearLayout page) {
            super(page);
            Context context = page.getContext();
            image = new ImageView(context);
            title = new CustomTextView(context);
            description = new CustomTextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(20);
            description.setGravity(Gravity.CENTER);
            description.setTextSize(14);
            // The order of addView sets the vertical order on the page: image, then title, then
            // description.
            page.addView(image);
            page.addView(title);
            page.addView(description);
        }
    }
}
