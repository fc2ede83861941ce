/*
 * Consumes every long click by returning true, so Android treats it as handled and no default
 * long-press behavior follows; INSTANCE is shared.
 */
package app.ui2;

import android.view.View;

import com.branovo.mybsnl.controls.CustomBrowser;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    public static final ConsumeLongClickListener INSTANCE = new ConsumeLongClickListener();

    public ConsumeLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = CustomBrowser.NO_FLAGS;
        return true;
    }
}
