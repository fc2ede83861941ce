/*
 * A bottom-sheet fragment base whose helpers the subclasses share. show adds the fragment through
 * a commit that tolerates state loss, and configureDialog gives the dialog a transparent window
 * and non-cancelable, Back-blocking defaults. The getters read arguments with defaults in place of
 * null. Subclasses call configureDialog from onCreateView, when getDialog() already returns the
 * dialog, and then change cancelability as they need.
 */
package app.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBillBottomSheet extends BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public final void show(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The dialog is added and committed directly, and any failure is swallowed, so the
            // dialog may simply not appear.
            transaction.add(this, tag);
            // commitAllowingStateLoss lets the show go through even after the host has saved its
            // state, where commit would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Every exception is caught, so a missing dialog or window leaves things as they were.
     */
    public final void configureDialog() {
        try {
            android.app.Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // A ColorDrawable with no color gives a transparent window background.
                    window.setBackgroundDrawable(new ColorDrawable());
                }
                // Defaults to non-cancelable, and subclasses can loosen this after calling it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setOnKeyListener(BackKeyListener.BLOCK_BACK);
            }
        } catch (Exception e) {
        }
    }

    public final int getIntArg(String key, Bundle bundle, int defaultValue) {
        // A null bundle yields 0, not defaultValue.
        return bundle == null ? 0 : bundle.getInt(key, defaultValue);
    }

    /**
     * An empty string stands for a null bundle and for a missing or null value alike, so callers
     * need no null checks.
     */
    public final String getStringArg(String key, Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String value = bundle.getString(key);
        // Never returns null.
        return value != null ? value : "";
    }

    /** The two values joined by the dynamicvalue string (a currency symbol and an amount, or a value and its unit). */
    public final String formatAmount(String first, String second) {
        // Fills the dynamicvalue format with first and second as its two arguments; the fragment
        // must be attached, since getString reads the host's resources.
        return getString(com.solletor.bsnl.selfcare.R.string.dynamicvalue, first, second);
    }
}
