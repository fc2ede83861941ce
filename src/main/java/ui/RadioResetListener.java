/*
 * Handles a click on a bank option row in four steps. It clears radio buttons found under the
 * host's container, then checks radio buttons inside the clicked row. It then stores the row's tag
 * as the host's selected option. Any exception is caught, so a failure partway leaves the earlier
 * steps applied and selectedOption unchanged.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.emi.ui.BankOptionsFragment;
import model.BankOption;

// Unchecks every radio button under the options container, then checks the ones in the clicked row.
public final class RadioResetListener implements View.OnClickListener {
    public final BankOptionsFragment host;
    public RadioResetListener(BankOptionsFragment activity) {
        this.host = activity;
    }

    @Override
    public void onClick(View view) {
        String tesg = host.className;

        try {
            // Clearing reaches at most four levels below container. Radio buttons nested
            // deeper are never unchecked.
            for (int i = 0; i < host.container.getChildCount(); i++) {
                View v = host.container.getChildAt(i);
                // At each level a child is either descended into as a ViewGroup or cleared if it
                // is a RadioButton; RadioButton is not a ViewGroup, so the two checks never both
                // match.
                if (v instanceof ViewGroup) {
                    ViewGroup grp = (ViewGroup) v;
                    for (int j = 0; j < grp.getChildCount(); j++) {
                        View newChild = grp.getChildAt(j);
                        if (newChild instanceof ViewGroup) {
                            ViewGroup newGroup = (ViewGroup) newChild;
                            for (int k = 0; k < newGroup.getChildCount(); k++) {
                                View v1 = newGroup.getChildAt(k);
                                if (v1 instanceof ViewGroup) {
                                    ViewGroup group3 = (ViewGroup) v1;
                                    // At this deepest level only direct RadioButtons are cleared,
                                    // and nested ViewGroups are not entered.
                                    for (int l = 0; l < group3.getChildCount(); l++) {
                                        View view1 = group3.getChildAt(l);
                                        if (view1 instanceof RadioButton) {
                                            ((RadioButton) view1).setChecked(false);
                                        }
                                    }
                                } else {
                                    if (v1 instanceof RadioButton)
                                        ((RadioButton) v1).setChecked(false);
                                }
                            }
                        } else {
                            if (newChild instanceof RadioButton)
                                ((RadioButton) newChild).setChecked(false);
                        }
                    }
                } else {
                    if (v instanceof RadioButton)
                        ((RadioButton) v).setChecked(false);
                }

            }
            // The clicked view must be a LinearLayout; any other type throws ClassCastException,
            // which is caught below after the container has already been cleared.
            LinearLayout linearLayout = (LinearLayout) view;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View v = linearLayout.getChildAt(i);
                // Only radio buttons one level down, inside LinearLayout children of the row, are
                // checked; a radio button placed directly in the row is not.
                if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) linearLayout.getChildAt(i);
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        if (ll.getChildAt(j) instanceof RadioButton) {
                            ((RadioButton) ll.getChildAt(j)).setChecked(true);
                        }
                    }
                }
            }

            // The row's tag must hold a BankOption: a null tag sets selectedOption to null, while
            // a tag of another type throws and leaves it unchanged.
            BankOption bop = (BankOption) linearLayout.getTag();
            host.selectedOption = bop;
        } catch (Exception e) {
            tesg = e.getMessage();
            tesg = e.toString();
        }
    }
}
