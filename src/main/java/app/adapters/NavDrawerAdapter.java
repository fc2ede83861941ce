/*
 * Lists the navigation drawer entries from a JSONArray supplied at construction. Each entry shows
 * a title and an icon that Glide loads from the "icon" value, with no transition. Row clicks go to
 * SwitchClickListener with code 12, which receives the holder.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ApiCallback;
import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;

public final class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavDrawerViewHolder> {

    public Context context;
    public ApiCallback listener;
    public JSONArray items;

    public NavDrawerAdapter(final Context context, final JSONArray array, final ApiCallback apiCallback) {
        this.items = array;
        this.context = context;
        this.listener = apiCallback;
    }

    @NonNull
    @Override
    public NavDrawerAdapter.NavDrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_nav_drawer_menu, parent, false);
        return new NavDrawerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty drawer.
        return items != null ? items.length() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull NavDrawerAdapter.NavDrawerViewHolder holder, int position) {
        try {
            // getJSONObject throws for an entry that is not an object. The empty catch then leaves
            // that row without a fresh title or icon.
            JSONObject object = items.getJSONObject(position);
            holder.titleText.setText(object.optString("title"));
            // withNoTransition makes the icon appear with no crossfade when it loads.
            Glide.with(context).load(object.optString("icon")).transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition()).into(holder.iconImage);
        } catch (Exception e) {
        }
    }

    public final class NavDrawerViewHolder extends RecyclerView.ViewHolder {

        public final NavDrawerAdapter outer = NavDrawerAdapter.this;

        public ImageView iconImage;
        public CustomTextView titleText;

        public NavDrawerViewHolder(final View itemView) {
            super(itemView);
            this.iconImage = itemView.findViewById(R.id.ivIcon);
            this.titleText = itemView.findViewById(R.id.tvValue);
            // Each holder registers itself with code 12 once, when it is created, not on every
            // bind.
            itemView.setOnClickListener(new SwitchClickListener(this, 12));
        }
    }
}
