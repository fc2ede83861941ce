/*
 * Bottom sheet that fills a prepaid or a postpaid/landline plan view from a dashboard JSON object,
 * and acts on the pay, recharge and bill-download buttons. onAttach stores the context,
 * onCreateView takes the activity-scoped view model and inflates, and onViewCreated binds the
 * views, calling populateRows and, for prepaid, bindUsageQuotas. onViewCreated fills msisdn,
 * lastRecharge and outstandingAmount, which populateRows and onClick read later, so it must run
 * first. Bill downloads report back through onResponse and onError, and failures go through
 * showMessage.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.DashboardApi;
import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.util.AppUtils;
import app.util.InvoiceDownloader;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import home.HomeHeaderViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet showing plan details for a prepaid, postpaid or landline account. The caller sets
 * planType and data before it is shown. planType picks which of the two layouts is made
 * visible and which rows are listed.
 */
public class PlanDetailsFragment extends BaseBillBottomSheet implements View.OnClickListener,
        ResponseListener, DialogCallback {

    public static final int DEFAULT_MODE = 0;

    /**
     * Set in onAttach and cast to the host activity in several methods, so the sheet must be
     * attached to that activity type.
     */
    public Context context;
    public View rootView;
    /**
     * Expected to hold "name" and a "dashboarddata" object whose "data" object carries
     * customerinfo, prepaidinfo, summary and postpaidInfo. When it is null, no values are bound.
     */
    public JSONObject data;
    /**
     * Only planType starts as "", and it must stay non-null because equalsIgnoreCase is called on
     * it. msisdn and lastRecharge stay null unless customerinfo is found.
     */
    public String msisdn,lastRecharge,planType ="";
    /**
     * Assigned only when the postpaid due_amount is non-empty, and passed to the bill-pay flow in
     * onClick.
     */
    public String outstandingAmount = "";
    /**
     * Scoped to the host activity, so the title set in onClick is visible to other users of that
     * same view model.
     */
    public HomeHeaderViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        configureDialog();
        // getDialog is null when the fragment is not shown as a dialog, so the cancel flags are
        // applied only when one exists.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        // Depends on context already being set, which holds because onAttach runs before
        // onCreateView.
        viewModel = new ViewModelProvider((MyBSNL) context).get(HomeHeaderViewModel.class);
        return inflater.inflate(R.layout.dialog_plan_details_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rootView = view;
        // Matching ignores case. A planType that is neither PREPAID, POSTPAID nor LANDLINE binds
        // nothing, but the gamification request below still runs.
        if(planType.equalsIgnoreCase("PREPAID")){
            rootView.findViewById(R.id.layoutPrepaidProfilePlanDetail).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutPostpaidProfilePlanDetail).setVisibility(View.GONE);
            ((View)rootView.findViewById(R.id.btnRecharge)).setOnClickListener(this);
            ((CustomButton)rootView.findViewById(R.id.btnRecharge)).setText(StringResolver.getInstance().getString(context,"recharge",R.string.recharge));
            if (this.data != null) {
                try {
                    String name = this.data.optString("name");
                    ((CustomTextView) rootView.findViewById(R.id.tvName)).setText(name);
                    // Both levels are checked because getJSONObject throws when a key is missing
                    // or is not an object.
                    if (this.data.has("dashboarddata") && this.data.getJSONObject("dashboarddata").has("data")) {
                        JSONObject dashBoardData = this.data.getJSONObject("dashboarddata").getJSONObject("data");
                        JSONObject customerinfo = dashBoardData.optJSONObject("customerinfo");
                        if(customerinfo!=null) {
                            // The raw number is kept for later calls, and only the displayed
                            // copies are stripped of the country code.
                            msisdn = customerinfo.optString("msisdn");
                            ((View) rootView.findViewById(R.id.tvMsisdn)).setVisibility(View.VISIBLE);
                            ((CustomTextView) rootView.findViewById(R.id.tvMsisdn)).setText(androidx.core.text.HtmlCompat.fromHtml(StringResolver.getInstance().getFormattedString(context, "rfp", R.string.rfp, AppUtils.stripCountryCode(msisdn)),0));
                            // Read by populateRows for the last-recharge row, so it must be set
                            // before that call.
                            lastRecharge = customerinfo.optString("lastrecharge");
                            ((CustomTextView) rootView.findViewById(R.id.tvSelMobileNumber)).setText(AppUtils.stripCountryCode(msisdn));
                            ((CustomTextView) rootView.findViewById(R.id.tvAccountType)).setText(AppUtils.capitalize(customerinfo.optString("subtype")));
                        }else{
                            // Without customerinfo only the account type is hidden. The msisdn
                            // views keep their inflated state.
                            rootView.findViewById(R.id.tvAccountType).setVisibility(View.GONE);
                        }
                        // The balance shows only when prepaidinfo has a non-empty "balance". For
                        // example, a balance of "" hides both the value and its header.
                        if(dashBoardData.has("prepaidinfo") && dashBoardData.getJSONObject("prepaidinfo").has("balance") && !dashBoardData.getJSONObject("prepaidinfo").optString("balance","").isEmpty()) {
                            ((CustomTextView) rootView.findViewById(R.id.tvBalance)).setText(context.getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context), dashBoardData.getJSONObject("prepaidinfo").optString("balance")));
                        }else{
                            rootView.findViewById(R.id.tvBalance).setVisibility(View.GONE);
                            rootView.findViewById(R.id.tvBalanceHeader).setVisibility(View.GONE);
                        }
                        // The summary object is what bindUsageQuotas reads its data, voice and sms
                        // entries from.
                        JSONObject planInfo = dashBoardData.optJSONObject("summary");
                        populateRows(dashBoardData);
                        bindUsageQuotas(planInfo);
                    }else{
                        // No dashboard data hides the whole plan-detail group.
                        rootView.findViewById(R.id.groupplandetail).setVisibility(View.GONE);
                    }
                } catch (Exception e) {}
            }
        }else if(planType.equalsIgnoreCase("POSTPAID") || planType.equalsIgnoreCase("LANDLINE")){
            rootView.findViewById(R.id.layoutPrepaidProfilePlanDetail).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPostpaidProfilePlanDetail).setVisibility(View.VISIBLE);
            // The download link is wired only for postpaid and landline accounts.
            rootView.findViewById(R.id.tvDownloadBill).setOnClickListener(this);
            JSONObject dashBoardData;
            if (this.data != null) {
                try {
                    if (this.data.has("dashboarddata") && this.data.getJSONObject("dashboarddata").has("data")) {
                        dashBoardData = this.data.getJSONObject("dashboarddata").getJSONObject("data");
                        if(dashBoardData.has("customerinfo")){
                            // getJSONObject throws if customerinfo is not an object, and the outer
                            // catch then ends binding at this point.
                            msisdn = dashBoardData.getJSONObject("customerinfo").optString("msisdn");
                            ((View) rootView.findViewById(R.id.tvMsisdnPost)).setVisibility(View.VISIBLE);
                            ((CustomTextView) rootView.findViewById(R.id.tvMsisdnPost)).setText(androidx.core.text.HtmlCompat.fromHtml(StringResolver.getInstance().getFormattedString(context, "bpfp", R.string.bpfp, AppUtils.stripCountryCode(msisdn)),0));
                        }

                        if(dashBoardData.has("postpaidInfo")){
                            JSONObject postpaidInfo = dashBoardData.getJSONObject("postpaidInfo");

                            // If due_amount is empty, outstandingAmount keeps its previous value,
                            // which is "" on a fresh sheet.
                            if(!postpaidInfo.optString("due_amount","").isEmpty()) {
                                SpannableString amountText = AppUtils.withTextSize(formatAmount(AppUtils.getCurrencySymbol(context), dashBoardData.getJSONObject("postpaidInfo").optString("due_amount")), 0, 1, 18, (int)getResources().getDimension(R.dimen.textsize14));
                                outstandingAmount = dashBoardData.getJSONObject("postpaidInfo").optString("outstanding_amount");
                            }

                            ((CustomButton)rootView.findViewById(R.id.btnRecharge)).setText(StringResolver.getInstance().getString(context,"paynow",R.string.paynow));
                            ((CustomTextView) rootView.findViewById(R.id.tvAmount)).setText(context.getString(R.string.dynamicvalue,AppUtils.getCurrencySymbol(context),postpaidInfo.optString("outstanding_amount")));
                            // A bill_status of "1" disables the pay button without attaching a
                            // listener. Any other value enables it and routes clicks to onClick.
                            if(postpaidInfo.optString("bill_status").equalsIgnoreCase("1")){
                                rootView.findViewById(R.id.btnRecharge).setEnabled(false);
                            }else{
                                rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);
                                rootView.findViewById(R.id.btnRecharge).setEnabled(true);
                            }
                        }
                        // For LANDLINE, populateRows only clears the list, since rows are built
                        // just for PREPAID and POSTPAID.
                        populateRows(dashBoardData);
                    }
                }catch (Exception e){}
            }
        }

        // Runs for every planType after binding, with msisdn possibly null. The handler receives
        // this sheet and its root view.
        DashboardApi.getInstance().fetchGamificationPreview(context, new GamificationResponseHandler(this,view),"1014", msisdn);
        ((BaseBottomSheetWithFloatingButton)view.findViewById(R.id.bbMain)).setCloseClickListner(new NavigationClickListener(this,0));
    }

    /**
     * Callback for the alert raised in showMessage, and nothing is done on confirm.
     */
    @Override
    public void onPositive(int i, Object o) {

    }

    /**
     * Rebuilds the header/value list inside layoutList from the dashboard data. The row set and
     * the item layout both depend on planType.
     */
    public void populateRows(JSONObject dashBoardData) {
        JSONArray values = new JSONArray();
        Context ctx = context;
        LinearLayout layListItem = rootView.findViewById(R.id.layoutList);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        layListItem.removeAllViews();

        // Prepaid gives up to five rows: two from summary, two from prepaidinfo, and always a
        // last-recharge row. For example, with no summary but a prepaidinfo object, three rows
        // result.
        if(planType.equalsIgnoreCase("PREPAID")) {
            values = new JSONArray();
            JSONObject planInfo = dashBoardData.optJSONObject("summary");
            JSONObject balanceInfo = null;
            if (planInfo != null) {
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "planname", R.string.planname), planInfo.optString("ServiceName")));
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "expiresin", R.string.expiresin), planInfo.optString("planenddate")));

            }

            balanceInfo = dashBoardData.optJSONObject("prepaidinfo");
            if (balanceInfo != null) {
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "outgoingvalidity", R.string.outgoingvalidity), balanceInfo.optString("cardactiveuntil")));
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "oiv", R.string.oiv), balanceInfo.optString("graceperioduntil")));
            }
            // If lastRecharge is null, org.json drops the "value" key and optString later yields
            // "", so the row shows an empty value.
            values.put(buildRow(StringResolver.getInstance().getString(ctx, "lastrecharge", R.string.lastrecharge), lastRecharge));
            // The prepaid list has no background, the info block is hidden and the bottom layout
            // wraps its content.
            layListItem.setBackground(null);
            rootView.findViewById(R.id.infoLyt).setVisibility(View.GONE);
            ((RelativeLayout)rootView.findViewById(R.id.bottomlyt)).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else if(planType.equalsIgnoreCase("POSTPAID")){
            values = new JSONArray();
            JSONObject postpaidInfo = dashBoardData.optJSONObject("postpaidInfo");
            if(postpaidInfo!=null) {
                // Postpaid gives three amount rows, and the last one, the total payable, is
                // enlarged in the loop below.
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "lmc", R.string.lmc), postpaidInfo.optString("lastmonthcharges")));
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "cmc", R.string.cmc), postpaidInfo.optString("due_amount")));
                values.put(buildRow(StringResolver.getInstance().getString(ctx, "tap", R.string.tap), postpaidInfo.optString("outstanding_amount")));
                ((CustomTextView) rootView.findViewById(R.id.tvBillPeriod)).setText(StringResolver.getInstance().getFormattedString(ctx, "bpfr", R.string.bpfr,postpaidInfo.optString("billingperiod")));
            }
            // Postpaid styling is the reverse of prepaid: an orange background, a visible info
            // block and a full-width bottom layout.
            layListItem.setBackground(androidx.core.content.ContextCompat.getDrawable(context,R.drawable.bg_orange));
            rootView.findViewById(R.id.infoLyt).setVisibility(View.VISIBLE);
            ((RelativeLayout)rootView.findViewById(R.id.bottomlyt)).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The cast assumes btnRecharge sits in a RelativeLayout. Setting the params back after
            // addRule makes the new alignment take effect.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.btnRecharge).getLayoutParams();
// Align the button to the parent's end
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
// Apply the updated layout params
            rootView.findViewById(R.id.btnRecharge).setLayoutParams(params);
        }

        for (int i = 0; i < values.length(); i++) {
            JSONObject data = values.optJSONObject(i);
            // Only POSTPAID uses the postpaid item layout. Prepaid rows use the generic one.
            View item = View.inflate(ctx, planType.equalsIgnoreCase("POSTPAID")?R.layout.item_transaction_inner__postpaid_layout : R.layout.item_transaction_inner_layout, null);
            ((CustomTextView)item.findViewById(R.id.tvValue1)).setText(data.optString("header"));
            ((CustomTextView)item.findViewById(R.id.tvValue2)).setText(data.optString("value"));
            if(planType.equalsIgnoreCase("POSTPAID")){
                ((CustomTextView)item.findViewById(R.id.tvValue1)).setText(data.optString("header"));
                // The value is rebuilt as a currency amount with a sized span, replacing the plain
                // text set just above.
                SpannableString amountText = AppUtils.withTextSize(formatAmount(AppUtils.getCurrencySymbol(ctx), data.optString("value")), 0, 1, 18, (int)getResources().getDimension(R.dimen.textsize12));
                ((CustomTextView)item.findViewById(R.id.tvValue2)).setText(amountText);
                // The last row gets larger text. For example, with three rows that is i == 2.
                if(i == values.length()-1) {
                    ((CustomTextView) item.findViewById(R.id.tvValue1)).setTextSize(getResources().getDimension(R.dimen._4sdp));
                    ((CustomTextView) item.findViewById(R.id.tvValue2)).setTextSize(getResources().getDimension(R.dimen._4sdp));
                }
            }else{
                ((CustomTextView)item.findViewById(R.id.tvValue1)).setText(data.optString("header"));
                ((CustomTextView)item.findViewById(R.id.tvValue2)).setText(data.optString("value"));
            }
            layListItem.addView(item);
        }
    }


    /**
     * The argument is the summary object, not the full dashboard. For each of data, voice and sms,
     * an unlimited flag shows the unlimited label, otherwise the remaining quota. A missing entry
     * hides its row, and a null argument changes nothing.
     */
    public void bindUsageQuotas(JSONObject dashboardData) throws JSONException {
        if(dashboardData!=null) {
            if(dashboardData.has("data")){
                JSONObject data = dashboardData.getJSONObject("data");
                if (data.optBoolean("isunlimited")) {
                    ((CustomTextView) rootView.findViewById(R.id.tvDataValue)).setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
                } else {
                    // The first two entries of the formatted size are fed into the dynamicvalue
                    // string. An empty result leaves the data text as inflated.
                    ArrayList<String> value = (ArrayList<String>) AppUtils.formatFileSize(data.optLong("remainingquota"), context);
                    if (((ArrayList<String>) value).size() != 0) {
                        ((CustomTextView) rootView.findViewById(R.id.tvDataValue)).setText(context.getString(R.string.dynamicvalue, value.get(0), value.get(1)));
                    }
                }
            }else{
                rootView.findViewById(R.id.rlData).setVisibility(View.GONE);
            }
            if(dashboardData.has("voice")){
                JSONObject vocie = dashboardData.getJSONObject("voice");
                if (vocie.optBoolean("isunlimited")) {
                    ((CustomTextView) rootView.findViewById(R.id.tvVoiceValue)).setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
                } else {
                    ((CustomTextView) rootView.findViewById(R.id.tvVoiceValue)).setText(context.getString(R.string.dynamicvalue, String.valueOf(vocie.optLong("remainingquota")), vocie.optString("unit")));
                }
            }else{
                rootView.findViewById(R.id.rlVoice).setVisibility(View.GONE);
            }
            if(dashboardData.has("sms")){
                JSONObject sms = dashboardData.getJSONObject("sms");
                if (sms.optBoolean("isunlimited")) {
                    ((CustomTextView) rootView.findViewById(R.id.tvSMSValue)).setText(StringResolver.getInstance().getString(context, "unlimited", R.string.unlimited));
                } else {
                    ((CustomTextView) rootView.findViewById(R.id.tvSMSValue)).setText(String.valueOf(sms.optLong("remainingquota")));
                }
            }else {
                rootView.findViewById(R.id.rlSMS).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnRecharge){
            // Prepaid sets the shared title to the number, pops the back stack and opens the
            // recharge tab. Postpaid and landline start bill payment with the stored outstanding
            // amount.
            if(planType.equalsIgnoreCase("PREPAID")) {
                viewModel.setTitle(msisdn);
                ((MyBSNL) context).navController.popBackStack();
                ((MyBSNL) context).selectRechargeTab();
            }else{
                PaymentFlowController.getInstance().startBillPay((MyBSNL) context,msisdn,outstandingAmount);
            }
            try {
                // Any exception from dismissing is ignored, so the navigation already started
                // above still goes ahead.
                dismissAllowingStateLoss();
            }catch (Exception er){}
        }else if(view.getId() == R.id.tvDownloadBill){
            // This sheet is the response listener, and onResponse and onError act only on apiId 1.
            DashboardApi.getInstance().downloadBill(context, this, msisdn);
        }
    }

    /**
     * Rows are {"header","value"} objects read back by populateRows. On failure an empty object is
     * returned, which renders as blank text.
     */
    public JSONObject buildRow(String header, String value) {
        try {
            JSONObject result = new JSONObject();
            result.put("header", header);
            result.put("value", value);
            return result;
        } catch (Exception e) {}
        return new JSONObject();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here so that onCreateView and all later methods can use the host context.
        this.context = context;
    }

    @Override
    public void onResponse(int apiId, Object response) {
        // Responses with any other apiId are ignored.
        if(apiId == 1){
            try {
                JSONObject jsonObject = (JSONObject)response;
                // A "data" key dismisses the sheet and then starts downloading its HTMLLink. If
                // "data" is not an object, getJSONObject throws after the dismissal, and the catch
                // swallows it.
                if(jsonObject.has("data")) {
                    try {
                        dismissAllowingStateLoss();
                    }catch (Exception er){}
                    // The downloader is built with the host activity and an empty JSONObject.
                    InvoiceDownloader downloader = new InvoiceDownloader((MyBSNL) context, new JSONObject());
                    downloader.start(jsonObject.getJSONObject("data").optString("HTMLLink"));
                }else{
                    // A response without "data" is reported through the failure dialog, which also
                    // closes this sheet.
                    showMessage(StringResolver.getInstance().getString(context,"oswwptaas",R.string.oswwptaas));
                }
            }catch (Exception es){}
        }
    }


    @Override
    public void onError(int apiId, String message, int errCode) {
        if(apiId == 1){
            // The server's message is shown unchanged for apiId 1.
            showMessage(message);
        }
    }

    @Override
    public void onNegative(int i, Object o) {

    }

    /**
     * Shows the failure dialog through the host activity, then dismisses this sheet. This sheet is
     * passed as the dialog's callback, and its onPositive and onNegative do nothing.
     */
    public void showMessage(String message) {
        ((MyBSNL)context).showAlertDialog(R.drawable.ic_failure_illustration,"",message,-1, StringResolver.getInstance().getString(context,"oktxt",R.string.oktxt),"",this,null,false);
        // The sheet is dismissed after the alert is requested, and any exception from dismissing
        // is ignored.
        try {
            dismissAllowingStateLoss();
        }catch (Exception er){}
    }
}
