/*
 * Closes the SearchableListSheet it was built with whenever the view it is attached to is clicked.
 */
package app.dialogs;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener{

    public final int mode;
    public final SearchableListSheet dialog;

    /**
     * Both values are final, so each listener stays bound to one sheet and one mode.
     */
    public DismissClickListener(SearchableListSheet dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every mode value, 0 or any other, ends in the same dismiss call.
        switch (mode){
            case 0:{
                dialog.dismiss();
                return;
            }
            default:{
                dialog.dismiss();
                return;
            }
        }

    }

}
