/*
 * Re-runs the language fragment's filter after every edit of the search text; the other two
 * watcher hooks do nothing.
 */
package app.watchers;

import android.text.Editable;
import android.text.TextWatcher;

import com.branovo.mybsnl.modules.multilanguage.SearchLanguageFragment;

/** The language search field: filters the list after each change. */
public final class TextWatcherAdapter implements TextWatcher {

    public final SearchLanguageFragment fragment;

    public TextWatcherAdapter(SearchLanguageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is not passed on, so the fragment must read the field itself; clearing the
        // text also refilters.
        fragment.filterLanguages();
    }
}
