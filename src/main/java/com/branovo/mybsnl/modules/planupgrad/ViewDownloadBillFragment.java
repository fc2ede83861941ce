/*
 * Shows a postpaid bill summary and lets the user pay the outstanding amount or download the bill.
 * onCreate gets the activity's HomeViewModel and parses the optional "data" argument.
 * onViewCreated takes its data from that argument or from the view model, stores its "data" object
 * in billData, fills the header and rows through populateBillDetails, and wires both buttons to
 * onClick. Bill download goes through DashboardApi with this fragment passed in. A reply with
 * event type 1 reaching onResponse starts InvoiceDownloader on the returned link or shows an error
 * dialog, and onError shows that dialog for result code 1.
 */
package com.branovo.mybsnl.modules.planupgrad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.core.DashboardApi;
import app.core.FontManager;
import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.util.AppUtils;
import app.util.InvoiceDownloader;

import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;
import com.solletor.bsnl.selfcare.R;

import androidx.core.content.ContextCompat;
import home.HomeViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewDownloadBillFragment extends BaseFragment
        implements View.OnClickListener {

    public HomeViewModel viewModel;
    /**
     * Set in onViewCreated to the "data" object of the chosen reply, which holds customerinfo and
     * postpaidInfo; onClick reads it again. It is null before that, or if the reply has no "data".
     */
    public JSONObject billData;
    /**
     * Parsed from the "data" argument string. It stays null when there are no arguments or the
     * string is missing or not valid JSON, because the exception is swallowed.
     */
    public JSONObject initialData;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        activity.showPageNotifications("viewnddownloadbill");

        if (getArguments() != null) {
            try {
                initialData = new JSONObject(getArguments().getString("data"));
            } catch (Exception ignored) {}
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept in a field so populateBillDetails can find views outside this method.
        rootView = view;

        View profileLayout =
                rootView.findViewById(R.id.layoutPostpaidProfilePlanDetail);

        profileLayout.setBackground(
                ContextCompat.getDrawable(
                        activity,
                        R.drawable.bg_orange_topcorners
                )
        );

        // Both clicks go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.iv_downloadbill).setOnClickListener(this);
        rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);

        setupToolbar();

        try {
            // The "data" argument holds the dashboard reply under dashboarddata; the view model
            // holds the reply itself. Its data has customerinfo and postpaidInfo.
            JSONObject lastData = initialData != null ? initialData.optJSONObject("dashboarddata") : viewModel.getCustomerInfo();
            // With no reply, the method returns before billData, the header or the rows are set,
            // so the layout keeps its own content.
            if (lastData == null) return;

            billData = lastData.optJSONObject("data");

            ((CustomTextView) rootView.findViewById(R.id.tvHeader))
                    .setTextSize(getResources().getDimension(R.dimen._4sdp));
            ((CustomTextView) rootView.findViewById(R.id.tvBillPeriod))
                    .setTextSize(getResources().getDimension(R.dimen._4sdp));
            ((CustomTextView) rootView.findViewById(R.id.tvHeader))
                    .setText(AppUtils.stripCountryCode(
                            billData.optJSONObject("customerinfo").optString("msisdn")));

            // optJSONObject returns null when postpaidInfo is missing, so this call throws and the
            // catch below ends the method before populateBillDetails runs. With a bill_status of
            // "1", compared ignoring case, the pay button is disabled.
            if (billData.optJSONObject("postpaidInfo")
                    .optString("bill_status")
                    .equalsIgnoreCase("1")) {
                rootView.findViewById(R.id.btnRecharge).setEnabled(false);
            }

            if (billData.has("postpaidInfo")) {
                populateBillDetails(billData.getJSONObject("postpaidInfo"));
            }
        } catch (Exception ignored) {}
    }

    public final void populateBillDetails(JSONObject billInfo) {
        LinearLayout layout = rootView.findViewById(R.id.layoutList);
        // Clears earlier rows so that a repeated call does not add a second set.
        layout.removeAllViews();

        // Rows are first built as JSON objects with "header" and "value", then turned into views
        // in the loop below.
        JSONArray billList = new JSONArray();

        // With a null billInfo no rows are built and the button and period texts are left
        // unchanged; the loop then adds nothing.
        if (billInfo != null) {
            // Each value is the rupeesymbol string followed by the raw field text. A missing field
            // gives only the symbol, because optString returns "".
            billList.put(createRow(
                    StringResolver.getInstance().getString(activity, "lmc", R.string.lmc),
                    StringResolver.getInstance().getString(activity, "rupeesymbol", R.string.rupeesymbol)
                            + billInfo.optString("lastmonthcharges")));

            billList.put(createRow(
                    StringResolver.getInstance().getString(activity, "cmc", R.string.cmc),
                    StringResolver.getInstance().getString(activity, "rupeesymbol", R.string.rupeesymbol)
                            + billInfo.optString("due_amount")));

            // This outstanding_amount row is the third and last one. The same amount fills the pay
            // button label and is sent to the payment flow in onClick.
            billList.put(createRow(
                    StringResolver.getInstance().getString(activity, "tap", R.string.tap),
                    StringResolver.getInstance().getString(activity, "rupeesymbol", R.string.rupeesymbol)
                            + billInfo.optString("outstanding_amount")));

            ((TextView) rootView.findViewById(R.id.btnRecharge))
                    .setText(
                            StringResolver.getInstance().getFormattedString(
                                    activity, "pan", R.string.pan,
                                    billInfo.optString("outstanding_amount")));

            ((CustomTextView) rootView.findViewById(R.id.tvBillPeriod))
                    .setText(StringResolver.getInstance().getFormattedString(
                            activity, "bpfr", R.string.bpfr,
                            billInfo.optString("billingperiod")));
        }

        ((RelativeLayout) rootView.findViewById(R.id.bottomlyt))
                .getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;

        // For the three rows built above, i runs from 0 to 2, and only i == 2, the outstanding
        // amount row, gets the divider and the larger bold header.
        for (int i = 0; i < billList.length(); i++) {
            JSONObject item = billList.optJSONObject(i);
            // Each row is inflated without a parent and added to layout after styling, so the
            // divider for the last row lands above it.
            View row = View.inflate(activity, R.layout.item_transaction_inner__postpaid_layout, null);

            ((CustomTextView) row.findViewById(R.id.tvValue1))
                    .setText(item.optString("header"));
            ((CustomTextView) row.findViewById(R.id.tvValue2))
                    .setText(item.optString("value"));

            // The last row (total) gets a divider above it and emphasised text.
            if (i == billList.length() - 1) {
                View divider = new View(activity);
                LinearLayout.LayoutParams params =
                        new TableLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // The margins are raw pixel values, and the divider is 1 pixel tall.
                params.setMargins(20, 30, 30, 30);
                divider.setLayoutParams(params);
                divider.setBackgroundResource(R.color.lightgrey);
                layout.addView(divider);

                ((CustomTextView) row.findViewById(R.id.tvValue1))
                        .setTextColor(getResources().getColor(R.color.black));
                ((CustomTextView) row.findViewById(R.id.tvValue1))
                        .setTypeface(FontManager.getInstance(activity)
                                .getTypeface(getResources().getInteger(R.integer.bold)), Typeface.BOLD);
                ((CustomTextView) row.findViewById(R.id.tvValue1))
                        .setTextSize(getResources().getDimension(R.dimen._4sdp));
                ((CustomTextView) row.findViewById(R.id.tvValue2))
                        .setTextSize(getResources().getDimension(R.dimen._4sdp));
            }

            layout.addView(row);
        }
    }

    /**
     * Builds a {"header": key, "value": value} object. If put throws, an empty object is returned,
     * and its row shows empty text because optString gives "".
     */
    public final JSONObject createRow(String key, String value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("header", key);
            obj.put("value", value);
            return obj;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "postpaidbill", R.string.postpaidbill),
                -1, -1, -1,
                false,
                true
        );
    }

    /**
     * Shows a single-button alert with the failure image, no title and the "oktxt" label; the
     * remaining arguments are passed as they stand.
     */
    public final void showErrorDialog(String message) {
        activity.showAlertDialog(
                R.drawable.ic_failure_illustration,
                "",
                message,
                -1,
                StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                "",
                null,
                null,
                true
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        activity.trackScreen("ViewDownloadBill Screen");
        return inflater.inflate(R.layout.viewbill_download_fragment, container, false);
    }

    @Override
    public final void onError(int resultCode, String message, int requestCode) {
        // Other result codes are ignored.
        if (resultCode == 1) showErrorDialog(message);
    }

    @Override
    public final void onVisibilityChanged(boolean hidden) {
        if (!hidden) setupToolbar();
    }

    @Override
    public final void onClick(View v) {
        // billData is null if the view never got a reply. The exception is then swallowed, but the
        // click is still tracked.
        if (v.getId() == R.id.btnRecharge) {
            try {
                JSONObject customer = billData.optJSONObject("customerinfo");
                // Pays for the customerinfo msisdn and the postpaidInfo outstanding_amount.
                // getJSONObject throws if postpaidInfo is missing, which skips the payment.
                PaymentFlowController.getInstance().startBillPay(
                        activity,
                        customer.optString("msisdn"),
                        billData.getJSONObject("postpaidInfo").optString("outstanding_amount"));
            } catch (Exception ignored) {}
            activity.trackEvent(
                    ViewDownloadBillFragment.class.getName() + "_Click",
                    "Recharge");
        }
        else if (v.getId() == R.id.iv_downloadbill) {
            try {
                JSONObject customer = billData.optJSONObject("customerinfo");
                // This fragment is passed in along with the activity and the msisdn. Its
                // onResponse handles event type 1 by downloading from the returned link.
                DashboardApi.getInstance().downloadBill(
                        activity,
                        this,
                        customer.optString("msisdn"));
            } catch (Exception ignored) {}
            activity.trackEvent(
                    ViewDownloadBillFragment.class.getName() + "_Click",
                    "Download bill");
        }
    }

    @Override
    public final void onResponse(int eventType, Object data) {
        // Only event type 1 is handled; any other event is ignored.
        if (eventType == 1) {
            try {
                // A reply that is not a JSONObject fails the cast and is dropped by the catch.
                JSONObject response = (JSONObject) data;
                if (response.has("data")) {
                    // Starts the download from data.HTMLLink. If that key is missing, optString
                    // gives "", which is passed on as it is.
                    new InvoiceDownloader(
                            activity,
                            new JSONObject()
                    ).start(response.getJSONObject("data").optString("HTMLLink"));
                } else {
                    // A reply without "data" gets a generic error dialog from the "oswwptaas"
                    // string.
                    showErrorDialog(
                            StringResolver.getInstance().getString(
                                    activity,
                                    "oswwptaas",
                                    R.string.oswwptaas));
                }
            } catch (Exception ignored) {}
        }
    }
}
