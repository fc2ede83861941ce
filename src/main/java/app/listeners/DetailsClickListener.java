/*
 * On a tap, copies the offer_code from the fragment's offerData to the clipboard, records a Copy
 * event and shows a confirmation snackbar, all through the fragment's activity.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.myrewards.MyRewardsDetailsFragment;

import app.core.StringResolver;

/** The copy icon of a reward's details: puts the offer code on the clipboard. */
public final class DetailsClickListener implements View.OnClickListener {

    public final MyRewardsDetailsFragment fragment;

    public DetailsClickListener(MyRewardsDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Any exception, such as a null activity after detach, stops the remaining steps, so no
        // event is tracked and no snackbar appears.
        try {
            // optString gives an empty string when offer_code is absent, so an empty code is
            // copied instead of failing.
            String code = fragment.offerData.optString("offer_code");
            ClipboardManager clipboard = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("offer_code", code));
            fragment.activity.trackEvent("RewardDetails Clicks", "Copy");
            fragment.activity.showTopSnackbar(StringResolver.getInstance().getString(fragment.activity, "copied", R.string.copied));
        } catch (Exception ignored) {
        }
    }
}
