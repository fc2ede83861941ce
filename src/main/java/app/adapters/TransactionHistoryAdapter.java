/*
 * Shows a transaction history from a JSONArray of transaction objects, one card per transaction.
 * Consecutive rows whose formatted dates match share one date header, shown on the first of them.
 * Binding copies JSON fields into text views, decides visibility for the receipt, repeat button,
 * discount, old amount and refund description, and colours two status labels. setTransactions
 * replaces the array and redraws every row. Taps on the repeat button and on the row itself go to
 * RowClickListener with the codes 0 and 1.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import androidx.core.content.ContextCompat;
import app.callbacks.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * setTransactions can set this to null, and getItemCount then reports zero.
     */
    public JSONArray transactions;
    public final ApiCallback listener;
    /**
     * The inflater is built once from the constructor's context, not from each parent.
     */
    public final LayoutInflater inflater;

    public TransactionHistoryAdapter(Context context, ApiCallback listener) {
        this.context = context;
        this.listener = listener;
        this.transactions = new JSONArray();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return transactions == null ? 0 : transactions.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_transaction_history, parent, false);
        return new TransactionViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderr, int position) {

        TransactionViewHolder holder = (TransactionViewHolder) holderr;
        // Any exception ends binding at that step. Views already set keep their new values, and
        // the rest keep whatever a recycled holder last showed.
        try {
            String date;
            JSONObject originObj = transactions.getJSONObject(position);

            // Show the date header only when the date differs from the previous row
            if (position == 0) {
                String iString = originObj.optString("transdate");
                date = AppUtils.formatLocation(iString);
                // The first row always shows a header because it has no previous row to compare
                // with.
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(date);
            } else {
                // Both dates go through formatLocation before comparison, so two raw transdate
                // strings that differ but format to the same text count as one date and share a
                // header.
                date = AppUtils.formatLocation(originObj.optString("transdate"));
                String pdate = AppUtils.formatLocation(transactions.getJSONObject(position - 1).optString("transdate"));
                if (!date.equals(pdate)) {
                    holder.headerView.setText(date);
                    holder.headerView.setVisibility(View.VISIBLE);
                } else {
                    // Hiding is needed because a recycled holder may still have its header
                    // visible.
                    holder.headerView.setVisibility(View.GONE);
                }
            }
            holder.typeView.setText(originObj.optString("operationtype"));
            holder.amountView.setText(AppUtils.withCurrency(context, originObj.optString("price")));
            // The time view shows the raw transdate string, while the header uses the formatted
            // one.
            holder.timeView.setText(originObj.optString("transdate"));
            holder.numberView.setText(originObj.optString("tomsisdn"));
            holder.paymentView.setText(originObj.optString("paymenttype"));
            holder.tidView.setText(originObj.optString("tid"));
            holder.statusView.setText(originObj.optString("statusdescription"));
            holder.rechargeStatusView.setText(originObj.optString("fulfillmentstatus"));

            // The receipt is shown only for PAYBILL, in any letter case, and only when receiptnum
            // is non-empty.
            if (originObj.optString("transactiontype").equalsIgnoreCase("PAYBILL") && originObj.optString("receiptnum").length() > 0) {
                holder.receiptView.setText(originObj.optString("receiptnum"));
                holder.receiptLayout.setVisibility(View.VISIBLE);
            } else {
                holder.receiptLayout.setVisibility(View.GONE);
            }
            // Every PAYBILL shows Repeat. A RELOAD shows it unless fulfillmentstatusid is "5015".
            // For example, a RELOAD with "1" shows the button, a RELOAD with "5015" hides it, and
            // any other type hides it.
            if (originObj.optString("transactiontype").equalsIgnoreCase("PAYBILL") || (originObj.optString("transactiontype").equalsIgnoreCase("RELOAD") && !originObj.optString("fulfillmentstatusid").equalsIgnoreCase("5015"))) {
                holder.repeatButton.setVisibility(View.VISIBLE);

            } else {
                holder.repeatButton.setVisibility(View.GONE);
            }

            // Only the exact strings "" and "0" hide the discount badge. For example, "10" shows
            // "10%".
            if (!originObj.optString("discountpercentage").isEmpty() && !originObj.optString("discountpercentage").equalsIgnoreCase("0")) {
                holder.discountView.setText(originObj.optString("discountpercentage") + "%");
                holder.discountLayout.setVisibility(View.VISIBLE);
            } else {
                holder.discountLayout.setVisibility(View.GONE);
            }
            try {
                // optDouble gives NaN for a missing or non-numeric discountprice, so the amount stays
                // at price. A positive value makes the discounted price the main amount and moves
                // price to the old-amount view.
                double disPrice = originObj.optDouble("discountprice");
                holder.amountView.setText(AppUtils.withCurrency(context, originObj.optString("price")));
                if (disPrice > 0) {
                    holder.amountView.setText(AppUtils.withCurrency(context, originObj.optString("discountprice")));
                    // With discountprice "80" and price "100", the main amount shows 80 with
                    // currency and the old amount shows 100. At zero or below, the next block
                    // hides the old-amount layout.
                    holder.oldAmountView.setText(AppUtils.withCurrency(context, originObj.optString("price")));
                }
            } catch (Exception ignored) {
            }

            try {
                // Visibility follows the numeric value: shown when discountprice is greater
                // than zero.
                if (originObj.optDouble("discountprice") > 0) {
                    holder.oldAmountLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.oldAmountLayout.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
                holder.oldAmountLayout.setVisibility(View.GONE);
            }


            // The colour comes from the "status" code, while the text in this view comes from
            // statusdescription.
            applyStatusColor(originObj.optString("status"), holder.statusView);
            bindRefund(originObj, holder);

            try {
                // "0" and "5015" colour the fulfilment label orange, and "1" colours it green.
                // Anything else turns it red, including a missing field, because optString returns
                // "".
                switch (originObj.optString("fulfillmentstatusid")) {
                    case "0":
                    case "5015":
                        holder.rechargeStatusView.setTextColor(ContextCompat.getColor(context, R.color.orange_ffc));
                        break;
                    case "1":
                        holder.rechargeStatusView.setTextColor(ContextCompat.getColor(context, R.color.green_56));
                        break;
                    default:
                        holder.rechargeStatusView.setTextColor(ContextCompat.getColor(context, R.color.red_fd));
                        break;
                }
            } catch (Exception ignored) {
            }

            //set transaction icon
            if (originObj.has("icon")) {
                ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                        .load(originObj.optString("icon"))
                        .placeholder(R.drawable.ic_history))
                        .error(R.drawable.ic_history))
                        .transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition())
                        .into(holder.transactionIcon);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindRefund(JSONObject parentObject, TransactionViewHolder holder) {

        try {
            if (!TextUtils.isEmpty(parentObject.optString("refund_description"))) {

                if (parentObject.optString("fulfillmentstatusid").equalsIgnoreCase("0")) {
                    holder.refundIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.refundIcon.setVisibility(View.GONE);
                }
                holder.refundDescView.setText(parentObject.optString("refund_description"));

                if (parentObject.optString("fulfillmentstatusid").equalsIgnoreCase("5015")) {
                    holder.descriptionLayout.setVisibility(View.GONE);
                } else {
                    holder.descriptionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.descriptionLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure here hides the description block, so a stale refund text is not shown.
            holder.descriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a status code to a text colour: "0" gives orange, "1", "3" and "4" give red, and "2"
     * and "5" give green. Any other code gives the dark default. A null code makes the switch
     * throw, and the catch leaves the view's colour unchanged.
     */
    public final void applyStatusColor(String statusId, CustomTextView view) {
        int color;
        try {
            switch (statusId) {

                case "0":
                    color = ContextCompat.getColor(context, R.color.orange_ffc);
                    break;
                case "1":
                    color = ContextCompat.getColor(context, R.color.red_fd);
                    break;
                case "2":
                    color = ContextCompat.getColor(context, R.color.green_56);
                    break;
                case "3":
                case "4":
                    color = ContextCompat.getColor(context, R.color.red_fd);
                    break;
                case "5":
                    color = ContextCompat.getColor(context, R.color.green_56);
                    break;
                default:
                    color = ContextCompat.getColor(context, R.color.black_22);
                    break;
            }
            view.setTextColor(color);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the given array reference and redraws all rows. A null value gives an empty list.
     */
    public final void setTransactions(JSONArray records) {
        transactions = records;
        notifyDataSetChanged();
    }

    public final class TransactionViewHolder extends RecyclerView.ViewHolder {
        /**
         * This gives the row click listeners a reference to the enclosing adapter.
         */
        public final TransactionHistoryAdapter adapter = TransactionHistoryAdapter.this;
        public ImageView transactionIcon;
        public ImageView refundIcon;
        public CustomTextView typeView;
        public CustomTextView timeView;
        public CustomTextView amountView;
        public CustomTextView numberView;
        public CustomTextView paymentView;
        public CustomTextView tidView;
        public CustomTextView discountView;
        public CustomTextView headerView;
        public CustomTextView oldAmountView;
        public ViewGroup discountLayout;
        public ViewGroup oldAmountLayout;
        public ConstraintLayout receiptLayout;
        public CustomTextView receiptView;
        public CustomTextView statusView, rechargeStatusView;
        public CustomButton repeatButton;
        public ViewGroup descriptionLayout;
        public CustomTextView refundDescView;

        public TransactionViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tvHeader);
            transactionIcon = view.findViewById(R.id.ivTransaction);
            refundIcon = view.findViewById(R.id.ivRefundInfo);
            typeView = (CustomTextView) view.findViewById(R.id.tvTypeItem);
            timeView = (CustomTextView) view.findViewById(R.id.tvTime);
            amountView = (CustomTextView) view.findViewById(R.id.tvAmount);
            numberView = (CustomTextView) view.findViewById(R.id.tvNumber);
            paymentView = (CustomTextView) view.findViewById(R.id.tvPaymentType);
            tidView = (CustomTextView) view.findViewById(R.id.tvTID);
            statusView = (CustomTextView) view.findViewById(R.id.tvStatusItem);
            rechargeStatusView = (CustomTextView) view.findViewById(R.id.tvRechargeStatus);
            discountView = (CustomTextView) view.findViewById(R.id.tvDiscount);
            CustomTextView discountButton = (CustomTextView) view.findViewById(R.id.tvDiscountTxt);
            refundDescView = (CustomTextView) view.findViewById(R.id.tvRefundDescription);
            oldAmountView = (CustomTextView) view.findViewById(R.id.tvAmountOld);
            discountLayout = (ViewGroup) view.findViewById(R.id.clDiscount);
            descriptionLayout = (ViewGroup) view.findViewById(R.id.clDescription);
            oldAmountLayout = (ViewGroup) view.findViewById(R.id.clOldAmount);
            repeatButton = view.findViewById(R.id.btnRepeat);
            // The repeat button gets the code 0 and the whole row gets the code 1, so the same
            // listener class can tell the two taps apart.
            repeatButton.setOnClickListener(new RowClickListener(this, 0));
            receiptLayout = (ConstraintLayout) view.findViewById(R.id.recptLyt);
            receiptView = (CustomTextView) view.findViewById(R.id.tvRecieptItem);
            view.setOnClickListener(new RowClickListener(this, 1));
        }

    }

}
