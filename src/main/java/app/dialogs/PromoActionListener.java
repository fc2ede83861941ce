/*
 * Handles the clicks in PackInfoConfirmDialog's coupon UI, with the action code fixed at
 * construction choosing the behavior. Code 0 closes the dialog, and 1 reports the trimmed coupon
 * text to the dialog's callback and closes it. Code 2 opens a popup listing the dialog's promos, 3
 * clears the coupon and restores the pack price, and any other code applies the promo tagged on
 * the clicked row. The listener keeps no state of its own and reads and writes the dialog's fields
 * directly. Each promo row built by action 2 gets a new listener with code 4, so choosing a row
 * dismisses the popup and runs the apply branch.
 */
package app.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import app.core.StringResolver;
import app.util.AppUtils;

public final class PromoActionListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; codes other than 0 to 3 all fall to the promo-apply
     * default.
     */
    public final int action;
    /**
     * Dialog whose views and fields every branch reads or updates.
     */
    public final PackInfoConfirmDialog owner;

    public PromoActionListener(PackInfoConfirmDialog owner, int type) {
        this.action = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        PackInfoConfirmDialog dialog;
        switch (this.action) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                dialog = this.owner;
                // The text is sent trimmed whether or not a promo was applied, and an empty field
                // sends "".
                String couponAppliedText = dialog.couponEdit.getText().toString().trim();
                // With no callback set, the dialog still closes.
                if (dialog.callback != null) {
                    dialog.callback.onPositive(dialog.requestId, couponAppliedText);
                }
                dialog.dismiss();
                return;
            case 2:
                dialog = this.owner;
                // layout_inflater is Context.LAYOUT_INFLATER_SERVICE, obtained here from the
                // application context.
                LayoutInflater layoutInflater = (LayoutInflater) dialog.context.getApplicationContext().getSystemService("layout_inflater");
                View layout = layoutInflater.inflate(com.solletor.bsnl.selfcare.R.layout.popup_window_promo_code, null);
                LinearLayout list = (LinearLayout) layout.findViewById(com.solletor.bsnl.selfcare.R.id.llItems);
                list.removeAllViews();
                // An empty promos array still builds and shows an empty popup.
                for (int i = 0; i < dialog.promos.length(); i++) {
                    JSONObject promo = dialog.promos.optJSONObject(i);
                    View itemView = layoutInflater.inflate(com.solletor.bsnl.selfcare.R.layout.row_item_promo_codes, null);
                    TextView tvPromoTitle = (TextView) itemView.findViewById(com.solletor.bsnl.selfcare.R.id.tvPromoTitle);
                    TextView tvPromoCode = (TextView) itemView.findViewById(com.solletor.bsnl.selfcare.R.id.tvPromoCode);
                    // A null entry leaves the title unset and tags the row with null. Tapping that
                    // row dismisses the popup, then the default branch meets a null promo and its
                    // exception is swallowed.
                    if (promo != null) {
                        tvPromoTitle.setText(promo.optString("promo_description"));
                    }
                    itemView.setTag(promo);
                    itemView.setOnClickListener(new PromoActionListener(dialog, 4));
                    // The last row hides its divider so the list has no trailing line.
                    if (i == dialog.promos.length() - 1) {
                        itemView.findViewById(com.solletor.bsnl.selfcare.R.id.divider).setVisibility(View.INVISIBLE);
                    }
                    list.addView(itemView);
                }
                // Both specs 0 mean UNSPECIFIED, so the layout measures at its natural size before
                // the popup is sized.
                layout.measure(0, 0);
                // Width matches the coupon field. makeMeasureSpec with mode 0 yields the size
                // itself, so the height is the measured height. The final true makes the popup
                // focusable.
                dialog.popup = new PopupWindow(layout, dialog.couponLayout.getWidth(), View.MeasureSpec.makeMeasureSpec(layout.getMeasuredHeight(), 0), true);
                int x_height = dialog.couponLayout.getHeight();
                // Show the list above the coupon field
                dialog.popup.showAsDropDown(dialog.couponLayout, 0, -(layout.getMeasuredHeight() + x_height), 80);
                return;
            case 3:
                dialog = this.owner;
                // Puts the coupon views back to the unapplied state and re-enables the click view
                // that an eligible apply disabled.
                dialog.couponEdit.setText("");
                dialog.applyText.setText(StringResolver.getInstance().getString(dialog.context, "apply", com.solletor.bsnl.selfcare.R.string.apply));
                dialog.applyText.setTextColor(androidx.core.content.ContextCompat.getColor(dialog.context, com.solletor.bsnl.selfcare.R.color.light_grey));
                dialog.statusAnim.setVisibility(View.GONE);
                dialog.couponClickView.setEnabled(true);
                dialog.clearIcon.setVisibility(View.GONE);
                dialog.errorLayout.setVisibility(View.GONE);
                dialog.savedText.setVisibility(View.GONE);
                dialog.oldAmountLayout.setVisibility(View.GONE);
                // Shows packInfo's price, replacing any discount price.
                dialog.amountText.setText(dialog.formatAmount(AppUtils.getCurrencySymbol(dialog.context), dialog.packInfo.optString("price")));
                return;
            default:
                dialog = this.owner;
                try {
                    // popup is null when action 2 has not opened it.
                    if (dialog.popup != null) {
                        dialog.popup.dismiss();
                    }
                    // Action 2 set this tag to the promo object. The field gets the promo code
                    // whether or not the promo is eligible.
                    JSONObject promo = (JSONObject) view.getTag();
                    dialog.couponEdit.setText(promo.optString("promo_code"));
                    // optBoolean gives false for a missing eligible key, which takes the
                    // ineligible branch.
                    if (promo.optBoolean("eligible")) {
                        dialog.applyText.setText(StringResolver.getInstance().getString(dialog.context, "applied", com.solletor.bsnl.selfcare.R.string.applied));
                        dialog.applyText.setTextColor(androidx.core.content.ContextCompat.getColor(dialog.context, com.solletor.bsnl.selfcare.R.color.green_56));
                        dialog.statusAnim.setVisibility(View.VISIBLE);
                        // Stays disabled until action 3 re-enables it.
                        dialog.couponClickView.setEnabled(false);
                        dialog.couponSuccessAnim.playAnimation();
                        dialog.clearIcon.setVisibility(View.VISIBLE);
                        dialog.couponLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(dialog.context, com.solletor.bsnl.selfcare.R.drawable.bg_grey_stroke));
                        dialog.errorLayout.setVisibility(View.GONE);
                        dialog.savedText.setText(promo.optString("eligible_message"));
                        dialog.savedText.setVisibility(View.VISIBLE);
                        dialog.oldAmountText.setText(dialog.formatAmount(AppUtils.getCurrencySymbol(dialog.context), promo.optString("original_price")));
                        // original_price becomes the struck old amount and discount_price the
                        // payable amount.
                        dialog.amountText.setText(dialog.formatAmount(AppUtils.getCurrencySymbol(dialog.context), promo.optString("discount_price")));
                        dialog.oldAmountLayout.setVisibility(View.VISIBLE);
                    } else {
                        dialog.applyText.setText(StringResolver.getInstance().getString(dialog.context, "apply", com.solletor.bsnl.selfcare.R.string.apply));
                        dialog.applyText.setTextColor(androidx.core.content.ContextCompat.getColor(dialog.context, com.solletor.bsnl.selfcare.R.color.light_grey));
                        dialog.statusAnim.setVisibility(View.GONE);
                        dialog.couponClickView.setEnabled(true);
                        dialog.clearIcon.setVisibility(View.GONE);
                        dialog.couponLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(dialog.context, com.solletor.bsnl.selfcare.R.drawable.bg_red_stroke));
                        // Without a message, errorLayout keeps its previous visibility and only
                        // the red border marks the failure.
                        if (!TextUtils.isEmpty(promo.optString("ineligible_message"))) {
                            ((TextView) dialog.errorLayout.findViewById(com.solletor.bsnl.selfcare.R.id.tvErrorMessage)).setText(promo.optString("ineligible_message"));
                            dialog.errorLayout.setVisibility(View.VISIBLE);
                        }
                        dialog.savedText.setVisibility(View.GONE);
                        // Ineligible promos show original_price, not the packInfo price that
                        // action 3 uses.
                        dialog.amountText.setText(dialog.formatAmount(AppUtils.getCurrencySymbol(dialog.context), promo.optString("original_price")));
                        dialog.oldAmountLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                return;
        }
    }
}
