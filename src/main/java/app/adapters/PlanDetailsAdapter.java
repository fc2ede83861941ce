/*
 * Shows plan rows whose layout depends on a type fixed at construction. getItemViewType returns
 * that type for every position. onCreateViewHolder inflates the postpaid layout for 11 and the
 * landline layout for any other value. onBindViewHolder binds nothing, so each row shows its
 * layout's static content. The row count follows the length of `plans`.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;

public final class PlanDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public JSONArray plans;
    public int viewType;

    public PlanDetailsAdapter(int viewType) {
        plans = new JSONArray();
        this.viewType = viewType;
    }

    public final class PostpaidViewHolder extends RecyclerView.ViewHolder {
        public PostpaidViewHolder(View view) {
            super(view);
        }
    }

    public final class LandlineViewHolder extends RecyclerView.ViewHolder {
        public LandlineViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position reports the constructor's type, so one adapter never mixes the two
        // layouts.
        return viewType;
    }

    @Override
    public final int getItemCount() {
        // A null `plans` is treated as an empty list.
        return plans == null ? 0 : plans.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // The value 11 selects the postpaid layout. Any other value, for example 12, falls through
        // to the landline layout.
        if (viewType == 11) {
            view = inflater.inflate(R.layout.item_postpaid_plan_details, parent, false);
            return new PostpaidViewHolder(view);
        }
        view = inflater.inflate(R.layout.item_landline_plan_details, parent, false);
        return new LandlineViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
