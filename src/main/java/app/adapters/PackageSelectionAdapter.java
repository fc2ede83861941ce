/*
 * Inflates one item_package_selection row for each entry in the packs array. Binding writes
 * nothing to the rows, so each one shows its layout as inflated.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;

import app.helpers.ViewInflater;

public final class PackageSelectionAdapter extends RecyclerView.Adapter<PackageSelectionAdapter.PackageSelectionViewHolder> {

    public JSONArray packs;

    /**
     * The array is stored by reference. Only its length is read here, and a null array gives zero
     * rows.
     */
    public PackageSelectionAdapter(final JSONArray packages) {
        this.packs = packages;
    }

    @NonNull
    @Override
    public PackageSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_package_selection, parent, false);
        return new PackageSelectionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        return packs != null ? packs.length() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull PackageSelectionAdapter.PackageSelectionViewHolder holder, int position) {

    }

    public final class PackageSelectionViewHolder extends RecyclerView.ViewHolder {

        public PackageSelectionViewHolder(final @NonNull View itemView) {
            super(itemView);
        }
    }
}
