package app.dialogs;

import android.view.View;

import app.callbacks.DialogCallback;

/**
 * Type 0 reports the button through onPositive and any other type through onNegative, each
 * with the dialog's data.
 */
public final class ActionClickListener implements View.OnClickListener {
   public final int type;
   public final BottomMessageDialog dialog;
   public final int buttonIndex;

   @Override
   public final void onClick(View v) {
      switch (type) {
         case 0: {
            DialogCallback callback = this.dialog.callback;
            if (callback != null) {
               callback.onPositive(this.buttonIndex, this.dialog.data);
            }

            // dismissAllowingStateLoss runs after the callback on both paths, and its exceptions are ignored.
            try {
               this.dialog.dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
            return;
         }
         default: {
            DialogCallback callback = this.dialog.callback;
            if (callback != null) {
               callback.onNegative(this.buttonIndex, this.dialog.data);
            }

            try {
               this.dialog.dismissAllowingStateLoss();
            } catch (Exception ignore) {
            }
            return;
         }
      }
   }

   public ActionClickListener(BottomMessageDialog dialog, int buttonIndex, int type) {
      this.type = type;
      this.dialog = dialog;
      this.buttonIndex = buttonIndex;
   }
}
