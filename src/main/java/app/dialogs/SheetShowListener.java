/*
 * Adjusts a BottomSheetDialog when it is shown, according to mode: mode 0 sets the peek height to
 * the sheet's measured height, and any other mode expands the sheet. Both look up the sheet by the
 * library's design_bottom_sheet id. Any exception, such as a dialog that is not a
 * BottomSheetDialog, is swallowed and the sheet keeps its defaults.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Objects;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    /**
     * Each preset is shared, which works because the listener keeps no state beyond its mode.
     * BalanceTransferDialogFragment uses this one.
     */
    public static final SheetShowListener PEEK_HEIGHT_SHEET = new SheetShowListener(0);
    public static final SheetShowListener EXPANDED_SHEET = new SheetShowListener(1);

    public final int mode;

    public SheetShowListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (mode) {
            case 0: {
                int request = BalanceTransferDialogFragment.DEFAULT_REQUEST;
                try {
                    FrameLayout bottomSheet =
                            (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                    Objects.requireNonNull(bottomSheet);
                    CoordinatorLayout parent = (CoordinatorLayout) bottomSheet.getParent();
                    BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                    // A sheet laid out 600 px tall gets a 600 px peek height, so its collapsed
                    // state already shows all of it.
                    behavior.setPeekHeight(bottomSheet.getHeight());
                    // Layout is requested on the coordinator's parent so the value given to setPeekHeight is
                    // applied without waiting for another pass.
                    parent.getParent().requestLayout();
                } catch (Exception ignored) {
                }
                break;
            }
            default: {
                int index = OtherAccountsFragment.DEFAULT_INDEX;
                try {
                    FrameLayout bottomSheet =
                            (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                    // 3 is BottomSheetBehavior.STATE_EXPANDED.
                    behavior.setState(3);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
