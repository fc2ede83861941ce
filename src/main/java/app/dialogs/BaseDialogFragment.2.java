package app.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseDialogFragment extends BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void s0(Bundle savedInstanceState) {
    }

    @Override
    public final void Q0(androidx.fragment.app.x_2 fragmentManager, String tag) {
        try {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            // The dialog is added and committed directly, and any failure is swallowed, so the
            // dialog may simply not appear.
            transaction.f(0, this, tag, 1);
            transaction.d();
        } catch (Exception e) {
        }
    }

    public final void configureDialog() {
        try {
            if (C0 != null) {
                Window window = C0.getWindow();
                if (window != null) {
                    // A ColorDrawable with no color gives a transparent window background.
                    window.setBackgroundDrawable(new ColorDrawable());
                }
                // Defaults to non-cancelable, and subclasses can loosen this after calling it.
                C0.setCanceledOnTouchOutside(false);
                C0.setCancelable(false);
                C0.setOnKeyListener(BackKeyListener.BLOCK_BACK);
            }
        } catch (Exception e) {
        }
    }

    public final int getIntArg(String key, Bundle bundle, int defaultValue) {
        // A null bundle yields 0, not defaultValue.
        return bundle == null ? 0 : bundle.getInt(key, defaultValue);
    }

    public final String getStringArg(String key, Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String value = bundle.getString(key);
        // Never returns null.
        return value != null ? value : "";
    }
}
