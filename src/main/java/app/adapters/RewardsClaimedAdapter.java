/*
 * Binds each JSON reward object in `items` to a claimed-reward card inflated through data binding.
 * Each card shows the received and expiry text, button text, reward name and an image loaded
 * through the MyBSNL activity. Every card gets the same view id, the JSON object as its tag and
 * the shared clickListener. One listener can therefore recognise the card by its id and read the
 * reward straight from the tag. The constructor requires a MyBSNL context.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.bindings.ExpiredRewardBaseBinding;
import app.core.StringResolver;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RewardsClaimedAdapter extends RecyclerView.Adapter {
    public JSONArray items;
    public MyBSNL activity;
    /**
     * Set this before rows are bound. Each bind copies the current value onto the card, so a later
     * change reaches only rows bound after it.
     */
    public android.view.View.OnClickListener clickListener;


    public RewardsClaimedAdapter(Context context) {
        items = new JSONArray();
        // Any other kind of context makes this cast throw inside the constructor.
        activity = (MyBSNL) context;
    }

    public static final class RewardsViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView receivedOnView;
        public CustomTextView expiryView;
        public CustomTextView rewardNameView;
        public ImageView imageView;
        public CustomButton buttonView;

        /**
         * The view fields are copied out of the binding once, so binding a row needs no further
         * lookups.
         */
        public RewardsViewHolder(ExpiredRewardBaseBinding binding) {
            super(binding.getRoot());
            receivedOnView = binding.tvReceived;
            expiryView = binding.tvExpired;
            rewardNameView = binding.tvTitle;
            imageView = binding.ivIcon;
            buttonView = binding.btnContinue;
        }
    }

    @Override
    public final int getItemCount() {
        // A null array is treated as empty.
        return items == null ? 0 : items.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ExpiredRewardBaseBinding binding = (ExpiredRewardBaseBinding) DataBindingUtil.inflate(inflater, R.layout.item_my_rewards_claimed, parent, false);
        RewardsViewHolder holder = new RewardsViewHolder(binding);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {
        RewardsViewHolder holder = (RewardsViewHolder) holderr;
        try {
            // Any failure stops binding at that step, and views set before it keep their new text.
            JSONObject json = items.getJSONObject(position);
            // The received text fills start_date into a formatted string resource. The expiry text
            // is built differently, as the "expiresin" label, a space and the raw end_date.
            holder.receivedOnView.setText(StringResolver.getInstance().getFormattedString(activity, "receivedon", R.string.receivedon, json.optString("start_date")));
            holder.expiryView.setText(StringResolver.getInstance().getString(activity, "expiresin", R.string.expiresin) + " " + json.optString("end_date"));
            holder.buttonView.setText(json.optString("button_text"));
            holder.rewardNameView.setText(json.optString("reward_name"));
            activity.loadImage(json.optString("img_url"), holder.imageView, R.mipmap.ic_launcher);
            // The whole card opens the reward's details (MyRewardsNewFragment's myclaimedrewards case).
            holder.itemView.setId(R.id.myclaimedrewards);
            // The whole JSONObject goes into the tag, so the click listener gets the reward
            // without looking up a position.
            holder.itemView.setTag(json);
            holder.itemView.setOnClickListener(clickListener);
        } catch (Exception ignored) {
        }
    }
}
