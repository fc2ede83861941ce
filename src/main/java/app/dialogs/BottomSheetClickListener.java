package app.dialogs;

import android.view.View;

import app.callbacks.DialogCallback;

/**
 * One listener type is shared by the sheet's buttons, and kind picks the action. Any kind other
 * than 0 reports planData with selection 1 to the callback, if one is set, then dismisses the
 * sheet.
 */
public final class BottomSheetClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanUpgradeSheet owner;

    public BottomSheetClickListener(final PlanUpgradeSheet owner, final int kind) { this.kind = kind; this.owner = owner; }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: owner.dismiss(); break;
            default: {
                DialogCallback callback = owner.callback;
                if (callback != null) {
                    callback.onPositive(1, owner.planData);
                }
                try {
                    owner.dismissAllowingStateLoss();
                } catch (Exception e) {}
                break;
            }
        }
    }
}
