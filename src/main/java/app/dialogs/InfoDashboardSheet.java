/*
 * Shows a bottom sheet with four data-quota figures taken from a JSON object passed in the
 * "object" argument. onCreateView parses that argument into infodata. onViewCreated then walks
 * data, summary and the inner data object, and formats the total, used, rollover and initial quota
 * values. Each value is written as sized text into its own text view. The close button gets a
 * SwitchClickListener with code 24.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.callbacks.DialogCallback;
import app.listeners.SwitchClickListener;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class InfoDashboardSheet extends BaseBillBottomSheet implements DialogCallback  {

    public static final int RESULT_NONE = 0;
    public Context context;
    public JSONObject infodata;



    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }

        Bundle arguments = getArguments();

        // A missing argument, a missing key or invalid JSON leaves infodata null. onViewCreated
        // then fails its first check inside its try block, so no quota is shown, but the close
        // button is still wired.
        if (arguments != null) {
            try {
                String jsonString = arguments.getString("object");
                JSONObject json = new JSONObject(jsonString);
                infodata = json;
            } catch (Exception ignored) {

            }
        }

        return inflater.inflate(R.layout.dialog_info_dashboard, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {

        JSONObject root = infodata;

        try {

            // One try block covers all four quotas, so any failure skips every quota not yet
            // written. For example, a summary that is not an object makes summaryObj null, and its
            // has call throws.
            if (root.has("data")) {

                JSONObject dataObj = root.getJSONObject("data");

                if (dataObj.has("summary")) {

                    JSONObject summaryObj = dataObj.optJSONObject("summary");

                    if (summaryObj.has("data")) {

                        JSONObject quotaObj = summaryObj.optJSONObject("data");

                        // 🔥 TotalQuota
                        ArrayList<String> totalQuota = (ArrayList<String>) AppUtils.formatFileSize(quotaObj.optLong("totalquota"), context);
                        if (!totalQuota.isEmpty()) {
                            String full = formatAmount(totalQuota.get(0), totalQuota.get(1));
                            // The size span starts one character past the first entry's length and
                            // runs to the end of the joined text. For a first entry '1.5', it
                            // begins at index 4. The same pattern repeats for the other three
                            // quotas.
                            SpannableString ss = AppUtils.withTextSize(full, totalQuota.get(0).length() + 1, full.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) v.findViewById(R.id.datatextval1)).setText(ss);
                        }

                        // 🔥 UsedQuota
                        ArrayList<String> usedQuota = (ArrayList<String>) AppUtils.formatFileSize(quotaObj.optLong("usedquota"), context);
                        if (!usedQuota.isEmpty()) {
                            String full = formatAmount(usedQuota.get(0), usedQuota.get(1));
                            SpannableString ss = AppUtils.withTextSize(full, usedQuota.get(0).length() + 1, full.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) v.findViewById(R.id.datatextval2)).setText(ss);
                        }

                        // 🔥 RolloverQuota
                        ArrayList<String> rollQuota = (ArrayList<String>) AppUtils.formatFileSize(quotaObj.optLong("rolloverquota"), context);
                        if (!rollQuota.isEmpty()) {
                            String full = formatAmount(rollQuota.get(0), rollQuota.get(1));
                            SpannableString ss = AppUtils.withTextSize(full, rollQuota.get(0).length() + 1, full.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) v.findViewById(R.id.datatextval3)).setText(ss);
                        }

                        // 🔥 InitialQuota
                        ArrayList<String> initQuota = (ArrayList<String>) AppUtils.formatFileSize(quotaObj.optLong("initialquota"), context);
                        if (!initQuota.isEmpty()) {
                            String full = formatAmount(initQuota.get(0), initQuota.get(1));
                            SpannableString ss = AppUtils.withTextSize(full, initQuota.get(0).length() + 1, full.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) v.findViewById(R.id.datatextval4)).setText(ss);
                        }

                    }
                }
            }

        } catch (Exception ignored) {
        }


        // This is wired after the try block, so the close button works even when the data fails to
        // parse.
        BaseBottomSheetWithFloatingButton baseBottomSheet =  v.findViewById(R.id.bbMain);
        baseBottomSheet.setCloseClickListner(new SwitchClickListener(this, 24));

    }

    @Override
    public final void onPositive(int id, Object data) {
        switch (id) {

            // A positive answer of id 1 opens the add-account flow with 15; this needs a MyBSNL host.
            case 1:
                ((MyBSNL) context).openAddAccount(15);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onNegative(int id, Object data) {

    }
}
