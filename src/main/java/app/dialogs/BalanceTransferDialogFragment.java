/*
 * Shows a bottom sheet that summarises a balance transfer from the JSON in the object argument:
 * the sender and receiver numbers and pictures, the price, title and message, and one row per key
 * of an optional data object. The close and continue buttons use BalanceTransferClickListener
 * kinds 0 and 1, and continue requests an OTP whose reply reaches onResponse with code 1. From
 * that reply, the transid, a message with the masked sender number, a proceed label and a title
 * are packed into one JSON object for callback.onPositive under the requestId from the arguments.
 * An error from the OTP request dismisses the sheet and is handed to the hosting activity.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.util.AppUtils;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sheet built from the JSON in the object argument. Continue requests an OTP, and callback
 * receives the details for the verification step.
 */
public class BalanceTransferDialogFragment extends BaseBillBottomSheet
        implements ResponseListener {
    public static final int DEFAULT_REQUEST = 0;

    public DialogCallback callback;

    public Context context;
    public CustomTextView amountView, packTypeView;
    /**
     * Read from the aRequestId argument, and 0 when absent. It is passed back as the first
     * argument of callback.onPositive.
     */
    public int requestId;
    /**
     * Stays null when the arguments are missing or the object string is not valid JSON. In that
     * case onViewCreated leaves the summary views unfilled.
     */
    public JSONObject details;
    public LinearLayout detailsList;
    /**
     * Holds the sender number once continue is pressed, and its masked form after a successful OTP
     * reply.
     */
    public String msisdn = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        if (getArguments() != null) {
            try {
                Bundle bundle = getArguments();
                requestId = bundle.getInt("aRequestId");
                // A parse failure is swallowed, so the sheet still inflates with empty content.
                details = new JSONObject(bundle.getString("object"));
            } catch (Exception ignored) {
            }
        }
        return inflater.inflate(R.layout.dialog_balance_transfer, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The MyBSNL casts below rely on context from onAttach, which runs before the view exists.
        // The sender picture comes from the stored imagelocation, not from details.
        CustomButton fab = view.findViewById(R.id.btnContinue);
        ((MyBSNL) context).loadAuthenticatedImage(PrefsStore.getInstance(context).getString("imagelocation"), (ImageView) view.findViewById(R.id.ivFrom), R.drawable.ic_profile_placeholder);
        if (details != null)
            ((MyBSNL) context).loadAuthenticatedImage(details.optString("toimage"), (ImageView) view.findViewById(R.id.ivTo), R.drawable.ic_profile_placeholder);
        amountView = view.findViewById(R.id.tvAmount);
        packTypeView = view.findViewById(R.id.tvPackType);
        // substring(2) drops the first two characters of each number, so a 12-character value
        // shows its last 10.
        if (details != null) {
            ((TextView) view.findViewById(R.id.tvMobNumFrom)).setText(details.optString("fromMsisdn").substring(2));
            ((TextView) view.findViewById(R.id.tvMobNumTo)).setText(details.optString("toMsisdn").substring(2));
            ((TextView) view.findViewById(R.id.tvMessage)).setText(details.optString("message"));
        }
        detailsList = view.findViewById(R.id.llList);
        BaseBottomSheetWithFloatingButton bottomSheet = view.findViewById(R.id.bbMain);
        bottomSheet.setCloseClickListner(new BalanceTransferClickListener(this, 0));
        if (details != null) {
            try {
                // Any failure in this block stops filling the summary where it happened, but the
                // continue button below is still wired.
                amountView.setText(this.formatAmount(AppUtils.getCurrencySymbol(this.context), this.details.optString("price")));
                packTypeView.setText(details.optString("title"));
                detailsList.removeAllViews();
                if (details.has("data")) {
                    JSONObject data = details.optJSONObject("data");
                    Iterator<String> keys = data.keys();
                    // With keys a, b and c, the list shows a, b, a divider, then c. With a single
                    // key, the divider comes before it.
                    while (keys.hasNext()) {
                        String key;
                        key = keys.next();
                        try {
                            // a divider goes before the last row
                            if (!keys.hasNext())
                                this.addDivider();
                            // Each value is shown through toString, so a nested object or array
                            // appears as its JSON text. A JSONException skips only this key.
                            this.addInfoRow(key, data.get(key).toString());
                        } catch (JSONException ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        fab.setOnClickListener(new BalanceTransferClickListener(this, 1));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // PEEK_HEIGHT_SHEET sets the peek height to the sheet's full height once it is shown.
        dialog.setOnShowListener(SheetShowListener.PEEK_HEIGHT_SHEET);
        return dialog;
    }

    public final void addDivider() {
        View view = new View(context);
        // -1 is MATCH_PARENT, so the divider spans the list width at 1 px tall, with 10 px above
        // and below.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
        dividerParams.setMargins(0, 10, 0, 10);
        view.setLayoutParams(dividerParams);
        view.setBackgroundResource(R.drawable.dashed_lines_light_grey);
        detailsList.addView(view);
    }

    public final void addInfoRow(String key, String value) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_pack_info, null);
        ((CustomTextView) row.findViewById(R.id.tvKey)).setText(key);
        ((CustomTextView) row.findViewById(R.id.tvValue)).setText(value);
        detailsList.addView(row);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onError(int requestCode, String error, int code) {
        // The error goes to the activity's onError first, and is then shown as an alert with a
        // single OK label.
        this.dismiss();
        ((MyBSNL) context).onError(requestCode, error, code);
        ((MyBSNL) context).showAlertDialog(R.drawable.ic_failure_illustration, "", error, -1, StringResolver.getInstance().getString(context, "oktxt", R.string.oktxt), "", null, null, true);
    }

    @Override
    public final void onResponse(int requestCode, Object obj) {
        if (requestCode == 1) {
            try {
                // hide the middle digits of the number in the OTP message
                msisdn = msisdn.replace(msisdn.substring(3, 7), "****");
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                // Only transid is forwarded from the reply. A reply without a data object throws,
                // so the callback is not called.
                data.put("transid", ((JSONObject) obj).getJSONObject("data").optString("transid"));
                // The masked number is passed into the ohbss format string as the message.
                json.put("message", StringResolver.getInstance().getFormattedString(context, "ohbss", R.string.ohbss, msisdn));
                json.put("btnName", StringResolver.getInstance().getString(context, "proceed", R.string.proceed));
                json.put("title", StringResolver.getInstance().getString(context, "verification", R.string.verification));
                json.put("data", data);
                // A null callback throws here. The exception is swallowed, and dismiss below is then
                // skipped.
                callback.onPositive(requestId, json);
                // Runs only when every step above succeeded, so any failure leaves the sheet open.
                this.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
