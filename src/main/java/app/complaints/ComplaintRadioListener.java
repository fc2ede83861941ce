/*
 * Handles the Wings radio group of the complaint form. Each change records a tracking event and
 * shows or hides the captcha layout in the fragment's root view.
 */
package app.complaints;

import android.view.View;
import android.widget.RadioGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.complaints.RegisterComplaint;

/** The Wings yes/no choice of the complaint form: Yes goes on to the captcha check, No hides it. */
public final class ComplaintRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final RegisterComplaint fragment;

    public ComplaintRadioListener(RegisterComplaint fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rbYes, including -1 when the group is cleared, counts as No.
        boolean yes = checkedId == R.id.rbYes;
        fragment.activity.trackEvent("Conplaint Select", yes ? "Wings_Yes" : "Wings_No");
        fragment.rootView.findViewById(R.id.layoutCapcha).setVisibility(yes ? View.VISIBLE : View.GONE);
    }
}
