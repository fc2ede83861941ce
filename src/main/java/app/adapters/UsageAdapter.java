/*
 * Lists usage entries from `usageItems`. Binding sets only the row's type icon: a SIM icon for
 * type 11 and a landline icon for type 12. The type is fixed when the adapter is built, and the
 * row count follows the array's length. Row clicks go to SwitchClickListener with the code 16, and
 * the holder's `outer` field gives that listener this adapter.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import app.callbacks.ApiCallback;

import org.json.JSONArray;

public final class UsageAdapter extends RecyclerView.Adapter {
    public JSONArray usageItems;
    public ApiCallback listener;
    public int type;

    public UsageAdapter(ApiCallback listener, int type) {
        usageItems = new JSONArray();
        this.listener = listener;
        this.type = type;
    }

    public final class UsageViewHolder extends RecyclerView.ViewHolder {

        public final UsageAdapter outer = UsageAdapter.this;
        public ImageView typeIcon;

        public UsageViewHolder(View view) {
            super(view);
            CustomTextView value1 = view.findViewById(R.id.tvValue1);
            CustomTextView value2 = view.findViewById(R.id.tvValue2);
            CustomTextView usageNumber = view.findViewById(R.id.tvPhoneNumber);
            typeIcon = view.findViewById(R.id.ivType);

            // Each holder hands itself and the code 16 to SwitchClickListener, once per inflated
            // row rather than once per bind.
            view.setOnClickListener(new SwitchClickListener(this, 16));
        }
    }

    @Override
    public final int getItemCount() {
        // A null array is treated as empty.
        return usageItems == null ? 0 : usageItems.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_usage, parent, false);
        return new UsageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        UsageViewHolder holder = (UsageViewHolder) holderr;
        int imageRes = 0;
        // For any type other than 11 or 12 the method returns early, so the icon stays as the
        // layout or a recycled row left it.
        if (type == 11) {
            imageRes = R.drawable.ic_sim_blue;
        } else if (type == 12) {
            imageRes = R.drawable.ic_landline_blue;
        } else {
            return;
        }
        holder.typeIcon.setImageResource(imageRes);
    }

}
