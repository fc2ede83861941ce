/*
 * Passes every edit of the search field to the owner sheet. After each change it stores the new
 * text and re-posts the owner's deferred filter action, the same pair ClearTextTouchListener uses.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchableListSheet owner;

    public SearchTextWatcher(final SearchableListSheet owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Cancelling first means a burst of edits before the handler runs leaves only one queued
        // run.
        owner.filterHandler.removeCallbacks(owner.deferredAction);
        owner.searchText = s.toString();
        owner.filterHandler.post(owner.deferredAction);
    }
}
