/*
 * Shows a plan-upgrade card from planData, which the caller must set before the view is created.
 * onViewCreated fills the header, title, validity and amount from the plan's price and validity
 * fields and wires the recharge and close buttons. populateUsageRows then builds three label/value
 * rows from the voice, sms and data fields. A response for request 1 without a data key, and
 * onError for request 1, both show a failure alert and dismiss the sheet.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.StringResolver;
import app.util.AppUtils;
import app.util.InvoiceDownloader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom-sheet dialog showing an upgrade-plan offer card. Displays the
 * plan price, validity and Voice/SMS/Data benefit rows.
 *
 * On a successful response for request 1, the returned HTML link is
 * opened with {@link InvoiceDownloader}.
 */
public class PlanUpgradeSheet extends BaseBillBottomSheet
        implements ResponseListener, DialogCallback {

    public static final int RESULT_NONE = 0;

    public Context context;
    public View rootView;

    /** Plan JSON shown by this sheet. */
    public JSONObject planData;

    /** Connection type; {@code "POSTPAID"} selects the postpaid row layout. */
    public String connectionType = "";

    /** Plan price, read from the plan JSON. */
    public String price = "";

    public DialogCallback callback;



    @Override
    public final void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        return inflater.inflate(R.layout.dialog_plan_upgrade, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        rootView = v;
        // If planData is null or a lookup fails, the exception ends the filling early, but the
        // close listener below is still set.
        try {
            JSONObject data = planData;
            price = data.optString("price");

            // Header: planifo with plan price
            ((CustomTextView) rootView.findViewById(R.id.tvHeader)).setText(
                    StringResolver.getInstance().getFormattedString(context, "planifo", R.string.planifo, AppUtils.getCurrencySymbol(context) + price));

            // Title
            ((CustomTextView) rootView.findViewById(R.id.tvBillPeriod)).setText(
                    StringResolver.getInstance().getString(context, "upgradeplan", R.string.upgradeplan));

            // Validity: when it has a '|' separator, show only the trimmed first part
            String validity = data.optString("validity");
            // split drops trailing empty strings, so '28 Days|' gives one part and is shown whole.
            // '28 Days|extra' shows '28 Days', and a value with no pipe is shown as is.
            String[] validityParts = validity.split("\\|");
            if (validityParts.length >= 2) {
                validity = validityParts[0].trim();
            }
            ((CustomTextView) rootView.findViewById(R.id.tv_validity)).setText(validity);

            // price
            ((CustomTextView) rootView.findViewById(R.id.tvAmount)).setText(
                    context.getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(context), price));

            rootView.findViewById(R.id.btnRecharge).setEnabled(true);

            // The recharge and close buttons get BottomSheetClickListener instances with codes 1
            // and 0.
            rootView.findViewById(R.id.btnRecharge).setOnClickListener(new BottomSheetClickListener(this, 1));

            populateUsageRows(data);
        } catch (Exception ignored) {}

        ((BaseBottomSheetWithFloatingButton) v.findViewById(R.id.bbMain))
                .setCloseClickListner(new BottomSheetClickListener(this, 0));
    }

    /** Populate Voice / SMS / Data rows from the plan JSON. */
    public final void populateUsageRows(JSONObject data) {
        LinearLayout layout = rootView.findViewById(R.id.layoutList);
        
        // The list is cleared first so a repeated call does not append a second set of rows.
        layout.removeAllViews();


        JSONArray voiceArray = new JSONArray();
        // Each field is read as 'value|label'. For a voice field 'Unlimited|Calls', parts[0]
        // 'Unlimited' becomes the value and parts[1] 'Calls' the header. Rows are added in voice,
        // sms, data order.
        String[] voiceParts = splitParts(data.optString("voice"));
        String[] smsParts   = splitParts(data.optString("sms"));
        String[] dataParts  = splitParts(data.optString("data"));
        // A field without a pipe gets an empty header, so its row still shows the value.
        voiceArray.put(makeRow(voiceParts[1], voiceParts[0]));
        voiceArray.put(makeRow(smsParts[1], smsParts[0]));
        voiceArray.put(makeRow(dataParts[1], dataParts[0]));

        // Every call restyles the list with the orange background, stretches the bottom layout to
        // full width and aligns the recharge button to the parent's end.
        layout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_orange));
        ((RelativeLayout) rootView.findViewById(R.id.bottomlyt)).getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.findViewById(R.id.btnRecharge).getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        rootView.findViewById(R.id.btnRecharge).setLayoutParams(params);

        for (int i = 0; i < voiceArray.length(); i++) {
            JSONObject item = voiceArray.optJSONObject(i);
            // The row layout is chosen per row by a case-insensitive match on connectionType. Its
            // default empty string picks the regular layout.
            int layoutResId = connectionType.equalsIgnoreCase("POSTPAID") ?
                    R.layout.item_transaction_inner__postpaid_layout : R.layout.item_transaction_inner_layout;
            View row = View.inflate(context, layoutResId, null);
            ((CustomTextView) row.findViewById(R.id.tvValue1)).setText(item.optString("header")); // label
            ((CustomTextView) row.findViewById(R.id.tvValue2)).setText(item.optString("value"));  // value
            layout.addView(row);
        }
    }

    /**
     * 'a|b|c' returns all three parts, and populateUsageRows reads only the first two. An empty
     * field gives two empty strings, because splitting an empty string yields one empty element.
     */
    public final String[] splitParts(String raw) {
        String[] parts = raw.split("\\|");
        return parts.length >= 2 ? parts : new String[]{parts[0], ""};
    }

    /**
     * If a put fails, the row is an empty object, so optString later shows blank text in both
     * columns.
     */
    public final JSONObject makeRow(String parts, String parts2) {
        try {
            JSONObject row = new JSONObject();
            row.put("header", parts);
            row.put("value", parts2);
            return row;
        }
        catch (Exception e){
            return new JSONObject();
        }
    }

    @Override
    public final void onResponse(int id, Object data) {
        switch (id) {
            case 1:
                try {
                    JSONObject response = (JSONObject) data;
                    // A reply without a data key is treated as a failure. On success the sheet is
                    // dismissed before the download starts, and a missing HTMLLink gives an empty
                    // url.
                    if (response.has("data")) {
                        try {
                            dismiss();
                        } catch (Exception ignored) {}
                        InvoiceDownloader invoiceDownloader = new InvoiceDownloader((MyBSNL) context, new JSONObject());
                        String url  = response.getJSONObject("data").optString("HTMLLink");
                        invoiceDownloader.start(url);
                    } else {
                        showError(StringResolver.getInstance().getString(context, "oswwptaas", R.string.oswwptaas));
                    }
                } catch (Exception ignored) {}
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPositive(int id, Object data) {
    }

    @Override
    public final void onNegative(int id, Object data) {
    }

    @Override
    public final void onError(int id, String error, int code) {
        switch (id) {
            case 1:
                showError(error);
                break;
            default:
                break;
        }
    }

    /**
     * Used by both the response and error paths. It shows the alert through the MyBSNL host with
     * this sheet as callback, whose answers do nothing, then dismisses the sheet and ignores any
     * dismiss failure.
     */
    public final void showError(String msg) {

        ((MyBSNL) context).showAlertDialog(
                R.drawable.ic_failure_illustration, "", msg, -1, StringResolver
                        .getInstance().getString(context, "oktxt", R.string.oktxt), "", this, null, false
        );

        try {
            dismiss();
        } catch (Exception ignored) {}

    }
}
