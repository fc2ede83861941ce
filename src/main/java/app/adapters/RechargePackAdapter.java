/*
 * Shows recharge packs from a JSONArray as cards with a price, an optional badge, and texts for
 * sms, voice, data and validity. getItemViewType returns 1 for every row, so only
 * item_recommended_packs is inflated and the four header views are always looked up. clickListener
 * is shared by the row and its info icon, whose tag holds the row position. Row clicks take
 * clickListener once per holder at creation, so it must be set before rows are created.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.Triangle;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import app.util.AppUtils;

public final class RechargePackAdapter extends RecyclerView.Adapter<RechargePackAdapter.PackViewHolder> {

    public final Context context;
    /**
     * Read at create time for rows and at bind time for info icons. Setting it later reaches
     * existing rows only through their info icons on the next bind.
     */
    public View.OnClickListener clickListener;
    public JSONArray packs;

    public RechargePackAdapter(final Context context, final JSONArray array) {
        this.packs = array;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns 1. That selects the recommended-pack layout and the four header
        // lookups in PackViewHolder.
        return 1;
    }

    @Override
    public int getItemCount() {
        return packs == null ? 0 : packs.length();
    }

    @NonNull
    @Override
    public PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended_packs, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_international_roaming_packs, parent, false);
        }
        itemView.setOnClickListener(clickListener);
        return new PackViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull PackViewHolder holder, int position) {
        try {
            JSONObject object = packs.getJSONObject(position);
            // The amount text is written only when a "price" key exists.
            if (object.has("price")) {
                holder.amountText.setText(AppUtils.withCurrency(context, object.optString("price")));
            }
            // The position tag lets the shared click handler tell which pack's info icon was
            // tapped.
            holder.infoIcon.setTag(position);
            holder.infoIcon.setOnClickListener(this.clickListener);
            CustomTextView textView = holder.badgeText;
            View view = holder.triangle;
            try {
                // The badge and triangle show only when an "attributes" object has a "Badge" key;
                // otherwise both are hidden. If "attributes" is not an object, getJSONObject
                // throws. The inner catch then leaves the badge as it was and binding goes on to
                // the texts.
                if (object.has("attributes")) {
                    JSONObject attr = object.getJSONObject("attributes");
                    if (attr.has("Badge")) {
                        textView.setText(attr.optString("Badge"));
                        textView.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
            // Each text is set when its key exists with a non-empty value, and cleared otherwise.
            if (object.has("sms") && !TextUtils.isEmpty(object.optString("sms"))) {
                bindPackText(object.optString("sms"), holder.smsHeader);
            } else {
                holder.smsHeader.setText("");
            }
            if (object.has("voice") && !TextUtils.isEmpty(object.optString("voice"))) {
                bindPackText(object.optString("voice"), holder.callHeader);
            } else {
                holder.callHeader.setText("");
            }
            if (object.has("data") && !TextUtils.isEmpty(object.optString("data"))) {
                bindPackText(object.optString("data"), holder.dataHeader);
            } else {
                holder.dataHeader.setText("");
            }
            if (object.has("validity") && !TextUtils.isEmpty(object.optString("validity"))) {
                bindPackText(object.optString("validity"), holder.validityHeader);
            } else {
                holder.validityHeader.setText("");
            }

        } catch (Exception ignored) {
        }
    }

    // Splits "first|second" onto two lines and styles the second line smaller and grey
    public final void bindPackText(String value, CustomTextView textView) {
        CharSequence text = value;
        // The pipe is escaped because split takes a regex. Only the first two parts are used. A
        // value with no pipe is set unchanged.
        String[] array = value.split("\\|");
        if (array.length >= 2) {
            String dayValue = array[0].trim() + "\n" + array[1].trim();
            // Example: "30 Days|Validity" becomes "30 Days\nValidity". The span runs from 8 (7 +
            // 1, past the newline) to 16, so only "Validity" is styled.
            text = AppUtils.withTextSizeAndColor(dayValue, array[0].trim().length() + 1, dayValue.length(), (int) context.getResources().getDimension(R.dimen.textsize10), ContextCompat.getColor(context, R.color.grey_68));
        }
        textView.setText(text);
    }

    /**
     * The array is replaced and every row is rebound.
     */
    public void setPacks(JSONArray data) {
        this.packs = data;
        this.notifyDataSetChanged();
    }

    public final class PackViewHolder extends RecyclerView.ViewHolder {

        public ImageView infoIcon;
        public CustomTextView amountText;
        public CustomTextView badgeText;
        public Triangle triangle;
        /**
         * These four views are looked up only for view type 1; for any other type they stay null.
         */
        public CustomTextView callHeader, dataHeader, validityHeader, smsHeader;

        public PackViewHolder(@NonNull final  View itemView, int viewType) {
            super(itemView);
            amountText = itemView.findViewById(R.id.tvAmount);
            badgeText = itemView.findViewById(R.id.tvBadge);
            triangle = itemView.findViewById(R.id.viewTriangle);
            infoIcon = itemView.findViewById(R.id.ivInfo);
            if (viewType == 1) {
                callHeader = itemView.findViewById(R.id.tvCallHeader);
                dataHeader = itemView.findViewById(R.id.tvDataHeader);
                validityHeader = itemView.findViewById(R.id.tvValidityHeader);
                smsHeader = itemView.findViewById(R.id.tvSmsHeader);
            } else if (viewType == 2) {
                CustomTextView descriptionText = itemView.findViewById(R.id.tvDescription);
            }
        }
    }

}
