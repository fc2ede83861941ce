/*
 * Handles clicks on a transaction history row. It copies the bound transaction from the holder's
 * adapter, tags the copy with "clickType" and hands it to the adapter's ApiCallback. Mode 0 sends
 * clickType 1. Every other mode sends 0 and first checks that a listener is set.
 */
package app.adapters;

import android.view.View;

import org.json.JSONObject;

import app.callbacks.ApiCallback;

public final class RowClickListener
        implements View.OnClickListener {

    public final int mode;
    public final TransactionHistoryAdapter.TransactionViewHolder holder;

    public RowClickListener(TransactionHistoryAdapter.TransactionViewHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A holder without a valid binding position makes getJSONObject throw, and the click is
        // then dropped.
        switch (mode) {
            case 0 -> {
                final TransactionHistoryAdapter.TransactionViewHolder holder = this.holder;
                try {
                    // The object is copied by serializing and reparsing it, so adding clickType
                    // leaves the adapter's stored transaction unchanged.
                    JSONObject cpy = new JSONObject(holder.adapter.transactions.getJSONObject(holder.getBindingAdapterPosition()).toString());
                    cpy.put("clickType", 1);
                    ApiCallback listener = holder.adapter.listener;
                    holder.getBindingAdapterPosition();
                    listener.onItemClicked(cpy);
                } catch (Exception e) {
                }
            }
            default -> {
                final TransactionHistoryAdapter.TransactionViewHolder holder = this.holder;
                if (holder.adapter.listener != null) {
                    try {
                        JSONObject cpy = new JSONObject(holder.adapter.transactions.getJSONObject(holder.getBindingAdapterPosition()).toString());
                        cpy.put("clickType", 0);
                        ApiCallback listener = holder.adapter.listener;
                        holder.getBindingAdapterPosition();
                        listener.onItemClicked(cpy);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
