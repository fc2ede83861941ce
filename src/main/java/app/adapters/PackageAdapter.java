/*
 * Draws package rows in which exactly the row at selectedPosition shows a tick and an enabled
 * background, and every other row hides the tick and disables the background. getItemCount returns
 * 0 as written, so the RecyclerView requests no rows from this adapter. Row clicks go to
 * SwitchClickListener with the code 8, and the holder's `outer` field gives that listener this
 * adapter.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;
import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;

public final class PackageAdapter extends RecyclerView.Adapter {
    public PackageAdapter() {
        super();
    }

    @Override
    public final int getItemCount() {
        return 0;
    }

    public final class PackageViewHolder extends RecyclerView.ViewHolder {

        public final PackageAdapter outer = PackageAdapter.this;
        public ConstraintLayout backgroundLayout;
        public CircleImageView tickView;

        public PackageViewHolder(View view) {
            super(view);
            tickView = view.findViewById(R.id.ivTick);
            backgroundLayout = view.findViewById(R.id.llBackground);
            view.setOnClickListener(new SwitchClickListener(this, 8));
        }
    }

    /**
     * This defaults to 0, so the first row starts selected. After it changes, rows show the new
     * selection only once they are rebound, for example after notifyDataSetChanged.
     */
    public int selectedPosition = 0;


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_package, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        PackageViewHolder holder = (PackageViewHolder) holderr;
        // Both branches set both views because a recycled holder may still show the previous
        // selection.
        if (selectedPosition == position) {
            holder.tickView.setVisibility(View.VISIBLE);
            holder.backgroundLayout.setEnabled(true);
        } else {
            holder.tickView.setVisibility(View.GONE);
            holder.backgroundLayout.setEnabled(false);
        }
    }
}
