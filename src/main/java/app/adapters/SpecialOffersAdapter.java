/*
 * Renders special offers from a JSON array as RecyclerView cards. Each card shows a price with
 * currency and up to three headers for validity, data and voice. Header text in "first|second"
 * form is split by setFormattedText into two lines, the second smaller and grey. The card is
 * clicked through a SwitchClickListener built with the adapter and code 14, and the info icon uses
 * the clickListener set from outside. Both views carry the row position as their tag.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ApiCallback;
import app.helpers.ViewInflater;
import app.listeners.SwitchClickListener;
import app.util.AppUtils;

public final class SpecialOffersAdapter
        extends RecyclerView.Adapter {

    public final Context context;
    public JSONArray offers;
    public ApiCallback listener;
    /**
     * Must be set from outside before binding. It receives info icon clicks and can read the row
     * position from the view's tag.
     */
    public View.OnClickListener clickListener;

    public SpecialOffersAdapter(Context context) {
        this.context = context;
    }

    public final class OfferViewHolder
            extends RecyclerView.ViewHolder {

        public CustomTextView validityHeader;
        public CustomTextView dataHeader;
        public CustomTextView callHeader;
        public CustomTextView amountText;
        public ImageView infoIcon;

        public OfferViewHolder(View view) {
            super(view);
            this.amountText = (CustomTextView) view.findViewById(R.id.tvAmount);
            this.infoIcon = (ImageView) view.findViewById(R.id.ivInfo);
            this.callHeader = (CustomTextView) view.findViewById(R.id.tvCallHeader);
            this.dataHeader = (CustomTextView) view.findViewById(R.id.tvDataHeader);
            this.validityHeader = (CustomTextView) view.findViewById(R.id.tvValidityHeader);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OfferViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_special_offers, viewGroup, false));
    }

    @Override
    public final int getItemCount() {
        return offers == null ? 0 : offers.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfferViewHolder vh = (OfferViewHolder) holder;
        try {
            JSONObject obj = offers.optJSONObject(position);
            // The tags hold the position at bind time, so they are written again on every bind.
            vh.itemView.setTag(position);
            // A new listener object is created on every bind.
            vh.itemView.setOnClickListener(new SwitchClickListener(this, 14));
            // The price is written only when the offer has it. Validity, data and voice are
            // cleared when the offer lacks them, so a recycled holder shows none of the last offer's.
            if(obj.has("price")){
                vh.amountText.setText(AppUtils.withCurrency(context, obj.optString("price")));
            }
            vh.infoIcon.setTag(position);
            vh.infoIcon.setOnClickListener(clickListener);
            // Fields that are present but empty are treated just like absent ones.
            if (obj.has("validity") && !TextUtils.isEmpty(obj.optString("validity"))) {
                setFormattedText(obj.optString("validity"), vh.validityHeader);
            } else {
                vh.validityHeader.setText("");
            }
            if (obj.has("data") && !TextUtils.isEmpty(obj.optString("data"))) {
                setFormattedText(obj.optString("data"), vh.dataHeader);
            } else {
                vh.dataHeader.setText("");
            }
            if (obj.has("voice") && !TextUtils.isEmpty(obj.optString("voice"))) {
                setFormattedText(obj.optString("voice"), vh.callHeader);
            } else {
                vh.callHeader.setText("");
            }

        }catch (Exception e){}
    }

    // "first|second" is shown on two lines, the second one smaller and grey.
    public final void setFormattedText(String s1, CustomTextView validityHeader) {
        CharSequence text = s1;
        // split takes a regex, so the pipe is escaped. Only the first two parts are used, and text
        // without a pipe is set unchanged.
        String[] parts = s1.split("\\|");

        if (parts.length >= 2) {

            String firstLine = parts[0].trim();
            String secondLine = parts[1].trim();

            String combinedText = firstLine + "\n" + secondLine;

            // The +1 skips the newline, so the span covers exactly the second line. For "30
            // Days|Validity" the combined text is "30 Days\nValidity", 16 characters long, which
            // gives a span from 8 to 16.
            int startIndex = firstLine.length() + 1;
            int endIndex = combinedText.length();


            // getDimension returns pixels, and the value is truncated to an int for the size span.
            float smallerTextSize = context.getResources().getDimension(R.dimen.textsize10);
            int smallerTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.grey_68);

            text = AppUtils.withTextSizeAndColor(
                    combinedText, startIndex, endIndex, (int)smallerTextSize, smallerTextColor);
        }
        validityHeader.setText(text);
    }
}
