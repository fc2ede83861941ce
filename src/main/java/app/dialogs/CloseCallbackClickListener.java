package app.dialogs;

import android.view.View;

public final class CloseCallbackClickListener implements View.OnClickListener {
   public final BottomMessageDialog dialog;
   public final int buttonIndex;

   @Override
   public final void onClick(View v) {
      try {
         // The callback fires only when the "closeCallback" extra is true and callback is set. dismiss
         // runs first either way. Any exception, including missing extras, is ignored.
         if (this.dialog.arguments.getBoolean("closeCallback", false) && this.dialog.callback != null) {
            this.dialog.dismiss();
            this.dialog.callback.onNegative(this.buttonIndex, this.dialog.data);
            return;
         }
         this.dialog.dismiss();
      } catch (Exception ignore) {
      }
   }

   public CloseCallbackClickListener(BottomMessageDialog dialog, int buttonIndex) {
      this.dialog = dialog;
      this.buttonIndex = buttonIndex;
   }
}
