/*
 * Shows active packs in a RecyclerView. Each pack object supplies an end date, a service name and
 * a "Quotas" array, and every quota becomes its own inflated detail row inside the pack's
 * listLayout, with thin dividers between rows. The quota's "type" (sms, data, voice or Cost,
 * matched without regard to case) picks how its value is worded, and viewMode picks used or
 * remaining amounts; mode 11 also sets a local icon per type and reveals the info section.
 * setPacks supplies the data and refreshes the list, and setQuotaText swaps in the localized
 * "unlimited" text when a quota's unlimitedFlag is "true".
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.StringResolver;
import app.helpers.ViewInflater;
import app.util.AppUtils;

public final class ActivePackAdapter extends RecyclerView.Adapter {

    public final Context context;
    public JSONArray packs;
    /**
     * Display mode. 11 shows used amounts (data as used against total) with type icons; any other
     * value shows remaining amounts only.
     */
    public int viewMode;

    public ActivePackAdapter(Context context, int viewMode) {
        this.context = context;
        this.viewMode = viewMode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivePackViewHolder(ViewInflater.inflate(parent, R.layout.item_active_pack, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivePackViewHolder activePackViewHolder = (ActivePackViewHolder) holder;
        // An exception, for example a Quotas element that is not an object, stops the loop, so the
        // pack keeps only the rows added before it.
        try {
            JSONObject obj = packs.getJSONObject(position);
            activePackViewHolder.expiryText.setText(obj.optString("EndDate"));
            activePackViewHolder.planTypeText.setText(obj.optString("ServiceName"));
            JSONArray jsonArray = obj.optJSONArray("Quotas");
            // Holders are recycled, so the quota rows left from the pack last bound here are
            // removed first. Without this, the rows of several packs would pile up.
            activePackViewHolder.listLayout.removeAllViews();

            if (jsonArray != null) {
                int i2 = 0;
                while (i2 < jsonArray.length()) {
                    JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i2);
                    // Each quota gets a fresh row view inflated with no parent, and it is added to
                    // listLayout below.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_active_pack_list_details, null);

                    TextView textItemView = (CustomTextView) view.findViewById(R.id.tvTypeItem);
                    CustomTextView textItemValue = (CustomTextView) view.findViewById(R.id.tvValue);
                    ImageView iconView = (ImageView) view.findViewById(R.id.ivIcon);
                    if (jsonArrayJSONObject != null) {


                        textItemView.setText(jsonArrayJSONObject.optString("name"));
                        if (jsonArrayJSONObject.optString("type").equalsIgnoreCase("sms")) {
                            String value;
                            // In mode 11 an unlimited sms quota shows the "unlimited" text.
                            // Otherwise the used count is followed by the localized "spd" text.
                            if (viewMode == 11) {
                                iconView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.sms));
                                if (jsonArrayJSONObject.optString("unlimitedFlag").equalsIgnoreCase("true"))
                                    textItemValue.setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
                                else {
                                    value = jsonArrayJSONObject.optString("usedQuota") + " " + StringResolver.getInstance().getString(context, "spd", R.string.spd);
                                    setQuotaText(jsonArrayJSONObject, value, textItemValue);
                                }
                            }
                            else{
                                // optLong yields 0 when remainingQuota is missing or not numeric,
                                // so such a quota shows "0" unless it is unlimited.
                                value = String.valueOf(jsonArrayJSONObject.optLong("remainingQuota"));
                                setQuotaText(jsonArrayJSONObject, value, textItemValue);
                            }

                        } else if (jsonArrayJSONObject.optString("type").equalsIgnoreCase("data")) {
                            // For data the unlimited check comes first, so an unlimited quota gets
                            // no local icon in mode 11; only an iconurl can give it one.
                            if (jsonArrayJSONObject.optString("unlimitedFlag").equalsIgnoreCase("true"))
                                    textItemValue.setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
                                else {
                                    if(viewMode == 11){
                                        iconView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.data_black));
                                        // Used and total byte counts each go through
                                        // AppUtils.formatFileSize, and the first two entries of
                                        // each returned list are joined as amount and unit.
                                        List<String> fullInfo = AppUtils.formatFileSize(jsonArrayJSONObject.optLong("usedQuota"), context);
                                        List<String> remainingInfo = AppUtils.formatFileSize(jsonArrayJSONObject.optLong("totalQuota"), context);
                                        if(!fullInfo.isEmpty()) {
                                            // Label placed between the used and the total amount; falls back to the bundled string.
                                            JSONObject translations = StringResolver.getInstance().config;
                                            String usedLabel = translations != null ? translations.optString("wru") : "";
                                            if (TextUtils.isEmpty(usedLabel) && context != null)
                                                usedLabel = context.getString(R.string.wru);
                                            // The first format argument is "used-amount used-unit
                                            // label total-amount", and the second is the total
                                            // unit. Lists ["2","GB"] and ["10","GB"] with label
                                            // "of" give "2 GB of 10" and "GB". Double quotes in
                                            // the label are removed first.
                                            textItemValue.setText(context.getString(R.string.dynamicvalue, fullInfo.get(0) + " " + fullInfo.get(1) + " " + usedLabel.replaceAll("\"","") + " " + remainingInfo.get(0) , remainingInfo.get(1)));
                                        }
                                    }
                                    else{
                                        // Outside mode 11 only the remaining amount is shown.
                                        // Nothing is written when formatFileSize returns an empty
                                        // list.
                                        List<String> fileSizeInfo = AppUtils.formatFileSize(jsonArrayJSONObject.optLong("remainingQuota"), context);
                                        if(!fileSizeInfo.isEmpty())
                                            textItemValue.setText(context.getString(R.string.dynamicvalue, fileSizeInfo.get(0), fileSizeInfo.get(1)));
                                    }
                            }
                        } else if (jsonArrayJSONObject.optString("type").equalsIgnoreCase("voice")) {
                            String quotaText;
                            if (viewMode == 11) {
                                iconView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.calls_black));
                                if (jsonArrayJSONObject.optString("unlimitedFlag").equalsIgnoreCase("true")) {
                                    quotaText = StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited);
                                    textItemValue.setText(quotaText);
                                }
                                else {
                                    // Voice values pair the numeric quota with the quota's own
                                    // "unit" text. In mode 11 the unlimited case is handled just
                                    // above, so setQuotaText's own unlimited check matters only in
                                    // the other mode.
                                    quotaText = context.getString(R.string.dynamicvalue, String.valueOf(jsonArrayJSONObject.optLong("usedQuota")), jsonArrayJSONObject.optString("unit"));
                                    setQuotaText(jsonArrayJSONObject, quotaText, textItemValue);
                                }
                            } else {
                                quotaText = context.getString(R.string.dynamicvalue, String.valueOf(jsonArrayJSONObject.optLong("remainingQuota")), jsonArrayJSONObject.optString("unit"));
                                setQuotaText(jsonArrayJSONObject, quotaText, textItemValue);
                            }
                        } else if (jsonArrayJSONObject.optString("type").equalsIgnoreCase("Cost")) {
                            // A Cost quota shows its "value" string unless it is flagged
                            // unlimited, and it gets no local icon.
                            String cost = jsonArrayJSONObject.optString("value");
                            setQuotaText(jsonArrayJSONObject,cost +"", textItemValue);
                        }
                        // A non-empty iconurl replaces any type icon set above. The transparent
                        // placeholder and error image leave the slot blank while loading or when
                        // the load fails.
                        if(jsonArrayJSONObject.optString("iconurl").length() >0 ){
                            com.bumptech.glide.Glide.with(context)
                                    .load(jsonArrayJSONObject.optString("iconurl"))
                                    .placeholder(R.color.transparent)
                                    .error(R.color.transparent)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                                    .into(iconView);

                        }
                    }
                    activePackViewHolder.listLayout.addView(view);
                    // Dividers go only between rows, so n quotas produce n-1 dividers and none
                    // after the last.
                    if (i2 < jsonArray.length() - 1) {
                        LinearLayout linearLayout2 = activePackViewHolder.listLayout;
                        View view2 = new View(context);
                        // Width -2 is WRAP_CONTENT. The divider is 3 pixels high, with 20-pixel
                        // margins above and below.
                        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-2, 3);
                        layoutParams.setMargins(0, 20, 0, 20);
                        view2.setLayoutParams(layoutParams);
                        view2.setBackgroundResource(R.color.white_f2);

                        linearLayout2.addView(view2);
                    }
                    i2++;
                }
                // The info section is made visible only in mode 11, and only when the pack has a
                // Quotas array.
                if (viewMode == 11)
                    activePackViewHolder.infoSection.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called from each quota type so that an unlimitedFlag of "true" in any letter case wins over
     * the computed quotaText.
     */
    public final void setQuotaText(JSONObject obj, String quotaText, CustomTextView textView) {
        if (obj.optString("unlimitedFlag").equalsIgnoreCase("true")) {
            textView.setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
        } else textView.setText(quotaText);
    }

    @Override
    public final int getItemCount() {
        return packs != null ? packs.length() : 0;
    }

    /**
     * Replaces the list reference and rebinds every row. Passing null empties the list.
     */
    public final void setPacks(JSONArray jsonArray) {
        packs = jsonArray;
        notifyDataSetChanged();
    }

    public final class ActivePackViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView planTypeText, expiryText;
        public ConstraintLayout infoSection;
        public LinearLayout listLayout;

        public ActivePackViewHolder(View view) {
            super(view);
            this.planTypeText = (CustomTextView) view.findViewById(R.id.tvPlanType);
            this.expiryText = (CustomTextView) view.findViewById(R.id.tvPackExpiry);
            this.listLayout = (LinearLayout) view.findViewById(R.id.llList);
            infoSection = (ConstraintLayout) view.findViewById(R.id.infoSection);
        }
    }
}
