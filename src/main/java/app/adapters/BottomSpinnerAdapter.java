/*
 * Shows each JSON object of a JSONArray as one row of a bottom-sheet list, labelled by the string
 * stored under a key the caller chooses. Each row comes from the bottom-spinner item layout.
 * Clicks on a row go to SwitchClickListener with the code 7.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import app.callbacks.DialogCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BottomSpinnerAdapter extends RecyclerView.Adapter {
    public JSONArray items;
    public int index;
    public View.OnClickListener clickListener;
    public DialogCallback selectListener;
    public String displayKey;

    public BottomSpinnerAdapter(JSONArray items, String displayKey) {
        this.items = items;
        this.displayKey = displayKey;
    }

    public final class BottomSpinnerViewHolder extends RecyclerView.ViewHolder {

        public final BottomSpinnerAdapter outer = BottomSpinnerAdapter.this;
        public CustomTextView labelView;

        public BottomSpinnerViewHolder(View view) {
            super(view);
            labelView = (CustomTextView) view.findViewById(R.id.tvItem);
            // The listener receives the holder and the constant 7, and `outer` gives code that
            // holds only the holder a reference to this adapter.
            view.setOnClickListener(new SwitchClickListener(this, 7));
        }
    }

    @Override
    public final int getItemCount() {
        // A null array counts as zero rows, so the adapter can be attached before any data is set.
        return items != null ? items.length() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_list_bottom_spinner, parent, false);
        return new BottomSpinnerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        BottomSpinnerViewHolder holder = (BottomSpinnerViewHolder) holderr;
        try {
            // Errors are swallowed, such as a position past the end or an entry that is not an
            // object, and a recycled holder then keeps its previous label. optString returns ""
            // when the key is missing, so such a row shows a blank label.
            JSONObject item = items.getJSONObject(position);
            holder.labelView.setText(item.optString(displayKey));
        } catch (Exception ignored) {
        }
    }
}
