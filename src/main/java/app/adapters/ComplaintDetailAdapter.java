/*
 * Supplies a RecyclerView with one complaint-detail row per element of a JSON array, and reports
 * zero rows when the array is null. Each row is inflated from item_complaint_detail. The row's
 * root view gets a SwitchClickListener built from its holder and the constant 9. The holder's
 * public outer field exposes this adapter, so code that holds a holder can reach items and the
 * ApiCallback.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import app.listeners.SwitchClickListener;

import app.callbacks.ApiCallback;

import app.helpers.ViewInflater;

import org.json.JSONArray;

public final class ComplaintDetailAdapter extends RecyclerView.Adapter {

    public JSONArray items;
    public ApiCallback listener;

    public ComplaintDetailAdapter(JSONArray items, ApiCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent,R.layout.item_complaint_detail,parent,false);
        return new ComplaintHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.length() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int index) {
        ComplaintHolder holder = (ComplaintHolder) h;
    }

    public final class ComplaintHolder extends RecyclerView.ViewHolder {

        public final ComplaintDetailAdapter outer = ComplaintDetailAdapter.this;

        public ComplaintHolder(View view) {
            super(view);
            view.setOnClickListener(new SwitchClickListener(this, 9));
        }
    }
}
