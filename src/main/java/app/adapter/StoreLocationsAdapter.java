/*
 * Shows a JSONArray of stores as rows built in code: onCreateViewHolder makes a padded vertical
 * LinearLayout, StoreHolder adds three text views to it, and onBindViewHolder fills them from the
 * store object at that position and attaches a click handler that reports position and object to
 * the listener.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ItemClickListener;

/** Rows of the store list: name, address and distance of each store; a tap goes to the listener. */
public final class StoreLocationsAdapter extends RecyclerView.Adapter<StoreLocationsAdapter.StoreHolder> {

    public final Context context;
    public final JSONArray stores;
    public final ItemClickListener listener;

    public StoreLocationsAdapter(Context context, JSONArray stores, ItemClickListener listener) {
        this.context = context;
        // A null array becomes an empty one, so getItemCount gives 0 instead of failing.
        this.stores = stores == null ? new JSONArray() : stores;
        this.listener = listener;
    }

    @Override
    public StoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp in pixels, rounded: density 2.0 gives 24, density 1.5 gives 18.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new StoreHolder(row);
    }

    @Override
    public void onBindViewHolder(StoreHolder holder, int position) {
        JSONObject store = stores.optJSONObject(position);
        // A non-object entry returns early, leaving a reused holder with the texts and click
        // handler from its last bind.
        if (store == null) return;
        holder.name.setText(store.optString("name"));
        holder.address.setText(store.optString("address"));
        // An absent or empty distance shows nothing; "3.2" shows as "3.2 km".
        holder.distance.setText(store.optString("distance").isEmpty() ? "" : store.optString("distance") + " km");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when tapped, while the store object is the one captured at
                // bind time.
                listener.onItemClick(holder.getAdapterPosition(), store);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.length();
    }

    public static final class StoreHolder extends RecyclerView.ViewHolder {
        public final CustomTextView name;
        public final CustomTextView address;
        public final CustomTextView distance;

        public StoreHolder(LinearLayout row) {
            super(row);
            name = new CustomTextView(row.getContext());
            address = new CustomTextView(row.getContext());
            distance = new CustomTextView(row.getContext());
            row.addView(name);
            row.addView(address);
            row.addView(distance);
        }
    }
}
