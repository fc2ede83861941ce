/*
 * Makes a whole TextView open the contest terms page for a BottomMessageDialog. Only onTouchEvent
 * does any work. The key, trackball and generic-motion hooks all return false, so the TextView
 * handles those events itself, and the focus and initialize hooks do nothing.
 */
package app.dialogs;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.branovo.mybsnl.activities.MyBSNL;

import app.core.AppConfig;

import org.json.JSONObject;

/**
 * Treats a touch release on the text as a tap on the terms link. It opens the CONTEST_TNC page titled
 * with tnc_title from the dialog's data.
 */
public final class TncLinkMovementMethod implements MovementMethod {
   public final BottomMessageDialog dialog;

   @Override
   public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      // handled stays true if any later step throws, so a failing tap is still consumed. It turns
      // false only when data is null, which lets the TextView handle the touch.
      boolean handled = true;

      try {
         // This acts only on release; other touch events are consumed. data must be a
         // JSONObject.
         if (this.dialog.data != null) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
               return handled;
            }
            ((MyBSNL)this.dialog.context).navController.popBackStack();
            JSONObject page = new JSONObject();
            page.put("url", AppConfig.getInstance().getString("CONTEST_TNC"));
            page.put("title", ((JSONObject)this.dialog.data).optString("tnc_title"));
            ((MyBSNL)this.dialog.context).openBrowserPage(page, true);
            this.dialog.dismiss();
         } else {
            handled = false;
         }
      } catch (Exception ignore) {
      }
      return handled;
   }

   @Override
   public final boolean canSelectArbitrarily() {
      // Arbitrary selection is not supported.
      return false;
   }

   @Override
   public final boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   public final boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
      return false;
   }

   @Override
   public final boolean onKeyOther(TextView widget, Spannable buffer, KeyEvent event) {
      return false;
   }

   @Override
   public final boolean onTrackballEvent(TextView widget, Spannable buffer, MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onGenericMotionEvent(TextView widget, Spannable buffer, MotionEvent event) {
      return false;
   }

   @Override
   public final void onTakeFocus(TextView textView, Spannable spannable, int i) {
   }

   @Override
   public final void initialize(TextView textView, Spannable spannable) {
   }

   public TncLinkMovementMethod(BottomMessageDialog dialog) {
      this.dialog = dialog;
   }
}
