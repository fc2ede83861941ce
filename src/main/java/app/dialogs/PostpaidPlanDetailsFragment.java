/*
 * Shows a postpaid bill in a bottom sheet. onViewCreated reads the bill object under data's "data"
 * key, then fills in the amount, the number, the pay button state and a three-row breakdown. Pay
 * hands the number and outstanding amount to PaymentFlowController and closes the sheet. Download
 * calls DashboardApi with this sheet as listener, and onResponse or onError for requestId 1 either
 * opens the invoice link or shows an error alert that also closes the sheet. context comes from
 * onAttach and rootView from onViewCreated, so data must be set before the view is created.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.DashboardApi;
import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.listeners.SwitchClickListener;
import app.util.AppUtils;
import app.util.InvoiceDownloader;

/**
 * Bottom sheet for a postpaid bill: shows amounts from data, starts bill payment and downloads
 * the invoice. The host context must be a MyBSNL, since the pay click and error dialog cast it.
 */
public class PostpaidPlanDetailsFragment extends BaseBillBottomSheet implements View.OnClickListener, ResponseListener, DialogCallback {
    /**
     * Set in onAttach, and every method reads it, so none of them may run before attach. Pay,
     * invoice download and the error alert cast it to MyBSNL.
     */
    public Context context;
    /**
     * Overwritten from data's top-level msisdn whenever data has a "data" object. It is then sent
     * to pay, download and the gamification fetch.
     */
    public String msisdn;
    /**
     * Amount passed to bill pay. It starts as "" and is replaced only when due_amount is
     * non-empty. With due_amount "" and outstanding_amount "250", the sheet shows 250 while a pay
     * click sends "".
     */
    public String outstandingAmount = "";
    /**
     * Read only in onViewCreated. It must hold a "data" object for anything beyond the fixed
     * layout switch to be filled in.
     */
    public JSONObject data;
    /** The account's subtype (PREPAID/POSTPAID) as the opener read it from dashboarddata. */
    public String subType;
    /**
     * Kept so populateBillDetails can find child views. It is null until onViewCreated runs.
     */
    public View rootView;

    /**
     * Alert callback from showErrorDialog, which dismisses the sheet right after requesting the
     * alert, so there is nothing left to update.
     */
    @Override
    public final void onPositive(int requestId, Object data) {
    }

    @Override
    public final void onNegative(int actionType, Object data) {
    }

    @Override
    public final void onAttach(Context override) {
        super.onAttach(override);
        // Stored before any view callback, so onCreateView and later handlers have a context.
        this.context = override;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // getDialog can be null when the fragment is not shown as a dialog, hence the guard around
        // the cancel settings.
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // attachToRoot is false because the fragment system adds the returned view itself.
        return inflater.inflate(com.solletor.bsnl.selfcare.R.layout.dialog_plan_details_new, container, false);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == com.solletor.bsnl.selfcare.R.id.btnRecharge) {
            // Reachable only when bill_status was not "1", since that is the only path that
            // attaches this listener to btnRecharge.
            PaymentFlowController.getInstance().startBillPay((MyBSNL) this.context, this.msisdn, this.outstandingAmount);
            try {
                // Any exception from dismissing is ignored; the payment flow was already started
                // above.
                dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        } else if (view.getId() == com.solletor.bsnl.selfcare.R.id.tvDownloadBill) {
            // The result comes back through onResponse or onError on this sheet, and only
            // requestId 1 is acted on there.
            DashboardApi.getInstance().downloadBill(this.context, this, this.msisdn);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        // Only the postpaid layout shows.
        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.layoutPrepaidProfilePlanDetail).setVisibility(View.GONE);
        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.layoutPostpaidProfilePlanDetail).setVisibility(View.VISIBLE);
        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.tvDownloadBill).setOnClickListener(this);
        // With null data the sheet keeps its layout defaults, and only the gamification fetch and
        // close listener below are set up.
        if (this.data != null) {
            try {
                if (this.data.has("data")) {
                    // getJSONObject throws if "data" is present but not an object, and the catch
                    // below then skips all remaining population.
                    JSONObject data = this.data.getJSONObject("data");
                    // msisdn comes from the top level of this.data, not from its data object.
                    this.msisdn = this.data.optString("msisdn");
                    // due_amount only gates this block, while outstanding_amount is the value the
                    // pay button will charge.
                    if (!data.optString("due_amount", "").isEmpty()) {
                        AppUtils.withTextSize(formatAmount(AppUtils.getCurrencySymbol(this.context), data.optString("due_amount")), 0, 1, 18, (int) getResources().getDimension(com.solletor.bsnl.selfcare.R.dimen.textsize14));
                        this.outstandingAmount = data.optString("outstanding_amount");
                    }
                    // Without a number the button keeps its layout text and tvMsisdnPost keeps its
                    // layout visibility, though its text is still set below.
                    if (!TextUtils.isEmpty(this.msisdn)) {
                        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.tvMsisdnPost).setVisibility(View.VISIBLE);
                        ((CustomButton) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge)).setText(StringResolver.getInstance().getString(this.context, "paynow", com.solletor.bsnl.selfcare.R.string.paynow));
                    }
                    ((CustomTextView) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.tvMsisdnPost)).setText(androidx.core.text.HtmlCompat.fromHtml(StringResolver.getInstance().getFormattedString(this.context, "bpfp", com.solletor.bsnl.selfcare.R.string.bpfp, AppUtils.stripCountryCode(this.msisdn)), 0));
                    ((CustomTextView) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.tvAmount)).setText(this.context.getString(com.solletor.bsnl.selfcare.R.string.dynamicvalue, AppUtils.getCurrencySymbol(this.context), data.optString("outstanding_amount")));
                    // Status "1" disables pay and leaves it without a listener. Any other value,
                    // including "" for a missing key, enables it.
                    if (data.optString("bill_status").equalsIgnoreCase("1")) {
                        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge).setEnabled(false);
                    } else {
                        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge).setOnClickListener(this);
                        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge).setEnabled(true);
                    }
                    // Runs after the button state is set, and also moves btnRecharge's layout
                    // params.
                    populateBillDetails(data);
                }
            } catch (Exception e) {
            }
        }
        // Runs even when data is null or has no data, in which case msisdn may be null.
        DashboardApi.getInstance().fetchGamificationPreview(this.context, new GamificationCard(this, view), "1014", this.msisdn);
        ((BaseBottomSheetWithFloatingButton) view.findViewById(com.solletor.bsnl.selfcare.R.id.bbMain)).setCloseClickListner(new SwitchClickListener(this, 22));
    }

    @Override
    public final void onResponse(int requestId, Object data) {
        // Only the bill download result is handled. A payload that is not a JSONObject throws
        // ClassCastException, which the outer catch ignores.
        if (requestId == 1) {
            try {
                JSONObject json = (JSONObject) data;
                if (json.has("data")) {
                    try {
                        // The sheet closes before the invoice download starts, and
                        // InvoiceDownloader is given the host activity rather than this fragment.
                        dismissAllowingStateLoss();
                    } catch (Exception e) {
                    }
                    // HTMLLink is read with optString, so a missing link passes "" to start.
                    new InvoiceDownloader((MyBSNL) this.context, new JSONObject()).start(json.getJSONObject("data").optString("HTMLLink"));
                    return;
                }
                // A response without "data" counts as failure and shows the generic message.
                showErrorDialog(StringResolver.getInstance().getString(this.context, "oswwptaas", com.solletor.bsnl.selfcare.R.string.oswwptaas));
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public final void onError(int requestId, String errorMessage, int statusCode) {
        if (requestId == 1) {
            // The server message is shown as is, and showErrorDialog also closes the sheet.
            showErrorDialog(errorMessage);
        }
    }

    /**
     * Builds three header/value rows: last month charges, current month charges from due_amount,
     * and the total from outstanding_amount. It renders them into layoutList, which is cleared
     * first so repeat calls do not duplicate rows. It also sets the bill period, shows infoLyt and
     * aligns the pay button to the end.
     */
    public final void populateBillDetails(JSONObject data) {
        new JSONArray();
        JSONArray billItems = new JSONArray();
        LinearLayout billList = (LinearLayout) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.layoutList);
        billList.removeAllViews();
        billItems.put(buildBillRow(StringResolver.getInstance().getString(this.context, "lmc", com.solletor.bsnl.selfcare.R.string.lmc), data.optString("lastmonthcharges")));
        billItems.put(buildBillRow(StringResolver.getInstance().getString(this.context, "cmc", com.solletor.bsnl.selfcare.R.string.cmc), data.optString("due_amount")));
        billItems.put(buildBillRow(StringResolver.getInstance().getString(this.context, "tap", com.solletor.bsnl.selfcare.R.string.tap), data.optString("outstanding_amount")));
        ((CustomTextView) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.tvBillPeriod)).setText(StringResolver.getInstance().getFormattedString(this.context, "bpfr", com.solletor.bsnl.selfcare.R.string.bpfr, data.optString("billingperiod")));
        billList.setBackground(androidx.core.content.ContextCompat.getDrawable(this.context, com.solletor.bsnl.selfcare.R.drawable.bg_orange));
        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.infoLyt).setVisibility(View.VISIBLE);
        ((RelativeLayout) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.bottomlyt)).getLayoutParams().width = -1;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge).getLayoutParams();
        // 21 is RelativeLayout.ALIGN_PARENT_END, and setLayoutParams below reapplies the changed
        // params.
        params.addRule(21);
        this.rootView.findViewById(com.solletor.bsnl.selfcare.R.id.btnRecharge).setLayoutParams(params);
        // Rows render in insertion order, so the total always ends up last.
        for (int i = 0; i < billItems.length(); i++) {
            JSONObject item = billItems.optJSONObject(i);
            View row = View.inflate(this.context, com.solletor.bsnl.selfcare.R.layout.item_transaction_inner__postpaid_layout, null);
            ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue1)).setText(item.optString("header"));
            ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue2)).setText(item.optString("value"));
            ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue1)).setText(item.optString("header"));
            ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue2)).setText(AppUtils.withTextSize(formatAmount(AppUtils.getCurrencySymbol(this.context), item.optString("value")), 0, 1, 18, (int) getResources().getDimension(com.solletor.bsnl.selfcare.R.dimen.textsize12)));
            // Only the last row, the total, gets the _4sdp text size; with three items that is
            // index 2.
            if (i == billItems.length() - 1) {
                ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue1)).setTextSize(getResources().getDimension(com.solletor.bsnl.selfcare.R.dimen._4sdp));
                ((CustomTextView) row.findViewById(com.solletor.bsnl.selfcare.R.id.tvValue2)).setTextSize(getResources().getDimension(com.solletor.bsnl.selfcare.R.dimen._4sdp));
            }
            billList.addView(row);
        }
    }

    /**
     * If put throws, an empty object is returned, and the row then renders "" for header and value
     * because optString defaults to empty.
     */
    public final JSONObject buildBillRow(String header, String value) {
        try {
            JSONObject row = new JSONObject();
            row.put("header", header);
            row.put("value", value);
            return row;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Passes this as the alert callback, and onNegative does nothing here.
     */
    public final void showErrorDialog(String message) {
        ((MyBSNL) this.context).showAlertDialog(com.solletor.bsnl.selfcare.R.drawable.ic_failure_illustration, "", message, -1, StringResolver.getInstance().getString(this.context, "oktxt", com.solletor.bsnl.selfcare.R.string.oktxt), "", this, null, false);
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
