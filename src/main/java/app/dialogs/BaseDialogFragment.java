/*
 * Base DialogFragment that forces a full-width, wrap-height window on every resume, and offers a
 * helper that turns the dialog into an untitled, transparent, non-cancelable window. It adds
 * itself through a transaction that tolerates state loss, writes nothing to the saved-state
 * bundle, and supplies readers for argument bundles that accept null.
 */
package app.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base class for dialog fragments.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final int DEFAULT_STYLE = 0;

    /**
     * Applies an untitled, transparent, non-cancelable dialog window with the dialog animation.
     */
    public final void applyDialogWindowWithoutBackground() {
        // Must run once the dialog exists; before onCreateDialog getDialog() is null and nothing
        // changes. Any exception, such as requestFeature being refused once content is set, is
        // swallowed and the remaining steps are skipped.
        try {
            Dialog dialog = getDialog();
            if (dialog == null) return;

            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getAttributes().windowAnimations =
                        com.solletor.bsnl.selfcare.R.style.DialogAnimation;
            }
            dialog.setCanceledOnTouchOutside(false);
            // Both touch-outside and back-driven cancel are disabled; key events then go to the
            // shared BackKeyListener.CANCEL_ON_BACK.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(BackKeyListener.CANCEL_ON_BACK);
        } catch (Exception e) {
        }
    }

    /**
     * Stretches the dialog window to the full width with wrapped height.
     */
    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Applied after super on each resume, so the size is reapplied whenever the dialog
            // comes back to the foreground.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public final void show(androidx.fragment.app.FragmentManager manager, String tag) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Commits even after the host's state is saved, where commit() would throw, at the
            // cost that the add may be lost on restore. Other failures are ignored and the dialog
            // simply does not appear.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Skips super, so nothing is written to the bundle for this dialog.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // No-op
    }

    public final String getStringArgument(String key, Bundle args) {
        // Empty string for a null bundle or a missing key.
        return args != null ? args.getString(key, "") : "";
    }

    public final int getIntArgument(String key, Bundle args, int defaultValue) {
        // A missing key yields defaultValue, but a null bundle yields 0.
        return args != null ? args.getInt(key, defaultValue) : 0;
    }
}
