package app.dialogs;

import android.view.View;

import app.core.DeeplinkHandler;

import com.branovo.mybsnl.activities.MyBSNL;

import java.util.Objects;

public final class ManageAccountClickListener implements View.OnClickListener {
    public final int kind;
    public final OtherAccountsFragment fragment;

    public ManageAccountClickListener(OtherAccountsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * kind 0 only runs dismiss. kind 1 opens manageaccount. kind 2 and any other value open add
     * account. Every branch ends with dismiss.
     */
    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                int index = OtherAccountsFragment.DEFAULT_INDEX;
                fragment.dismiss();
                break;
            }
            case 1: {
                OtherAccountsFragment f = this.fragment;
                int index = OtherAccountsFragment.DEFAULT_INDEX;
                Objects.requireNonNull(f);
                // f.context must be a MyBSNL. The screen is opened before dismiss runs.
                DeeplinkHandler.getInstance().openScreen((MyBSNL) f.context, "manageaccount");
                f.dismiss();
                break;
            }
            case 2:
            default: {
                // The value 16 is passed unchanged to openAddAccount, and the context must be a
                // MyBSNL.
                OtherAccountsFragment f = this.fragment;
                ((MyBSNL) f.context).openAddAccount(16);
                f.dismiss();
                break;
            }
        }
    }
}
