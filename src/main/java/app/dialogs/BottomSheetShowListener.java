/*
 * Runs when a PackInfoConfirmDialog's bottom sheet is shown. It sets the peek height to the
 * sheet's current height so the collapsed state shows the whole sheet, sizes the dialog's
 * couponSuccessAnim view to that same height, and requests a new layout so the change applies.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Listener to setup bottom sheet behavior on show.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final PackInfoConfirmDialog fragment;

    public BottomSheetShowListener(PackInfoConfirmDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        try {
            // The cast requires a Material BottomSheetDialog; anything else throws and is ignored.
            com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
            // design_bottom_sheet is the Material library's id for the sheet's content frame;
            // without it nothing is adjusted.
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet == null) return;

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
            final BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(bottomSheet.getHeight());

            // Match the view's height to the sheet if it exists
            View successView = fragment.couponSuccessAnim;
            if (successView != null) {
                successView.getLayoutParams().height = bottomSheet.getHeight();
            }

            // A change to layout params takes effect only after a layout pass, requested here from
            // the coordinator's parent.
            coordinatorLayout.getParent().requestLayout();
        } catch (Exception e) {
        }
    }
}
