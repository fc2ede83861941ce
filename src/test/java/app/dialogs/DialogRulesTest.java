/*
 * Checks two dialog rules without showing either dialog. TransactionFilterDialog's applyFilter
 * hands the dates, status, number and number flag to its callback in that order.
 * UpdateDialogFragment hides its cancel button when no cancel label is given.
 */
package app.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.adapters.RoleSpinnerAdapter;
import app.models.PaymentForm;

import com.branovo.mybsnl.controls.CustomInput;
import com.solletor.bsnl.selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void filterValuesReachTheHistoryScreenInTheirFields() throws Exception {
        String[] got = new String[5];
        TransactionFilterDialog dialog = new TransactionFilterDialog((from, to, status, msisdn, isMsisdn) -> {
            got[0] = from;
            got[1] = to;
            got[2] = status;
            got[3] = msisdn;
            got[4] = String.valueOf(isMsisdn);
        }, new PaymentForm("", "", "", "", false));
        // The fields are assigned directly instead of being inflated, so each one applyFilter
        // reads must be set before it runs.
        dialog.fromDateInput = new EditText(context);
        dialog.fromDateInput.setText("2024-01-01");
        dialog.toDateInput = new EditText(context);
        dialog.toDateInput.setText("2024-01-31");
        dialog.packInput = new CustomInput(context, null);
        dialog.packInput.setInputText("9412345678");
        // Making the dialog the input's validation listener and marking the input valid lets
        // applyFilter pass the number on with isMsisdn true.
        dialog.packInput.validationListener = dialog;
        dialog.packInput.valid = true;
        dialog.statusAdapter = new RoleSpinnerAdapter(context);
        // The first role is the "Select" placeholder. Selecting position 1 passes that role's
        // status text "2,5" through unchanged.
        dialog.statusAdapter.roles = new JSONArray("[{\"key\":\"Select\",\"status\":\"-1\"},{\"key\":\"Successful\",\"status\":\"2,5\"}]");
        dialog.statusSpinner = new Spinner(context);
        dialog.statusSpinner.setAdapter(dialog.statusAdapter);
        dialog.statusSpinner.setSelection(1);
        dialog.applyFilter();
        assertArrayEquals(new String[]{"2024-01-01", "2024-01-31", "2,5", "9412345678", "true"}, got);
    }

    @Test
    public void aMandatoryUpdateOffersNoCancel() {
        // Without a cancel label the update cannot be cancelled, so the cancel view is GONE; with
        // a label it is visible.
        assertEquals(View.GONE, cancelVisibility(""));
        assertEquals(View.VISIBLE, cancelVisibility("Cancel"));
    }

    private int cancelVisibility(String cancelLabel) {
        Bundle args = new Bundle();
        args.putInt("requestId", 2);
        args.putString("negativeBut", cancelLabel);
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        dialog.setArguments(args);
        // onCreateView is called directly with a null container, so the view is read without the
        // fragment ever being attached.
        View view = dialog.onCreateView(LayoutInflater.from(context), null, null);
        return view.findViewById(R.id.tvCancel).getVisibility();
    }
}
