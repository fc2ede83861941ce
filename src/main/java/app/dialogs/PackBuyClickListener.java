/*
 * Handles the close and buy buttons of a PackInfoDialog, choosing the action by type: 0 only
 * dismisses, and any other value dismisses and then either starts the purchase or shows an alert.
 * The buy path reads promoCode, isRegistered, packInfo and context from the dialog and casts
 * context to MyBSNL, so the dialog must be attached to that activity.
 */
package app.dialogs;

import android.text.TextUtils;
import android.view.View;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import app.core.PaymentFlowController;
import app.core.StringResolver;
import app.ui.BaseActivity;

public final class PackBuyClickListener implements View.OnClickListener {
   public final int type;
   public final PackInfoDialog dialog;

   @Override
   public final void onClick(View v) {
      switch (type) {
         case 0: {
            // close button
            this.dialog.dismiss();
            return;
         }
         default: {
            // buy button
            PackInfoDialog dialog = this.dialog;
            // dismiss runs before the check, so both outcomes follow it.
            dialog.dismiss();
            if (TextUtils.isEmpty(dialog.promoCode)) {
               // no number to recharge: ask to register or link an account first
               BaseActivity activity;
               String message;
               String buttonKey;
               int buttonRes;
               int buttonType;
               // A registered user gets a plain OK button with type -1. An unregistered one gets a
               // link-account button with type 1, which PackInfoDialog.onPositive acts on.
               if (dialog.isRegistered) {
                  activity = (MyBSNL) dialog.context;
                  message = StringResolver.getInstance().getString(dialog.context, "pebfr", R.string.pebfr);
                  buttonRes = R.string.oktxt;
                  buttonKey = "oktxt";
                  buttonType = -1;
               } else {
                  activity = (MyBSNL) dialog.context;
                  message = StringResolver.getInstance().getString(dialog.context, "plabn", R.string.plabn);
                  buttonRes = R.string.linkaccount;
                  buttonKey = "linkaccount";
                  buttonType = 1;
               }
               // The dialog itself is passed as the alert's callback, which is how the button type
               // reaches PackInfoDialog.
               activity.showAlertDialog(R.drawable.ic_failure_illustration, "", message, buttonType,
                       StringResolver.getInstance().getString(dialog.context, buttonKey, buttonRes), "", dialog, null, true);
            } else {
               // The price is passed as the raw string from packInfo, empty if the key is missing,
               // together with promoCode and the whole pack object.
               PaymentFlowController.getInstance().startBuyPack((MyBSNL) dialog.context, dialog.packInfo.optString("price"), dialog.promoCode, dialog.packInfo);
            }
            return;
         }
      }
   }

   public PackBuyClickListener(PackInfoDialog dialog, int type) {
      this.type = type;
      this.dialog = dialog;
   }
}
