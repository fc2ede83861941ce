/*
 * Reacts after each edit of the search field. Two or more characters start a fresh search from
 * page 1; shorter text shows the empty result.
 */
package packs;

import android.text.Editable;
import android.text.TextWatcher;

import com.branovo.mybsnl.modules.allpacks.SearchPacksFragment;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchPacksFragment fragment;

    public SearchTextWatcher(SearchPacksFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable text) {
        // For example, "ab" loads page 1, while "a" or an empty field shows the empty result.
        if (text.length() >= 2) {
            // Scrolling and the page counter are reset before loading, so results start again from
            // the first page.
            this.fragment.packsRecycler.resetScrollState();
            this.fragment.page = 1;
            this.fragment.loadPacks(1);
        } else if (text.length() < 2) {
            this.fragment.showEmptyResult();
        }

    }
}
