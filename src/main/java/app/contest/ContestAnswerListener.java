/*
 * Passes the chosen contest answer to the submit button. Each check copies the option view's tag
 * onto btnProceed and enables it, so the button holds the latest answer.
 */
package app.contest;

import android.view.View;
import android.widget.RadioGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.contest.ContestFragment;

/**
 * The contest's answer group: the checked option's "id#text" tag is handed to the submit button,
 * which ContestFragment.onClick reads.
 */
public final class ContestAnswerListener implements RadioGroup.OnCheckedChangeListener {

    public final ContestFragment fragment;
    public final View rootView;

    public ContestAnswerListener(ContestFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checked = group.findViewById(checkedId);
        View submit = rootView.findViewById(R.id.btnProceed);
        // When the group is cleared, checkedId is -1 and no view is found, so the button keeps its
        // old tag and stays enabled.
        if (checked != null && submit != null) {
            submit.setTag(checked.getTag());
            submit.setEnabled(true);
        }
    }
}
