/*
 * Robolectric tests of the linked-accounts screens, driven from a signed-in AppRun. ManageAccounts
 * is opened by deep link, and rows are read from its RecyclerView children. An account is renamed
 * and removed through the options sheet, and new accounts are added through AddNewAccount and
 * OTPVerification, with the code taken from run.server. The dialog helper from ProfileJobsTest
 * returns the sheet or message currently shown on top.
 */
package com.branovo.mybsnl.modules.subaccounts;

import static com.branovo.mybsnl.modules.profile.ProfileJobsTest.dialog;
import static testutil.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.login.OTPVerification;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.DeeplinkHandler;
import app.core.ProfileManager;
import app.dialogs.EditAccountSheet;
import testutil.AppRun;

/** Linked accounts (list, options, rename, delete, add with OTP) from the start. */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsJobsTest {
    /**
     * A fresh run for each test, stopped in stop().
     */
    private final AppRun run = AppRun.start();

    @After
    public void stop() {
        run.stop();
    }

    private ManageAccounts openManageAccounts() {
        // The list is loaded from the server, so the longer pause lets it fill before the fragment
        // is returned.
        DeeplinkHandler.getInstance().openScreen((MyBSNL) run.current, "manageaccount");
        run.settle(1500);
        return (ManageAccounts) run.screen();
    }

    private View row(ManageAccounts accounts, int i) {
        // This is a child index among laid-out rows, not an adapter position; it matches the
        // adapter position while the list is scrolled to the top.
        return accounts.accountsList.recyclerView.getChildAt(i);
    }

    @Test
    public void linkedAccountsListRenameAndDelete() {
        run.signIn("9400000001", "Asha@1234");
        ManageAccounts accounts = openManageAccounts();
        assertEquals(2, accounts.accountsArray.length());
        // The name of the second account is nested under dashboarddata, data and customerinfo.
        assertEquals("Meera Nair", accounts.accountsArray.optJSONObject(1).optJSONObject("dashboarddata").optJSONObject("data")
                .optJSONObject("customerinfo").optString("firstname"));
        View ravi = row(accounts, 0);
        // The five fields of a row are joined here with " / " so the whole row can be checked in
        // one assertion.
        assertEquals("Ravi / 9400000002 / ₹ 449 / Due on 2026-12-20 / Postpaid", text(ravi, R.id.tvName) + " / " + text(ravi, R.id.tvSelMobileNumber)
                + " / " + text(ravi, R.id.tvAmount) + " / " + text(ravi, R.id.tvDate) + " / " + text(ravi, R.id.tvAccountType));

        ravi.findViewById(R.id.ivOptions).performClick();
        run.settle(500);
        option("Edit name");
        EditAccountSheet edit = (EditAccountSheet) dialog(run);
        assertEquals("Ravi", edit.accountNameInput.getText());
        // A two-letter name keeps Update disabled.
        edit.accountNameInput.editText.setText("Ra");
        assertFalse(edit.getView().findViewById(R.id.btnUpdate).isEnabled());
        run.type(edit.accountNameInput, "Ravi Kumar");
        run.settle(1000);
        // After the full name is typed, the server's reply is shown in a message dialog.
        assertEquals("The name is changed", text(dialog(run).getView(), R.id.tvMessage));
        dialog(run).getView().findViewById(R.id.btnOk).performClick();
        run.settle(1500);
        // Once the dialog is dismissed, the first row shows the new name.
        assertEquals("Ravi Kumar", text(row(accounts, 0), R.id.tvName));

        row(accounts, 0).findViewById(R.id.ivOptions).performClick();
        run.settle(500);
        option("Remove account");
        run.settle(1500);
        assertEquals("The number is removed", text(dialog(run).getView(), R.id.tvMessage));
        // Removal shrinks the array to one entry, and the remaining account moves up to row 0.
        assertEquals(1, accounts.accountsArray.length());
        assertEquals("Meera", text(row(accounts, 0), R.id.tvName));

        ((MyBSNL) run.current).navController.popBackStack();
        run.settle(500);
        assertEquals(-1, ProfileManager.getInstance().indexOfListener(accounts));
    }

    @Test
    public void addAndLinkAccountsWithOtp() {
        run.signIn("9400000002", "Ravi@1234");
        ManageAccounts accounts = openManageAccounts();
        accounts.getView().findViewById(R.id.btnAddAccount).performClick();
        run.settle(1500);
        AddNewAccount add = (AddNewAccount) run.screen();
        // The form opens with the PREPAID account type selected.
        assertEquals("PREPAID", add.selectedAccountType.optString("code"));
        run.type(add.accountNameInput, "Meera");
        // Nine digits keep Get OTP disabled; the tenth digit appended below enables it.
        add.mobileNumberInput.mobileInput.setText("940000000");
        run.settle(200);
        assertFalse(add.getOtpButton.isEnabled());
        add.mobileNumberInput.mobileInput.append("3");
        run.settle(200);
        assertTrue(add.getOtpButton.isEnabled());
        add.getOtpButton.performClick();
        run.settle(1500);
        OTPVerification otp = (OTPVerification) run.screen();
        // The code the server issued for this number is passed straight to onOtpReceived, so
        // nothing is typed into the OTP screen.
        otp.onOtpReceived(run.server.otpFor("9400000003")); // the SMS, read by the SMS retriever
        run.settle(1500);
        assertEquals("The number 9400000003 is added to your account", text(dialog(run).getView(), R.id.tvMessage));
        dialog(run).getView().findViewById(R.id.btnOk).performClick();
        run.settle(500);
        // The screen is opened again to reload the list; the new entry is stored with the 91
        // prefix and the chosen name.
        accounts = openManageAccounts();
        assertTrue(accounts.accountsArray.toString().contains("{\"msisdn\":\"919400000003\",\"name\":\"Meera\""));

        // The linkaccount deep link opens the same AddNewAccount form directly.
        DeeplinkHandler.getInstance().openScreen((MyBSNL) run.current, "linkaccount");
        run.settle(1500);
        add = (AddNewAccount) run.screen();
        run.type(add.accountNameInput, "Asha");
        add.mobileNumberInput.mobileInput.setText("9400000001");
        run.settle(200);
        add.getOtpButton.performClick();
        run.settle(1500);
        otp = (OTPVerification) run.screen();
        otp.onOtpReceived(run.server.otpFor("9400000001"));
        run.settle(1500);
        assertEquals("The number 9400000001 is added to your account", text(dialog(run).getView(), R.id.tvMessage)); // linkaccount
    }

    /** Taps the row of the account options sheet that shows this label. */
    private void option(String label) {
        // The options sheet's root view is itself the RecyclerView of options.
        RecyclerView list = (RecyclerView) dialog(run).getView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tvOptionName).equals(label)) {
                list.getChildAt(i).performClick();
                run.settle(500);
                return;
            }
        }
        // Reached when no row carries the label.
        throw new AssertionError("no option " + label);
    }
}
