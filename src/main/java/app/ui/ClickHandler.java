/*
 * Provides one click listener for several screens, with the type code deciding how target and
 * payload are cast and used. Type 0 opens a promotion's link, type 1 runs or stores a banner's
 * action, and type 2 reports a recent-contact row to its listener. Type 3 acts on an in-app
 * notification, and any other type confirms a switch to another account. A type that does not
 * match the objects passed in throws ClassCastException on click.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.adapters.LottieImageAdapter;
import app.callbacks.ApiCallback;
import contacts.RecentContactAdapter;
import app.core.DeeplinkHandler;
import app.core.StringResolver;
import app.dialogs.BottomMessageDialog;
import app.dialogs.InAppNotificationDialog;
import app.dialogs.OtherAccountsFragment;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.activities.PromotionActivity;

import org.json.JSONObject;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object payload;

    public ClickHandler(Object target, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                PromotionActivity promo = (PromotionActivity) target;
                JSONObject item = (JSONObject) payload;
                int defaultCode = PromotionActivity.DEFAULT_CODE;
                String actionUrl = item.optString("action_url");
                promo.active = false;
                // Only an item marked external whose URL contains http goes to an outside viewer,
                // after which the activity finishes. For example, external false with an https URL
                // still goes through handlePromoClick. In both branches active is already false.
                if ((actionUrl.contains("http") || actionUrl.contains("https")) && item.optBoolean("external")) {
                    promo.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(actionUrl)));
                    promo.finish();
                } else {
                    promo.handlePromoClick(actionUrl);
                }
                break;
            case 1:
                LottieImageAdapter adapter = (LottieImageAdapter) target;
                JSONObject data = (JSONObject) payload;
                // In MyBSNL the action runs at once. Another BaseActivity only stores action_url
                // as actionUrl, and any other context does neither.
                if (adapter.context instanceof MyBSNL) {
                    DeeplinkHandler.getInstance().handleAction((MyBSNL) adapter.context, data);
                } else if (adapter.context instanceof BaseActivity) {
                    ((BaseActivity) adapter.context).actionUrl = data.optString("action_url");
                }
                // The banner's dialog callback is dismissed whichever branch ran, including when
                // the context is neither activity type.
                adapter.callback.dismiss();
                break;
            case 2:
                RecentContactAdapter contactAdapter = (RecentContactAdapter) target;
                RecentContactAdapter.ContactViewHolder holder = (RecentContactAdapter.ContactViewHolder) payload;
                // The row position comes from the repeat button's tag, which must hold an Integer.
                // optJSONObject returns null for a position outside history, and a null listener
                // makes the click do nothing.
                int pos = (int) holder.repeatButton.getTag();
                ApiCallback cb = contactAdapter.listener;
                if (cb != null) {
                    cb.onItemClicked(contactAdapter.history.optJSONObject(pos));
                }
                break;
            case 3:
                InAppNotificationDialog dialog = (InAppNotificationDialog) target;
                JSONObject notif = (JSONObject) payload;
                // Any visible bottom message dialog is closed first, so it does not stay over the
                // screen the notification opens. This lookup casts the dialog's context to
                // BaseActivity.
                BottomMessageDialog open = (BottomMessageDialog) ((BaseActivity) dialog.context).getSupportFragmentManager().findFragmentByTag(BottomMessageDialog.class.getName());
                if (open != null && open.isAdded()) {
                    if (open.isVisible()) {
                        open.dismiss();
                    }
                }
                // Same rule as the banner case: MyBSNL runs the action now, another BaseActivity
                // only keeps action_url, and the notification dialog is dismissed either way.
                if (dialog.context instanceof MyBSNL) {
                    DeeplinkHandler.getInstance().handleAction((MyBSNL) dialog.context, notif);
                } else if (dialog.context instanceof BaseActivity) {
                    ((BaseActivity) dialog.context).actionUrl = notif.optString("action_url");
                }
                dialog.dismiss();
                break;
            default:
                // Shows a confirmation alert with the chosen msisdn as its message and a proceed
                // label, passing the fragment and its selectionJson on to the alert, then
                // dismisses the accounts sheet.
                OtherAccountsFragment frag = (OtherAccountsFragment) target;
                String msisdn = (String) payload;
                ((BaseActivity) frag.context).showAlertDialog(R.drawable.ic_confirmation, "", msisdn,
                        1, StringResolver.getInstance().getString(frag.context, "proceed", R.string.proceed),
                        "", frag, frag.selectionJson, true);
                frag.dismiss();
                break;
        }
    }
}
