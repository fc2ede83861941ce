package app.dialogs;

import android.view.View;

/**
 * Click handler that closes a SearchableListSheet.
 */
public final class DismissClickListener implements View.OnClickListener{

    public final int mode;
    public final SearchableListSheet dialog;

    public DismissClickListener(SearchableListSheet dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every mode value, 0 or any other, ends in the same K0 call.
        switch (mode){
            case 0:{
                dialog.K0();
                return;
            }
            default:{
                dialog.K0();
                return;
            }
        }

    }

}
