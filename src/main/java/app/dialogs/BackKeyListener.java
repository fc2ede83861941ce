/*
 * Supplies dialog key listeners that return true for the back key and false for any other key, so
 * a back press is consumed while other keys go on to the dialog's default handling. Both preset
 * instances behave the same way.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public static final BackKeyListener CANCEL_ON_BACK = new BackKeyListener(0);
    public static final BackKeyListener BLOCK_BACK = new BackKeyListener(1);

    public final int kind;

    public BackKeyListener(int kind) {
        this.kind = kind;
    }

    // consumes the back key so it does not close the dialog
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                int style = BaseDialogFragment.DEFAULT_STYLE;
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        }
        int request = BaseBillBottomSheet.DEFAULT_FLAG;
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
