/*
 * Shows a bottom sheet that confirms a pack purchase, optionally with an offer code. onCreateView
 * reads a request id, the pack JSON and a promos array from the arguments. onViewCreated then
 * fills the summary, number, price, benefits and info rows from the pack, and sets up the coupon
 * area from the first promo. Clicks on close, continue, the coupon field and the clear icon go to
 * PromoActionListener with types 0 to 3. context is captured in onAttach and is cast to MyBSNL in
 * the game preview block.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomEditText;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.controls.custombottomsheet.BaseBottomSheetWithFloatingButton;

import app.core.AppConfig;
import app.core.StringResolver;
import app.util.AppUtils;
import app.callbacks.DialogCallback;
import app.callbacks.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackInfoConfirmDialog extends BaseBillBottomSheet implements ResponseListener {

    /**
     * Only this index of promos is read; any further entries are ignored.
     */
    private static final int DEFAULT_INDEX = 0;
    public CustomTextView savedText, applyText, packTypeText, amountText, oldAmountText, benefitsText, benefitsHeader;
    public CustomEditText couponEdit;
    public View couponClickView;
    public LottieAnimationView couponSuccessAnim, statusAnim;
    /**
     * Set from the aRequestId argument; Bundle.getInt yields 0 when it is absent.
     */
    public int requestId;
    public Context context;
    public DialogCallback callback;
    public JSONObject packInfo;
    public JSONArray promos;
    public LinearLayout infoList;

    public PopupWindow popup;
    public ImageView clearIcon;
    public ViewGroup couponLayout, errorLayout, oldAmountLayout;
    public View promoLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        configureDialog();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
        }
        if (getArguments() != null) {
            // The three reads share one try. A missing or malformed object argument makes the
            // JSONObject constructor throw, so promos is never parsed and both stay null;
            // requestId, read first, is kept.
            try {
                requestId = getArguments().getInt("aRequestId");
                packInfo = new JSONObject(getArguments().getString("object"));
                promos = new JSONArray(getArguments().getString("aPromos"));
            } catch (Exception ignore) {
            }
        }
        return inflater.inflate(R.layout.dialog_pack_info_confirmation, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CustomButton continueBtn = view.findViewById(R.id.btnContinue);
        promoLayout = view.findViewById(R.id.llPromo);
        CustomTextView summaryText = view.findViewById(R.id.tvSummary);
        CustomTextView msisdnText = view.findViewById(R.id.tvMsisdn);
        if (packInfo != null) {
            summaryText.setText(StringResolver.getInstance().getFormattedString(context, "packname", R.string.packname, packInfo.optString("price")));

            // The number comes from dispMsisdn with stripCountryCode applied, and it is rendered
            // as HTML, so markup in the formatted rfp string takes effect.
            String prefill = StringResolver.getInstance().getFormattedString(context, "rfp", R.string.rfp, AppUtils.stripCountryCode(packInfo.optString("dispMsisdn")));
            msisdnText.setText(androidx.core.text.HtmlCompat.fromHtml(prefill, Html.FROM_HTML_MODE_LEGACY));
        }
        amountText = view.findViewById(R.id.tvAmount);
        oldAmountText = view.findViewById(R.id.tvAmountOld);

        packTypeText = view.findViewById(R.id.tvPackType);
        couponLayout = view.findViewById(R.id.rlApplyCoupon);
        benefitsText = view.findViewById(R.id.tvOtherBenefits);
        couponClickView = view.findViewById(R.id.cetCoupenCodeClick);
        savedText = view.findViewById(R.id.tvSavedText);
        errorLayout = view.findViewById(R.id.layoutError);
        benefitsHeader = view.findViewById(R.id.tvOtherBenefitsHeader);
        couponSuccessAnim = view.findViewById(R.id.lottieCuponCodeSuccess);
        statusAnim = view.findViewById(R.id.lottieStatus);
        couponEdit = view.findViewById(R.id.cetCoupenCode);
        applyText = view.findViewById(R.id.tvApply);
        clearIcon = view.findViewById(R.id.ivClear);
        infoList = view.findViewById(R.id.llList);
        oldAmountLayout = view.findViewById(R.id.clOldAmount);


        // The game preview is shown whenever the app config has a gamePreview key. This block is
        // outside any try, so a value that is not an object (optJSONObject then returns null) or a
        // context that is not MyBSNL throws here.
        if (AppConfig.getInstance().json.has("gamePreview")) {
            JSONObject jobj = AppConfig.getInstance().json.optJSONObject("gamePreview");
            View gPrevew = view.findViewById(R.id.gamePreview);
            gPrevew.setVisibility(View.VISIBLE);
            gPrevew.findViewById(R.id.clGamificationRewards);
            CustomTextView header = gPrevew.findViewById(R.id.tvRewardHeader);
            header.setText(jobj.optString("sectiontitle"));
            CustomTextView title = gPrevew.findViewById(R.id.tvTitle);
            title.setText(jobj.optString("title"));
            CustomTextView desc = gPrevew.findViewById(R.id.tvDesc);
            desc.setText(jobj.optString("description"));
            ImageView iv = gPrevew.findViewById(R.id.iv_potrait);
            ((MyBSNL) context).loadImageSafely((MyBSNL) context,iv,jobj.optString("game_preview_url"), R.mipmap.ic_launcher);
        }
        ((BaseBottomSheetWithFloatingButton) view.findViewById(R.id.bbMain)).setCloseClickListner(new PromoActionListener(this, 0));

        // One try covers price, title, benefits and info rows, so an exception silently stops the
        // remaining steps. The benefits header is hidden when benfits is empty or missing.
        if (packInfo != null) {
            try {
                amountText.setText(formatAmount(AppUtils.getCurrencySymbol(context), packInfo.optString("price")));
                packTypeText.setText(packInfo.optString("title"));
                if (!TextUtils.isEmpty(packInfo.optString("benfits"))) {
                    benefitsText.setText(packInfo.optString("benfits"));
                } else {
                    benefitsHeader.setVisibility(View.GONE);
                }
                // Clears any child views already in the list before rows are added.
                infoList.removeAllViews();
                if (!packInfo.optString("info", "").isEmpty()) {
                    // info holds entries separated by a pipe, escaped because split takes a regex.
                    // For example "Validity:28 days|Data:2 GB" yields two entries, and each is
                    // passed to addInfoRow.
                    String[] info = packInfo.optString("info").split("\\|");
                    for (int i = 0; i < info.length; i++) {
                        String entry = info[i];
                        addInfoRow(entry);
                    }
                }
            } catch (Exception ignore) {
            }
        }

        continueBtn.setOnClickListener(new PromoActionListener(this, 1));

        // The multi-recharge notice is shown only when its custom text is non-empty. It is hidden
        // otherwise, including when packInfo is null.
        if (packInfo != null && !TextUtils.isEmpty(packInfo.optString("multirecharge_info_custom"))) {
            view.findViewById(R.id.clMultirecharge).setVisibility(View.VISIBLE);
            TextView tv = view.findViewById(R.id.tvMessage);
            tv.setText(packInfo.optString("multirecharge_info_custom"));
        } else {
            view.findViewById(R.id.clMultirecharge).setVisibility(View.GONE);
        }

        // The coupon area appears only when at least one promo exists. The listeners below are
        // attached even if filling the promo fields throws.
        if (promos != null && promos.length() != 0) {
            try {

                JSONObject promo = promos.getJSONObject(DEFAULT_INDEX);
                TextView errorText = errorLayout.findViewById(R.id.tvErrorMessage);
                // The default message is shown first and is replaced or hidden only by the
                // branches below.
                errorText.setText(promo.optString("default_message"));
                errorLayout.setVisibility(View.VISIBLE);
                savedText.setVisibility(View.GONE);

                // The code is prefilled only when offercode_select_required is the text false, in
                // any letter case. A missing key gives an empty string, so the field stays empty
                // and only the default message shows.
                if (promo.optString("offercode_select_required").equalsIgnoreCase("false")) {
                    couponEdit.setText(promo.optString("promo_code"));
                    // optBoolean gives false when eligible is missing. When eligible, the code is
                    // marked applied, the field is locked, and the error is hidden. The amount
                    // then switches to discount_price, with original_price shown as the old
                    // amount.
                    if (promo.optBoolean("eligible")) {
                        applyText.setText(StringResolver.getInstance().getString(context, "applied", R.string.applied));
                        applyText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_56));
                        statusAnim.setVisibility(View.VISIBLE);
                        couponClickView.setEnabled(false);
                        couponSuccessAnim.playAnimation();
                        clearIcon.setVisibility(View.GONE);
                        couponLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_grey_stroke));
                        errorLayout.setVisibility(View.GONE);
                        savedText.setText(promo.optString("eligible_message"));
                        savedText.setVisibility(View.VISIBLE);
                        oldAmountText.setText(formatAmount(AppUtils.getCurrencySymbol(context), promo.optString("original_price")));
                        amountText.setText(formatAmount(AppUtils.getCurrencySymbol(context), promo.optString("discount_price")));
                        oldAmountLayout.setVisibility(View.VISIBLE);
                    } else {
                        // When ineligible, the code stays editable with a red outline, the amount
                        // shows original_price, and the old-amount row is hidden. The error keeps
                        // the default message unless ineligible_message is non-empty.
                        applyText.setText(StringResolver.getInstance().getString(context, "apply", R.string.apply));
                        applyText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.light_grey));
                        statusAnim.setVisibility(View.GONE);
                        couponClickView.setEnabled(true);
                        clearIcon.setVisibility(View.GONE);
                        couponLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.bg_red_stroke));
                        if (!TextUtils.isEmpty(promo.optString("ineligible_message"))) {
                            TextView errorText2 = errorLayout.findViewById(R.id.tvErrorMessage);
                            errorText2.setText(promo.optString("ineligible_message"));
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        savedText.setVisibility(View.GONE);
                        amountText.setText(formatAmount(AppUtils.getCurrencySymbol(context), promo.optString("original_price")));
                        oldAmountLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignore) {
            }

            promoLayout.setVisibility(View.VISIBLE);
            // Clicks on the coupon field and the clear icon go to PromoActionListener with types 2
            // and 3.
            couponClickView.setOnClickListener(new PromoActionListener(this, 2));

            clearIcon.setOnClickListener(new PromoActionListener(this, 3));
        } else {
            promoLayout.setVisibility(View.GONE);
        }
    }

    // Adds a "key:value" entry as a row to the info list.
    @SuppressLint("InflateParams")
    public void addInfoRow(String entry) {

        // Only the first two colon-separated parts are used. "Data:2 GB" gives key Data and value
        // 2 GB, while "Time:10:30" gives value 10 and drops 30. An entry with no colon, or with
        // nothing after it such as "Data:", splits into one part and adds no row.
        String[] parts = entry.split(":");

        String key = "";

        String value = "";

        if (parts.length >= 2) {
            key = parts[0];
            value = parts[1];
        } else {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with no parent, so its root layout parameters are not applied, and
        // addView gives it the list's default parameters.
        View row = inflater.inflate(R.layout.item_pack_info, null);
        CustomTextView keyText = row.findViewById(R.id.tvKey);
        keyText.setText(key);
        CustomTextView valueText = row.findViewById(R.id.tvValue);
        valueText.setText(value);
        infoList.addView(row);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The show listener is set here so that it runs when this dialog is shown.
        dialog.setOnShowListener(new BottomSheetShowListener(this));
        return dialog;
    }

    @Override
    public void onResponse(int requestId, @Nullable Object result) {
    }

    @Override
    public void onError(int requestId, String errorMessage, int errorCode) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // context is used for string lookups, row inflation and the MyBSNL casts. onAttach runs
        // before onCreateView and onViewCreated, so context is set before they use it.
        this.context = context;
    }


}
