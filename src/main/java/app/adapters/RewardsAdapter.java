/*
 * Lists rewards as data-bound cards showing the received date, expiry, reward name, image and
 * action button. A check image on each card reflects the object's "isChecked" flag. A status of 2
 * renders the card as expired: red subtitle with expired text, grey card, and check and button
 * hidden. Check taps go through SwitchClickListener code 11 with the row index in the tag.
 * setAllChecked writes isChecked on every object, redraws, and asks the fragment to update its
 * selection.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.card.MaterialCardView;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.myrewards.MyRewardsNewFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bindings.ReceivedRewardBaseBinding;
import app.core.StringResolver;
import app.listeners.SwitchClickListener;

public final class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardViewHolder> {

    public JSONArray rewards;
    public View.OnClickListener clickListener;
    /**
     * May be null; setAllChecked checks for that before calling it.
     */
    public MyRewardsNewFragment fragment;
    public MyBSNL activity;

    public RewardsAdapter(final Context context, final MyRewardsNewFragment fragment) {
        this.rewards = new JSONArray();
        this.clickListener = null;
        // The context must be a MyBSNL, because the cast throws otherwise; it loads images and
        // resolves strings and colours.
        this.activity = ((MyBSNL) context);
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // DataBindingUtil.inflate returns a generic binding, so it is cast to the generated
        // binding for this layout.
        ReceivedRewardBaseBinding binding = (ReceivedRewardBaseBinding) DataBindingUtil.inflate(layoutInflater, R.layout.item_my_rewards_new, parent, false);
        return new RewardViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        try {

            // getJSONObject throws for an entry that is not an object. The catch then skips the
            // rest of the bind for that row.
            JSONObject object = rewards.getJSONObject(position);
            if (object.optBoolean("isChecked")) {
                holder.checkImage.setImageResource(R.drawable.selectedcheck);
            } else {
                holder.checkImage.setImageResource(R.drawable.unselectedcheck);
            }
            // The tag holds the whole reward object, so clickListener can read its fields without
            // an index.
            holder.actionButton.setTag(object);
            holder.actionButton.setOnClickListener(this.clickListener);
            // The position tag tells SwitchClickListener which reward's check was tapped.
            holder.checkImage.setTag(position);
            holder.checkImage.setOnClickListener(new SwitchClickListener(this, 11));
            holder.titleText.setText(StringResolver.getInstance().getFormattedString(this.activity, "receivedon", R.string.receivedon, object.optString("start_date")));
            holder.subtitleText.setText(StringResolver.getInstance().getString(this.activity, "expiresin", R.string.expiresin) + " " + object.optString("end_date"));
            holder.actionButton.setText(object.optString("button_text"));
            holder.expiryText.setText(object.optString("reward_name"));
            activity.loadImage(object.optString("img_url"), holder.image, R.mipmap.ic_launcher);
            // optInt returns 0 when "status" is missing, so such a reward is drawn as active.
            if (object.optInt("status") == 2) {
                holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.red));
                holder.checkImage.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.grey_xy));
                holder.subtitleText.setText(StringResolver.getInstance().getString(activity, "rewardexpired", R.string.rewardexpired));
            } else {
                // Both branches set colour, visibility and background, so a recycled holder that
                // last showed an expired reward is fully restored.
                holder.subtitleText.setTextColor(activity.getResources().getColor(R.color.nav_disable));
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.length();
    }

    public final void setAllChecked(boolean isChecked) {
        // A null or empty array skips the loop, but the list is still redrawn and the fragment
        // still notified.
        if (rewards != null && rewards.length() > 0) {
            for (int i = 0; i < rewards.length(); i++) {
                try {
                    // put changes the objects inside rewards in place; the next bind reads the new
                    // flag.
                    rewards.getJSONObject(i).put("isChecked", isChecked);
                } catch (Exception ignored) {
                }
            }
        }
        notifyDataSetChanged();
        if (fragment != null) {
            // Called after notifyDataSetChanged, so the fragment's update follows the flags just
            // written.
            fragment.updateSelection();
        }
    }

    public static final class RewardViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView subtitleText;
        public CustomTextView titleText, expiryText;
        public ImageView image;
        public CustomButton actionButton;
        public ImageView checkImage;
        public MaterialCardView cardView;

        /**
         * The names are swapped against the layout: tvReceived shows the received-on text,
         * tvExpired the expiry text, and tvTitle, stored as expiryText, the reward name.
         */
        public RewardViewHolder(ReceivedRewardBaseBinding binding) {
            super(binding.getRoot());
            titleText = binding.tvReceived;
            subtitleText = binding.tvExpired;
            expiryText = binding.tvTitle;
            image = binding.ivIcon;
            actionButton = binding.btnContinue;
            checkImage = binding.ivCheck;
            cardView = binding.itemSection;
        }
    }
}
