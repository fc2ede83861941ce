/*
 * Binds a JSON array of account types to a RecyclerView list, one row per element. The row at
 * selectedPosition shows a tick and an enabled background, and every other row hides the tick and
 * has its background disabled. Each row loads the object's "icon" value through Glide and shows
 * its "display" text. Row clicks go to a SwitchClickListener built with the holder and code 5.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ResultCallback;
import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;

public final class AccountTypeAdapter
        extends RecyclerView.Adapter {

    public Context context;
    public JSONArray accounts;
    /**
     * Index of the highlighted row. A new value only shows on screen after the affected rows are
     * bound again.
     */
    public int selectedPosition;
    public ResultCallback listener;

    public AccountTypeAdapter(Context context, JSONArray jsonArray, int selectedPosition) {
        accounts = jsonArray;
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    public final class AccountTypeViewHolder
            extends RecyclerView.ViewHolder {
        /**
         * Gives the shared click listener a way to reach this adapter from the holder it is given.
         */
        public final AccountTypeAdapter outer = AccountTypeAdapter.this;

        public ImageView iconView;
        public CustomTextView typeText;
        public CircleImageView tickView;
        public LinearLayout backgroundLayout;

        public AccountTypeViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.ivAccountType);
            this.typeText = (CustomTextView) view.findViewById(R.id.tvAccountType);
            this.tickView = (CircleImageView) view.findViewById(R.id.ivTick);
            this.backgroundLayout = (LinearLayout) view.findViewById(R.id.llBackground);
            view.setOnClickListener(new SwitchClickListener(this, 5));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AccountTypeViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_account_type, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        // A null array counts as an empty list rather than failing.
        return (accounts != null) ? accounts.length() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountTypeViewHolder vh = (AccountTypeViewHolder) holder;
        // Any JSON failure, such as an element that is not an object, ends binding for this row
        // without an error.
        try {
            JSONObject obj = accounts.getJSONObject(position);
            if(obj.has("icon")){
                // The icon value is handed to Glide as it is. Without an "icon" key no load is
                // started for this row.
                com.bumptech.glide.Glide.with(context).load(obj.get("icon")).into(vh.iconView);
            }
            vh.typeText.setText(obj.optString("display"));
            if(selectedPosition == position) {
                vh.tickView.setVisibility(View.VISIBLE);
                vh.backgroundLayout.setEnabled(true);
            }
            else {
                vh.tickView.setVisibility(View.GONE);
                vh.backgroundLayout.setEnabled(false);
            }

        }catch (Exception e){}

    }
}
