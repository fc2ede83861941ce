/*
 * Shows SIM numbers with their amounts from a JSON array in a RecyclerView. The row at
 * selectedPosition is marked by enabling its root layout, and every other row's root layout is
 * disabled. Row clicks go to a SwitchClickListener built with the holder and code 13. The
 * ApiCallback given to the constructor is kept in the listener field.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ApiCallback;
import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;

public final class SimNumberAdapter extends RecyclerView.Adapter {

    public JSONArray sims;
    /**
     * Starts at 0, so the first number is marked before any selection is made. A new value shows
     * only after the rows are bound again.
     */
    public int selectedPosition = 0;
    public ApiCallback listener;

    public SimNumberAdapter(JSONArray jsonArray, ApiCallback listener) {
        sims = jsonArray;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SimNumberViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_new_sim_numbers, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        // A null array counts as an empty list.
        return (sims != null) ? sims.length() : 0;
    }

    public final class SimNumberViewHolder
            extends RecyclerView.ViewHolder {
        public final SimNumberAdapter outer = SimNumberAdapter.this;

        public CustomTextView numberText;
        public CustomTextView amountText;
        public ConstraintLayout rootLayout;

        public SimNumberViewHolder(View view) {
            super(view);
            this.numberText = (CustomTextView) view.findViewById(R.id.tvSimNumber);
            this.amountText = (CustomTextView) view.findViewById(R.id.tvAmount);
            this.rootLayout = (ConstraintLayout) view.findViewById(R.id.clRoot);
            view.setOnClickListener(new SwitchClickListener(this, 13));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SimNumberViewHolder holder = (SimNumberViewHolder) viewHolder;
        try {
            JSONObject obj = sims.getJSONObject(position);
            holder.numberText.setText(obj.optString("number"));
            holder.amountText.setText(obj.optString("amount"));
            // The enabled flag is the only selection marker. It is set on every bind, so a
            // recycled holder does not keep the state of its previous row.
            holder.rootLayout.setEnabled(position == selectedPosition);
        } catch (Exception e) {
        }

    }
}
