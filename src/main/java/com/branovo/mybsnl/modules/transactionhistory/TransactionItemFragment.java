/*
 * Shows the details of one transaction passed as a JSON string in the "data" argument and, when a
 * "tid" argument is present, asks DashboardApi for its receipt unless the view model already holds
 * one. bindTransactionData fills the status badge, type, refund text and a list of key/value rows
 * from that JSON, choosing colours and button visibility from the status and transaction type
 * fields. showDetails then inflates one row per entry. The download and repeat buttons and the two
 * view-model observers are handled by TransactionItemClickListener and TransactionItemObserver,
 * each set told apart by a number.
 */
package com.branovo.mybsnl.modules.transactionhistory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;

import app.core.DashboardApi;
import app.core.StringResolver;
import transactions.TransactionHistoryViewModel;
import transactions.TransactionItemClickListener;
import transactions.TransactionItemObserver;
import app.util.AppUtils;
import home.HomeHeaderViewModel;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionItemFragment extends BaseFragment {
    /**
     * Parsed from the "data" argument; it stays null when that argument is missing or is not valid
     * JSON, and then nothing is bound.
     */
    public JSONObject transactionData;
    public TransactionHistoryViewModel viewModel;
    public HomeHeaderViewModel sharedViewModel;
    public CustomTextView statusText, typeText, refundText;
    public LinearLayout receiptLayout, detailsList;
    public CustomButton repeatButton;
    public ImageView refundInfoIcon;
    public ViewGroup descriptionContainer;
    public static final int DEFAULT_ZERO = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Transaction Histody Item Details Screem");
        viewModel = new ViewModelProvider(this).get(TransactionHistoryViewModel.class);
        sharedViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_item, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();
        statusText = view.findViewById(R.id.tvStatusItem);
        typeText = view.findViewById(R.id.tvTypeItem);
        refundText = view.findViewById(R.id.tvRefundDescription);
        refundInfoIcon = view.findViewById(R.id.ivRefundInfo);
        descriptionContainer = view.findViewById(R.id.clDescription);
        detailsList = view.findViewById(R.id.llList);
        receiptLayout = view.findViewById(R.id.llReceipt);
        repeatButton = view.findViewById(R.id.btnRepeat);
        CustomButton downloadButton = view.findViewById(R.id.btnDownloadReceipt);

        // If parsing or binding throws, binding stops at that point and any views not yet set keep
        // their inflated state.
        if (getArguments() != null && getArguments().getString("data") != null) {
            try {
                transactionData = new JSONObject(getArguments().getString("data"));
                bindTransactionData();
            } catch (Exception e) {
            }
        }
        // The shared listener class gets index 0 for the download button and 1 for the repeat
        // button.
        downloadButton.setOnClickListener(new TransactionItemClickListener(this, 0));
        repeatButton.setOnClickListener(new TransactionItemClickListener(this, 1));
        if (getArguments() != null && getArguments().getString("tid") != null) {
            // The view model is scoped to this fragment, so a rebuilt view whose view model still
            // holds a receipt reuses it instead of requesting again.
            if (viewModel.jsonLiveData.getValue() == null) {
                DashboardApi.fetchTransactionReceipt(activity, viewModel, 3, getArguments().getString("tid"), false, true);
            }
        }
        viewModel.statusLiveData.observe(getViewLifecycleOwner(), new TransactionItemObserver(this, 0));
        viewModel.jsonLiveData.observe(getViewLifecycleOwner(), new TransactionItemObserver(this, 1));
    }


    /**
     * Same toolbar as the history list, but with no filter icon.
     */
    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "transactionhistory", R.string.transactionhistory), -1, -1, -1, false, true);
    }

    /**
     * Refund text is shown only when refund_description is non-empty. The info icon appears only
     * for status id "0", and the whole description block is hidden for id "5015" even when text is
     * present. An empty description or any exception also hides the block.
     */
    public final void updateRefundInfo(JSONObject data) {
        try {
            if (!TextUtils.isEmpty(data.optString("refund_description"))) {
                if (data.optString("fulfillmentstatusid").equalsIgnoreCase("0")) {
                    refundInfoIcon.setVisibility(View.VISIBLE);
                } else {
                    refundInfoIcon.setVisibility(View.GONE);
                }
                refundText.setText(data.optString("refund_description"));
                if (data.optString("fulfillmentstatusid").equalsIgnoreCase("5015")) {
                    descriptionContainer.setVisibility(View.GONE);
                } else {
                    descriptionContainer.setVisibility(View.VISIBLE);
                }
            } else {
                descriptionContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            descriptionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the view's existing background drawable and sets it back; a view without a background
     * is left unchanged.
     */
    public final void tintBackground(TextView view, int color) {
        Drawable background = view.getBackground();
        if (background != null) {
            DrawableCompat.setTint(background, color);
            view.setBackground(background);
        }
    }

    /**
     * Colours the status badge: "0" and "5015" give orange, "1" gives green, and any other id
     * gives red. A null id makes the string switch throw, which is caught, so the colour stays as
     * it was.
     */
    public final void updateStatusColor(String statusId) {
        try {
            switch (statusId) {
                case "0":
                case "5015":
                    tintBackground(statusText, ContextCompat.getColor(activity, R.color.orange_ffc));
                    break;
                case "1":
                    tintBackground(statusText, ContextCompat.getColor(activity, R.color.green_56));
                    break;
                default:
                    tintBackground(statusText, ContextCompat.getColor(activity, R.color.red_fd));
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the list from scratch on every call. Keys are shown as plain text and values are
     * parsed as HTML, so the struck-through price markup renders. Each row gets equal padding on
     * the left, top and right and none at the bottom.
     */
    public final void showDetails(JSONArray details) {
        try {
            detailsList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = DEFAULT_ZERO; i < details.length(); i++) {
                View view = inflater.inflate(R.layout.item_transation_status_details, null, false);
                int padding = (int) activity.getResources().getDimension(R.dimen._10sdp);
                view.setPadding(padding, padding, padding, 0);
                CustomTextView key = view.findViewById(R.id.tvKey);
                CustomTextView value = view.findViewById(R.id.tvValue);
                key.setText(details.getJSONObject(i).optString("key"));
                value.setText(HtmlCompat.fromHtml(details.getJSONObject(i).optString("value"), 0));
                detailsList.addView(view);
            }
        } catch (Exception e) {
        }
    }

    public final void bindTransactionData() {
        try {
            String status = transactionData.optString("fulfillmentstatus");
            typeText.setText(transactionData.optString("operationtype"));
            statusText.setText(status);
            // An empty status hides the badge instead of colouring it.
            if (!TextUtils.isEmpty(status)) {
                updateStatusColor(transactionData.optString("fulfillmentstatusid"));
            } else {
                statusText.setVisibility(View.GONE);
            }
            // A status that matches the localized failure string, ignoring case, hides both the
            // receipt section and the repeat button. Otherwise repeat shows for PAYBILL, and for
            // RELOAD unless the status id is "5015". Every other type gets INVISIBLE, which still
            // keeps its space.
            if (transactionData.optString("status").equalsIgnoreCase(StringResolver.getInstance().getString(activity, "failure", R.string.failure))) {
                receiptLayout.setVisibility(View.GONE);
                repeatButton.setVisibility(View.GONE);
            } else {
                if (transactionData.optString("transactiontype").equalsIgnoreCase("PAYBILL") || (transactionData.optString("transactiontype").equalsIgnoreCase("RELOAD") && !transactionData.optString("fulfillmentstatusid").equalsIgnoreCase("5015"))) {
                    repeatButton.setVisibility(View.VISIBLE);
                } else {
                    repeatButton.setVisibility(View.INVISIBLE);
                }
            }

            // Update refund info
            updateRefundInfo(transactionData);

            JSONArray details = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "packAmount", R.string.packAmount));
            item.put("value", AppUtils.withCurrency(activity, transactionData.optString("price")));
            // A non-empty discount price other than "0" first replaces the amount with the
            // negative difference, e.g. price 199 and discount 149 give "-50". When the discount
            // parses above zero, this is replaced in turn by the struck-through price followed by
            // the discount price. A value such as "abc" parses to 0 and keeps the difference, e.g.
            // "-199".
            if (!TextUtils.isEmpty(transactionData.optString("discountprice")) && !transactionData.optString("discountprice").equalsIgnoreCase("0")) {
                try {
                    int price = transactionData.optInt("price");
                    int discount = transactionData.optInt("discountprice");

                    item.put("value", "-" + (price - discount));

                    if (discount > DEFAULT_ZERO) {
                        item.put("value", "<del>" + AppUtils.withCurrency(activity, transactionData.optString("price")) + "</del> " + AppUtils.withCurrency(activity, transactionData.optString("discountprice")));
                    }
                } catch (Exception e) {
                }
            }
            details.put(item);
            item = new JSONObject();
            // The second row's label depends on the transaction type: PAYBILL gets the pbf label
            // and every other type gets rechargeFor.
            item.put("key", transactionData.optString("transactiontype").equalsIgnoreCase("PAYBILL") ? StringResolver.getInstance().getString(activity, "pbf", R.string.pbf) : StringResolver.getInstance().getString(activity, "rechargeFor", R.string.rechargeFor));
            item.put("value", transactionData.optString("tomsisdn"));
            details.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "mop", R.string.mop));
            item.put("value", transactionData.optString("paymenttype"));
            details.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "transactionTime", R.string.transactionTime));
            item.put("value", transactionData.optString("transdate"));
            details.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "tid", R.string.tid));
            item.put("value", transactionData.optString("tid"));
            details.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "discount", R.string.discount));
            // "%" is always appended, so a missing percentage shows as just "%".
            item.put("value", transactionData.optString("discountpercentage") + "%");
            details.put(item);
            // if transaction type is paybill and receiptNum not empty add
            if (transactionData.optString("transactiontype").equalsIgnoreCase("PAYBILL") && transactionData.optString("receiptnum").length() > 0) {
                item = new JSONObject();
                item.put("key", StringResolver.getInstance().getString(activity, "receiptid", R.string.receiptid));
                item.put("value", transactionData.optString("receiptnum"));
                details.put(item);
            }

            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "paymentStatus", R.string.paymentStatus));
            item.put("value", transactionData.optString("statusdescription"));
            details.put(item);
            item = new JSONObject();
            item.put("key", StringResolver.getInstance().getString(activity, "rechargestatus", R.string.rechargestatus));
            item.put("value", transactionData.optString("fulfillmentstatus"));
            details.put(item);
            // Passing the full list lets showDetails clear the rows of any earlier bind before
            // adding these.
            showDetails(details);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar each time the fragment is shown again, because the view
        // is kept and onViewCreated does not run a second time.
        if (!isHidden()) {
            setupToolbar();
        }
    }
}
