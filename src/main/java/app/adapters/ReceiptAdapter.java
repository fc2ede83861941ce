/*
 * Lists receipt lines from a JSON array, one key/value pair per row, and reports zero rows for a
 * null array. The key is shown as plain text. The value is parsed as legacy-mode HTML, so markup
 * such as <b> in it renders as formatting.
 */
package app.adapters;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

import androidx.core.text.HtmlCompat;

import app.helpers.ViewInflater;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReceiptAdapter extends RecyclerView.Adapter {

    public JSONArray receipts;

    public ReceiptAdapter(JSONArray receipts) {
        this.receipts = receipts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent,R.layout.item_transaction_receipt,parent,false);
        return new ReceiptHolder(view);
    }

    @Override
    public int getItemCount() {
        return receipts==null ? 0 : receipts.length();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int index) {
        ReceiptHolder holder = (ReceiptHolder) h;
        try {
            // A non-object element throws and leaves the row as the recycled holder last showed
            // it; a missing key or value field shows empty text.
            JSONObject receipt = receipts.getJSONObject(index);
            holder.keyText.setText(receipt.optString("key"));
            holder.valueText.setText(HtmlCompat.fromHtml(receipt.optString("value"),Html.FROM_HTML_MODE_LEGACY));
        } catch (Exception ignore) {}
    }

    public final class ReceiptHolder extends RecyclerView.ViewHolder {
        public CustomTextView keyText, valueText;
        public ReceiptHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.tvKey);
            valueText = itemView.findViewById(R.id.tvValue);
        }
    }
}
