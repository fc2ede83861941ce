/*
 * Shows a JSON array of recent transactions as recycler rows, each with a name, a number, an
 * amount-and-date line and a repeat button. onCreateViewHolder inflates a row, and
 * ContactViewHolder caches its views once. onBindViewHolder reads the object at the position and
 * fills those views. The repeat button carries its position as a tag and passes clicks to a
 * ClickHandler built from this adapter, the holder and mode 2.
 */
package contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import app.helpers.ViewInflater;

import app.core.StringResolver;
import app.ui.ClickHandler;
import app.util.AppUtils;

import app.callbacks.ApiCallback;

public final class RecentContactAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    public JSONArray history;
    public ApiCallback listener;
    public Context context;
    public RecentContactAdapter(Context context, JSONArray data, ApiCallback listener){
        this.history = data;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return history!=null ? history.length() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // getJSONObject throws for an out-of-range or non-object entry, and the catch then
            // leaves the recycled holder showing its previous content. Price, date and currency
            // symbol are joined into one text by StringResolver's getBpdoMessage, and a new
            // ClickHandler is attached on every bind.
            JSONObject transaction = history.getJSONObject(position);

            // No divider below the last row
            if (position == getItemCount() - 1) {

                ((ContactViewHolder) holder).lineView.setVisibility(View.GONE);
            } else {

                ((ContactViewHolder) holder).lineView.setVisibility(View.VISIBLE);
            }

            // optString returns an empty string for absent keys, so this check covers both missing
            // and blank names. The fallback shows the raw "tomsisdn", while the number line shows
            // it after AppUtils.stripCountryCode.
            if (!TextUtils.isEmpty(transaction.optString("name"))) {

                ((ContactViewHolder) holder).nameView.setText(transaction.optString("name"));
            } else {

                ((ContactViewHolder) holder).nameView.setText(transaction.optString("tomsisdn"));
            }


            ((ContactViewHolder) holder).mobileView.setText(AppUtils.stripCountryCode(transaction.optString("tomsisdn")));
            ((ContactViewHolder) holder).detailsView.setText(StringResolver.getInstance().getBpdoMessage(
                    context,
                    AppUtils.getCurrencySymbol(context),
                    transaction.optString("price"),
                    transaction.optString("transdate")));


            ((ContactViewHolder) holder).repeatButton.setTag(position);
            ((ContactViewHolder) holder).repeatButton.setOnClickListener(new ClickHandler(this, (ContactViewHolder) holder, 2));

        } catch (Exception ignore) {}

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(ViewInflater.inflate(parent, R.layout.item_recent_contact, parent, false));
    }


    public final class ContactViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView nameView;
        public CustomTextView mobileView;
        public CustomTextView detailsView;
        public View lineView;
        public CustomButton repeatButton;
        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            mobileView = itemView.findViewById(R.id.tvSelMobileNumber);
            detailsView = itemView.findViewById(R.id.tvTransDetails);
            lineView = itemView.findViewById(R.id.viewLine);
            repeatButton = itemView.findViewById(R.id.btnRepeat);
        }
    }
}
