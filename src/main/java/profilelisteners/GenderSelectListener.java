/*
 * Makes the gender spinner run the same updateButtonState check as the text fields do; when the
 * selection is cleared, nothing happens.
 */
package profilelisteners;

import android.view.View;
import android.widget.AdapterView;

import com.branovo.mybsnl.modules.profile.EditProfileFragment;

/** Re-checks the edit-profile Update button when another gender is picked. */
public final class GenderSelectListener implements AdapterView.OnItemSelectedListener {

    public final EditProfileFragment fragment;

    public GenderSelectListener(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are not read; only the fact that the selection changed is passed on.
        fragment.updateButtonState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
