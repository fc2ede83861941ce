/*
 * These tests drive the signed-in app through the bill-pay tab, the bill sheets, the view-bill
 * screen, plan upgrade and balance transfer, and check each screen against the test server's
 * accounts. Every test signs in through the shared AppRun and acts on views or on the deep-link
 * handler. It then calls settle so that queued work and server replies have landed before it
 * asserts. Dialogs are looked up with the local dialog helper, which searches the activity's
 * fragments from the newest down. Each test gets its own AppRun, and the @After method stops it.
 */
package com.branovo.mybsnl.modules.billpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.dialogs.BalanceTransferDialogFragment;
import app.dialogs.OtpDialogFragment;
import app.dialogs.PlanDetailsFragment;
import app.dialogs.PostpaidPlanDetailsFragment;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.balancetransfer.BalanceTransferFragment;
import com.branovo.mybsnl.modules.planupgrad.PlanUpgradeFragment;
import com.branovo.mybsnl.modules.planupgrad.ViewDownloadBillFragment;
import com.solletor.bsnl.selfcare.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AppRun;

/** Bill pay, view and download bill, plan upgrade, balance transfer, from the start against the server. */
@RunWith(RobolectricTestRunner.class)
public class BillsJobsTest {
    /**
     * JUnit builds a new instance for every test method, so each test starts its own run from this
     * initializer.
     */
    private final AppRun app = AppRun.start();

    @After
    public void stop() {
        // Stopping after every test keeps one test's server and app state out of the next test.
        app.stop();
    }

    @Test
    public void billPayShowsRecentsFillsTheDueAmountAndContinueStartsThePayment() {
        MyBSNL main = app.signIn("9400000001", "Asha@1234");
        main.selectBillPayTab();
        app.settle(1500);
        // The settle before this cast lets the tab's fragment and its first server calls finish,
        // so screen() returns the bill-pay fragment with its lists filled.
        BillPayFragment bill = (BillPayFragment) app.screen();
        assertEquals(1, bill.pendingListAdapter.getItemCount());
        // Typing the second line's number starts a bill lookup, and the due amount of 449 that
        // comes back fills the amount field.
        bill.accountSuggestionField.setText("9400000002");
        app.settle(1500);
        assertEquals("449", bill.amountInput.getText().toString());
        assertTrue(bill.continueButton.isEnabled());
        bill.continueButton.performClick();
        app.settle(1500);
        // Under Robolectric the payment screen is recorded as a started activity rather than
        // launched, so the next started intent must name the payment options class.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sydavik.sdk.PaymentOptions", pay.getComponent().getClassName());
        bill.getView().findViewById(R.id.tvViewBillAndPay).performClick();
        app.settle(500);
        // The check uses endsWith because the sheet's number may carry a prefix, like the
        // 91-prefixed form the home tests use.
        assertTrue(dialog(main, PostpaidPlanDetailsFragment.class).msisdn.endsWith("9400000002"));
    }

    @Test
    public void billPayRefusesANumberWithoutABill() {
        MyBSNL main = app.signIn("9400000001", "Asha@1234");
        main.selectBillPayTab();
        app.settle(1500);
        BillPayFragment bill = (BillPayFragment) app.screen();
        // This number has no bill on the server, so the lookup must end in the error layout rather
        // than an amount.
        bill.accountSuggestionField.setText("9400000003");
        app.settle(1500);
        assertEquals(View.VISIBLE, bill.errorLayout.getVisibility());
        // The expected message is read from the string resource, so the test follows whatever text
        // that resource holds.
        assertEquals(main.getString(R.string.pepon), ((TextView) bill.errorLayout.findViewById(R.id.tvErrorMessage)).getText().toString());
        assertEquals(View.GONE, bill.amountLayout.getVisibility());
    }

    @Test
    public void theBillSheetAndTheViewBillScreenShowTheBillAndOpenItsDownload() {
        MyBSNL main = app.signIn("9400000002", "Ravi@1234");
        // The signed-in postpaid line's own home card has the pay-bill button, which opens the
        // bill sheet straight away.
        main.findViewById(R.id.btnPayBill).performClick();
        app.settle(1000);
        PostpaidPlanDetailsFragment sheet = dialog(main, PostpaidPlanDetailsFragment.class);
        assertTrue(((TextView) sheet.getView().findViewById(R.id.tvAmount)).getText().toString().contains("449"));
        // The sheet is dismissed first so that the later dialog lookup finds the plan sheet and
        // not this one.
        sheet.dismiss();
        main.findViewById(R.id.tvViewPlan).performClick();
        app.settle(1500);
        app.screen().getView().findViewById(R.id.btnBillPay).performClick();
        app.settle(1000);
        PlanDetailsFragment plan = dialog(main, PlanDetailsFragment.class);
        assertTrue(((TextView) plan.getView().findViewById(R.id.tvMsisdnPost)).getText().toString().contains("9400000002"));
        // The deep link opens the view-bill screen directly, without going through the menus.
        DeeplinkHandler.getInstance().openScreen(main, "viewbill");
        app.settle(1000);
        ViewDownloadBillFragment view = (ViewDownloadBillFragment) app.screen();
        assertEquals(4, ((android.view.ViewGroup) view.getView().findViewById(R.id.layoutList)).getChildCount());
        view.getView().findViewById(R.id.iv_downloadbill).performClick();
        app.settle(2000);
        // The download tap navigates to the in-app browser destination, which is matched by its
        // resource entry name.
        assertEquals("nav_browser", main.getResources().getResourceEntryName(main.navController.getCurrentDestination().getId()));
    }

    @Test
    public void planUpgradeIsRefusedWhileABillIsDueAndShowsThePostpaidPlansAsTabs() {
        MyBSNL main = app.signIn("9400000002", "Ravi@1234");
        View upgrade = main.findViewById(R.id.btnRechargeNow);
        // The button's tag marks it as the postpaid upgrade; lowercasing makes the match ignore
        // case.
        assertEquals("postpaid", String.valueOf(upgrade.getTag()).toLowerCase());
        upgrade.performClick();
        app.settle(1000);
        DialogFragment alert = dialog(main, DialogFragment.class);
        // While 449 is due, the upgrade tap only raises an alert whose message begins with that
        // amount.
        assertTrue(alert.getArguments().getString("message").startsWith("Pay the due amount of Rs 449"));
        // Opening the package screen through the deep-link handler reaches the plans without
        // passing the due-bill check.
        DeeplinkHandler.getInstance().openPackageScreen(main, "planupgrade", "21");
        app.settle(1500);
        PlanUpgradeFragment plans = (PlanUpgradeFragment) app.screen();
        // There is one tab per postpaid plan group, and the pager has exactly as many pages as
        // there are tabs.
        assertEquals(2, plans.tabLayout.getTabCount());
        assertEquals(2, plans.viewPager.getAdapter().getItemCount());
    }

    /** The bill paid through the gateway (the test's own markPaid), checkeligibility lets the upgrade through to the plans; a plan is bought as a pack. */
    @Test
    public void withTheBillPaidPlanUpgradeIsAllowedAndAPlanTapStartsItsPurchase() {
        MyBSNL main = app.signIn("9400000002", "Ravi@1234");
        main.findViewById(R.id.btnPayBill).performClick();
        app.settle(1000);
        dialog(main, PostpaidPlanDetailsFragment.class).getView().findViewById(R.id.btnRecharge).performClick();
        // The pay button starts the payment activity, and follow runs through it before the server
        // is told the transaction is paid.
        app.follow(com.sydavik.sdk.PaymentOptions.class);
        // The transaction id held in LoanConfig.transId is marked paid on the test server, so the
        // later eligibility check sees no due bill.
        app.server.markPaid(config.LoanConfig.transId);
        // The run is pointed back at the main activity, so that the screen() and settle calls
        // after the payment flow act on it again.
        app.current = main;
        main.findViewById(R.id.btnRechargeNow).performClick();
        // The settle is longer here because the eligibility check and the plan list both have to
        // come back before the screen is read.
        app.settle(2500);
        PlanUpgradeFragment plans = (PlanUpgradeFragment) app.screen();
        // The first child fragment of the plan screen is the pack list of the first tab.
        packs.PacksFragment page = (packs.PacksFragment) plans.getChildFragmentManager().getFragments().get(0);
        page.recyclerView.getRvCustomList().getChildAt(0).performClick();
        app.settle(1500);
        dialog(main, app.dialogs.PackInfoConfirmDialog.class).getView().findViewById(R.id.btnContinue).performClick();
        app.follow(com.sydavik.sdk.PaymentOptions.class);
        String sent = app.server.requests.toString();
        // The whole request log is the failure message; the log must show the eligibility check
        // with price 399 and the purchase with offer id B399.
        assertTrue(sent, sent.contains("eligibilitycheck {\"price\":\"399\"") && sent.contains("\"offerid\":\"B399\""));
    }

    @Test
    public void balanceTransferValidatesConfirmsVerifiesTheOtpAndShowsTheStatus() {
        MyBSNL main = app.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(main, "balancetransfer");
        app.settle(1500);
        BalanceTransferFragment bt = (BalanceTransferFragment) app.screen();
        assertEquals("250", bt.balanceView.getText().toString());
        // The second entry of the number spinner is the receiving line, and 50 is within the
        // limit, so Proceed goes on to the confirmation dialog.
        bt.numberSpinner.setSelection(1);
        bt.amountField.setText("50");
        bt.proceedButton.performClick();
        app.settle(1500);
        BalanceTransferDialogFragment confirm = dialog(main, BalanceTransferDialogFragment.class);
        confirm.getView().findViewById(R.id.btnContinue).performClick();
        app.settle(1500);
        OtpDialogFragment otp = dialog(main, OtpDialogFragment.class);
        // Resend is tapped before the OTP is read, so the code entered is whatever the server
        // holds for the number after the resend.
        otp.getView().findViewById(R.id.tvResend).performClick();
        app.settle(1000);
        ((TextView) otp.getView().findViewById(R.id.etOtp)).setText(app.server.otpFor("9400000001"));
        otp.getView().findViewById(R.id.btnVerify).performClick();
        app.settle(2000);
        // A verified OTP completes the transfer and lands on the transaction-status destination.
        assertEquals("nav_transaction_status", main.getResources().getResourceEntryName(main.navController.getCurrentDestination().getId()));
    }

    @Test
    public void balanceTransferOpensWithoutLabelsAndChecksTheAmountBeforeAskingTheServer() {
        MyBSNL main = app.signIn("9400000001", "Asha@1234");
        // Emptying the stored global settings makes the screen open without the labels those
        // settings supply.
        PrefsStore.getInstance(main).putString("globalsettings", "");
        DeeplinkHandler.getInstance().openScreen(main, "balancetransfer");
        app.settle(1500);
        BalanceTransferFragment bt = (BalanceTransferFragment) app.screen();
        bt.numberSpinner.setSelection(1);
        // 155 is above the limit of 150 that the error names, so the screen rejects it locally;
        // the short settle is enough because no server reply is awaited.
        bt.amountField.setText("155");
        bt.proceedButton.performClick();
        app.settle(500);
        assertEquals(View.VISIBLE, bt.errorLayout.getVisibility());
        assertTrue(((TextView) bt.errorLayout.findViewById(R.id.tvErrorMessage)).getText().toString().contains("150"));
    }

    /** The dialog of this type shown last over the activity. */
    private static <T extends Fragment> T dialog(MyBSNL main, Class<T> type) {
        // The search walks from the end because the newest fragment is added last. A match must be
        // both of the requested type and a DialogFragment. If nothing matches, the AssertionError
        // fails the test and names the type.
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i) instanceof DialogFragment) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
