/*
 * Binds a JSONArray of plan objects to RecyclerView rows built from the plan-card binding. Each
 * row shows a price, a validity and optional sms, voice and data details. Its root view carries
 * the plan object as its tag, so the one shared clickListener can tell which plan was tapped.
 * Detail fields hold bar-separated parts that bindDetailText splits and restyles.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.bindings.PlanCardBaseBinding;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomTextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlanUpgradeAdapter extends RecyclerView.Adapter {

    public MyBSNL activity;
    public JSONArray plans = new JSONArray();

    public View.OnClickListener clickListener = null;

    public PlanUpgradeAdapter(Context context) {
        // The context must be a MyBSNL activity or this cast throws; it supplies strings,
        // resources and the currency symbol.
        this.activity = (MyBSNL) context;
    }

    @Override
    public final int getItemCount() {
        return plans == null ? 0 : plans.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same layout, so the view type argument is ignored.
        final PlanCardBaseBinding itemBinding = (PlanCardBaseBinding) DataBindingUtil.inflate(inflater, R.layout.item_plan_upgrage_packs, parent, false);
        return new PlanViewHolder(itemBinding);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PlanViewHolder viewHolder = (PlanViewHolder) holder;
        try {
            // An exception stops binding this row at that point, and the later views keep whatever
            // they showed before.
            final JSONObject plan = plans.getJSONObject(position);
            viewHolder.itemLayout.setTag(plan);
            viewHolder.itemLayout.setOnClickListener(clickListener);

            // An absent or empty sms, voice or data field clears that view's text.
            if (plan.has("sms") && !TextUtils.isEmpty(plan.optString("sms"))) {
                bindDetailText(plan.optString("sms"), viewHolder.smsView);
            } else {
                viewHolder.smsView.setText("");
            }
            if (plan.has("voice") && !TextUtils.isEmpty(plan.optString("voice"))) {
                bindDetailText(plan.optString("voice"), viewHolder.voiceView);
            } else {
                viewHolder.voiceView.setText("");
            }
            if (plan.has("data") && !TextUtils.isEmpty(plan.optString("data"))) {
                bindDetailText(plan.optString("data"), viewHolder.dataView);
            } else {
                viewHolder.dataView.setText("");
            }

            //price bind
            String finalPrice = activity.getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(activity), plan.optString("price"));
            // The formatted price goes to AppUtils.withTextSize with the range 0 to 1, the value
            // 18 and the textsize22 dimension truncated to int pixels.
            final SpannableString spannableString = AppUtils.withTextSize(finalPrice, 0, 1, 18, (int) activity.getResources().getDimension(R.dimen.textsize22));
            viewHolder.priceView.setText(spannableString);
            String validity = plan.optString("validity");
            // With two or more parts only the part before the first bar is shown, so "28
            // days|extra" shows "28 days". By contrast, "28 days|" splits to one part because
            // split drops trailing empties, and it is shown whole.
            viewHolder.validityView.setText(validity.split("\\|").length >= 2 ? validity.split("\\|")[0].trim() : validity);
        } catch (Exception ignore) {
        }
    }

    public final void bindDetailText(String value, CustomTextView textView) {
        // With two or more parts, the second becomes the heading and the first the detail below
        // it, and any third part is dropped. For "2 GB|Data", head is "Data" and title is "Data\n
        // \n2 GB" with length 11, so the range 5 to 11 gets the textsize14 size and the black
        // color.
        if (value.split("\\|").length >= 2) {
            final String head = value.split("\\|")[1].trim();
            final String desc = value.split("\\|")[0].trim();
            final String title = head + "\n \n" + desc;
            final CharSequence msg = AppUtils.withTextSizeAndColor(title, head.length() + 1, title.length(), (int) activity.getResources().getDimension(R.dimen.textsize14), ContextCompat.getColor(activity, R.color.black));
            textView.setText(msg);
        } else {
            textView.setText(value);
        }
    }

    /**
     * Holds the six views a row binds, looked up once per holder from the generated binding.
     */
    public static final class PlanViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView priceView;
        public CustomTextView smsView;
        public CustomTextView voiceView;
        public CustomTextView dataView;
        public CustomTextView validityView;
        public ConstraintLayout itemLayout;

        public PlanViewHolder(PlanCardBaseBinding viewInterface) {
            super(viewInterface.getRoot());
            priceView = viewInterface.tvPriceValue;
            validityView = viewInterface.tvValidity;
            voiceView = viewInterface.tvCallValue;
            smsView = viewInterface.tvSmsValue;
            dataView = viewInterface.tvDataValue;
            itemLayout = viewInterface.rootLayout;
        }
    }
}
