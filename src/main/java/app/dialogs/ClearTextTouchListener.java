/*
 * Makes a touch released over the search field's right-hand drawable re-run the owner's filtering
 * with the field's current text. It reuses the owner's filterHandler and deferredAction, the same
 * pair SearchTextWatcher drives on every edit.
 */
package app.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class ClearTextTouchListener implements View.OnTouchListener {
    public final SearchableListSheet owner;
    public final EditText searchField;

    public ClearTextTouchListener(final SearchableListSheet owner, final EditText searchField) {
        this.owner = owner;
        this.searchField = searchField;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        int action = event.getAction();
        // Touch released over the right-hand drawable: re-run the search with the field's text
        if (action == MotionEvent.ACTION_UP && event.getRawX() >= searchField.getRight() - searchField.getCompoundDrawables()[2].getBounds().width()) {
            // Removing the pending run before posting leaves at most one deferred filter queued.
            owner.filterHandler.removeCallbacks(owner.deferredAction);
            owner.searchText = searchField.getText().toString();
            owner.filterHandler.post(owner.deferredAction);
            // Returning true consumes the release, so the field does not also handle it. Returning
            // false below leaves normal touch handling in place.
            return true;
        }
        return false;
    }
}
