/*
 * Passes each finished edit of the date-of-birth field to the edit-profile fragment, so
 * updateButtonState runs again; the two earlier TextWatcher callbacks do nothing.
 */
package profilelisteners;

import android.text.Editable;
import android.text.TextWatcher;

import com.branovo.mybsnl.modules.profile.EditProfileFragment;

/** Re-checks the edit-profile Update button after the date of birth text changes. */
public final class DateTextWatcher implements TextWatcher {

    public final EditProfileFragment fragment;

    public DateTextWatcher(EditProfileFragment fragment) {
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
        // This runs once the Editable already holds the new text, so the check sees the changed
        // date.
        fragment.updateButtonState();
    }
}
