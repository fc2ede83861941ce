/*
 * Handles a tap on a linked account in OtherAccountsFragment. It asks the host activity for a
 * confirmation alert with the given message, a proceed label, the fragment as listener and
 * selectionJson as data, then dismisses the fragment. Kind 0 does only that, while kind 1 and
 * every other value first log an analytics event. f.context must be a BaseActivity, and also a
 * MyBSNL in the logging branch, or the casts throw.
 */
package app.dialogs;

import android.view.View;

import app.core.StringResolver;
import app.ui.BaseActivity;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import org.json.JSONObject;

public final class ChildMsisdnClickListener implements View.OnClickListener {
    public final int kind;
    public final OtherAccountsFragment fragment;
    /**
     * Shown as the alert's body text in both branches.
     */
    public final String message;
    public final JSONObject selectionJson;

    public ChildMsisdnClickListener(OtherAccountsFragment frag, String message, JSONObject selectionJson, int type) {
        this.kind = type;
        this.fragment = frag;
        this.message = message;
        this.selectionJson = selectionJson;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                OtherAccountsFragment f = this.fragment;
                ((BaseActivity) f.context).showAlertDialog(
                        R.drawable.ic_confirmation,
                        "",
                        this.message,
                        1,
                        StringResolver.getInstance().getString(f.context, "proceed", R.string.proceed),
                        "",
                        f,
                        this.selectionJson,
                        true);
                // dismiss runs only after the confirmation has been requested, in both branches.
                f.dismiss();
                break;
            }
            // Apart from the tracking call, this branch matches case 0 step for step.
            case 1:
            default: {
                OtherAccountsFragment f = this.fragment;
                ((MyBSNL) f.context).trackEvent("Other Accounts Clicks", "CHILD_MSISDN_CLICKED");
                ((BaseActivity) f.context).showAlertDialog(
                        R.drawable.ic_confirmation,
                        "",
                        this.message,
                        1,
                        StringResolver.getInstance().getString(f.context, "proceed", R.string.proceed),
                        "",
                        f,
                        this.selectionJson,
                        true);
                f.dismiss();
                break;
            }
        }
    }
}
