/*
 * Robolectric tests that drive the packs, recharge and payment flows end to end through AppRun.
 * AppRun signs in, follows started activities, settles the looper and exposes the stub server. The
 * helpers chain together: buyFirstPack opens all packs and continues the first pack into
 * PaymentOptions, and fillCard completes the card form. postToGateway then posts that form to the
 * server from the test, and returnTo hands the redirect to the web view so the app moves on to the
 * status screen. texts flattens the visible text under a view with " | " separators, so assertions
 * can match ordered fragments. Tests that expect a paid result call markPaid before the post;
 * those that skip it get status=unpaid.
 */
package com.branovo.mybsnl.modules.allpacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.MyPacksAndUsageFragment;
import com.branovo.mybsnl.modules.BrowserFragment;
import com.branovo.mybsnl.modules.TransactionStatus;
import com.branovo.mybsnl.modules.recharge.RechargeFragment;
import com.solletor.bsnl.selfcare.R;
import com.sydavik.sdk.BankList;
import com.sydavik.sdk.CreditCardView;
import com.sydavik.sdk.EmiActivity;
import com.sydavik.sdk.PaymentOptions;
import com.sydavik.sdk.PaymentWebView;
import com.sydavik.sdk.QuickPayView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import app.core.DeeplinkHandler;
import app.dialogs.PackInfoConfirmDialog;
import app.emi.ui.BankOptionsFragment;
import app.dialogs.OtpDialogFragment;
import config.LoanConfig;
import packs.PacksFragment;
import testutil.AppRun;

/** Packs, recharge, payment and transaction status, each from the start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PacksJobsTest {
    /**
     * JUnit makes a new test-class instance per test method, so each test gets its own AppRun.
     */
    private final AppRun run = AppRun.start();
    /**
     * Set by signIn; dialog() reads its fragments, and returnTo hands control back to it.
     */
    private MyBSNL home;

    @After
    public void stop() {
        // Stops the run started in the field initializer, so the next test starts clean.
        run.stop();
    }

    @Test
    public void allPacksByCategoryDetailsSearchAndSpecialOffers() {
        home = run.signIn("9400000001", "Asha@1234");
        // Opens all packs through the deep-link handler, the same path a home link takes.
        DeeplinkHandler.getInstance().openScreen(home, "allpacks");
        run.settle(1500);
        AllPacksFragment all = (AllPacksFragment) run.screen();
        // Tab titles in order, each followed by the separator that texts() adds.
        assertTrue(texts(all.tabLayout).startsWith("Unlimited | Data | Top up | Popular |"));
        // Switches to the second tab (index 1), the Data tab in the titles above.
        all.viewPager.setCurrentItem(1);
        run.settle(1000);
        assertTrue(texts(all.viewPager).contains("₹ 98 | "));
        // Taps the info icon of the first row, which opens a details dialog; tapping the row
        // itself opens the purchase dialog instead (see buyFirstPack).
        page().recyclerView.getRvCustomList().getChildAt(0).findViewById(R.id.ivInfo).performClick();
        run.settle(500);
        String details = texts(dialog().getView());
        assertTrue(details, details.contains("Data 98 | ") && details.contains("Data | 2 GB/day | "));
        dialog().dismiss();
        // The same toolbar icon that leads to the inbox on the home screen opens pack search here.
        home.findViewById(R.id.iv2).performClick();
        run.settle(500);
        SearchPacksFragment search = (SearchPacksFragment) run.screen();
        search.searchEdit.setText("unlimited");
        run.settle(1000);
        // Two packs in the server's data match "unlimited".
        assertEquals(2, search.adapter.getItemCount());
        DeeplinkHandler.getInstance().openScreen(home, "specialoffers");
        run.settle(1000);
        String offers = texts(run.screen().getView());
        // Special offers list the 397 and 98 packs but not the 199 one.
        assertTrue(offers, offers.contains("₹ 397") && offers.contains("₹ 98") && !offers.contains("₹ 199"));
    }

    @Test
    public void rechargeANumberFromTheSuggestionsWithRecommendedPacksOrByAmount() {
        home = run.signIn("9400000001", "Asha@1234");
        home.selectRechargeTab();
        run.settle(1000);
        RechargeFragment recharge = (RechargeFragment) run.screen();
        // The recharge number box suggests two numbers.
        assertEquals(2, recharge.autoCompleteAdapter.getCount());
        recharge.mobileNumberInput.setText("9400000003");
        run.settle(1000);
        // Entering a number loads its recommended packs.
        assertTrue(texts(recharge.getView()).contains("₹ 199 | "));
        // Typing an amount narrows the list to packs of that price: one pack here, with package id
        // T50.
        recharge.amountEditText.setText("50");
        run.settle(1000);
        assertEquals(1, recharge.packsAdapter.getItemCount());
        assertEquals("T50", recharge.packsAdapter.packs.optJSONObject(0).optString("packageid"));
        // This number shows the error layout instead of packs.
        recharge.mobileNumberInput.setText("9400000002");
        run.settle(1000);
        assertEquals(View.VISIBLE, recharge.errorLayout.getVisibility());
    }

    @Test
    public void buyAPackWithAPromoCodePayByCardAndDownloadTheReceipt() throws Exception {
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        // 179.10 is the 199 pack with the FIRST10 promo applied (199 less 19.90).
        assertTrue(texts(options.getWindow().getDecorView()).contains("Payment Amount: ₹ 179.10"));
        // Marked before the post so the gateway redirects with status=paid.
        run.server.markPaid(LoanConfig.transId);
        String back = payByCard(options);
        assertTrue(back, back.endsWith("status=paid"));
        Fragment status = run.screen();
        assertEquals(TransactionStatus.class, status.getClass());
        String shown = texts(status.getView());
        assertTrue(shown, shown.contains("Successful") && shown.contains("Download Receipt") && shown.contains("₹ 179.10"));
        // On success btnOperation downloads the receipt. One content-resolver insert with mime
        // type image/jpeg shows that it was saved as an image.
        status.getView().findViewById(R.id.btnOperation).performClick();
        run.settle(1000);
        assertEquals(1, shadowOf(home.getContentResolver()).getInsertStatements().size());
        assertEquals("image/jpeg", shadowOf(home.getContentResolver()).getInsertStatements().get(0).getContentValues().get("mime_type"));
    }

    @Test
    public void aPlanBoughtWhileTheCurrentRunsWaitsInTheQueueAndIsActivatedWithTheOtp() throws Exception {
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        run.server.markPaid(LoanConfig.transId);
        payByCard(options);
        // Home, then View plan, leads to packs and usage, where the plan bought while another runs
        // sits in the recharge queue.
        run.screen().getView().findViewById(R.id.btnBackToHome).performClick();
        run.settle(1500);
        run.screen().getView().findViewById(R.id.tvViewPlan).performClick();
        run.settle(1500);
        MyPacksAndUsageFragment packs = (MyPacksAndUsageFragment) run.screen();
        String queue = texts(packs.rechargeQueueItems);
        assertTrue(queue, queue.contains("Unlimited 199 | "));
        packs.rechargeQueueItems.findViewById(R.id.btnActivate).performClick();
        run.settle(1000);
        OtpDialogFragment otp = (OtpDialogFragment) dialog();
        // The server hands out the OTP it issued for this number, so the dialog can be verified.
        otp.otpLayout.otpEditView.setText(run.server.otpFor("9400000001"));
        otp.getView().findViewById(R.id.btnVerify).performClick();
        run.settle(1500);
        // Once the queued plan is activated, the queue layout is hidden.
        assertEquals(View.GONE, packs.rechargeQueueLayout.getVisibility());
    }

    @Test
    public void unpaidTheGatewayFailsThePaymentAndRepeatOpensRechargeWithTheNumberAndPrice() throws Exception {
        // Not marked paid, so the gateway redirect ends with status=unpaid.
        String back = payByCard(buyFirstPack("9400000001", "Asha@1234"));
        assertTrue(back, back.endsWith("status=unpaid"));
        Fragment status = run.screen();
        String shown = texts(status.getView());
        assertTrue(shown, shown.contains("Payment not received") && shown.contains("Try Again"));
        // On failure btnOperation is Try Again. It reopens recharge with the number and the 199
        // price filled in.
        status.getView().findViewById(R.id.btnOperation).performClick();
        run.settle(1500);
        RechargeFragment recharge = (RechargeFragment) run.screen();
        assertEquals("9400000001", recharge.mobileNumberInput.getText().toString());
        assertEquals("199", recharge.amountEditText.getText().toString());
    }

    @Test
    public void netBankingSendsTheChosenBankWithTheFormToTheGateway() throws Exception {
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        // Pay modes are found by their view tags; NB leads to the bank list.
        options.getWindow().getDecorView().findViewWithTag("NB").performClick();
        Activity banks = run.follow(BankList.class);
        // BankList's content is a single ListView. Position 0 is the first bank, which the form
        // then carries as SBIN.
        ListView list = (ListView) ((ViewGroup) banks.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        PaymentWebView web = run.follow(PaymentWebView.class);
        Map<?, ?> detail = (Map<?, ?>) web.getIntent().getSerializableExtra("paymentDetail");
        assertEquals("SBIN", detail.get("txtBankID"));
        // The web view's page is the gateway's pay address, where the form would be posted.
        assertTrue(web.pageUrl.endsWith("/gateway/pay"));
    }

    @Test
    public void backingOutOfThePayModesLeavesNoStatusReceiver() throws Exception {
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        // Backing out before paying. A status broadcast for the same transaction sent afterwards
        // must find no receiver, so the screen stays on all packs.
        options.onBackPressed();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.branovo.paymentstatus").putExtra("transid", LoanConfig.transId));
        // PaymentOptions has closed, so run is pointed back at home for the settle and screen()
        // calls below.
        run.current = home;
        run.settle(1000);
        assertEquals(AllPacksFragment.class, run.screen().getClass());
    }

    @Test
    public void emiOffersEachBanksTenuresAndThePickedOneGoesWithTheCardFormToTheGateway() throws Exception {
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        options.getWindow().getDecorView().findViewWithTag("EMI").performClick();
        EmiActivity emi = run.follow(EmiActivity.class);
        // A second EMI activity is built from the same intent and recreated, as on rotation. Its
        // bank page must still hold its params and tenure texts after the recreate.
        ActivityController<EmiActivity> rotated = Robolectric.buildActivity(EmiActivity.class, emi.getIntent()).setup().recreate();
        BankOptionsFragment restored = (BankOptionsFragment) rotated.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("NA", restored.params.get("isdebit"));
        assertEquals("6 months", restored.tenureTexts.get(6));
        BankOptionsFragment page = (BankOptionsFragment) emi.getSupportFragmentManager().getFragments().get(0);
        ViewGroup picker = (ViewGroup) page.container.getChildAt(0);
        // The tenure spinner is the second-to-last child of the picker; item 2 is the six-month
        // tenure.
        Spinner tenure = (Spinner) picker.getChildAt(picker.getChildCount() - 2);
        assertEquals("6 months", tenure.getAdapter().getItem(2).toString());
        tenure.setSelection(2);
        run.settle(300);
        // The bank table is found by its "bankList" tag once the tenure is chosen. Each row reads
        // as bank, rate, then two amounts.
        ViewGroup banks = page.container.findViewWithTag("bankList");
        String table = texts(banks);
        assertTrue(table, table.contains("HDFC Bank | 14% | ₹ 31 | ₹ 7 | ") && table.contains("State Bank | 15% | "));
        // Child 5 is the row that later reaches the form as SBIN with item code EMISBIN. The last
        // child continues to the card form.
        banks.getChildAt(5).performClick();
        banks.getChildAt(banks.getChildCount() - 1).performClick();
        PaymentWebView web = fillCard(run.follow(CreditCardView.class));
        Map<?, ?> detail = (Map<?, ?>) web.getIntent().getSerializableExtra("paymentDetail");
        assertEquals("SBIN|EMISBIN", detail.get("txtBankID") + "|" + detail.get("txtItemCode"));
        // Never marked paid, so the gateway answers unpaid.
        assertTrue(postToGateway(web).endsWith("status=unpaid"));
    }

    /** Host fix: the device's decoder answers null for image data it cannot read (the quick-pay button's icon); Robolectric's throws. */
    @Implements(BitmapFactory.class)
    public static class ShadowLenientBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length) {
            try {
                // Readable data still goes through Robolectric's own decoder; only a
                // RuntimeException becomes null.
                return ShadowBitmapFactory.decodeByteArray(data, offset, length);
            } catch (RuntimeException unreadable) {
                return null;
            }
        }
    }

    @Test
    @Config(shadows = ShadowLenientBitmapFactory.class)
    public void quickPayPaysWithTheCardTheSdkSavedAndItsCvv() throws Exception {
        // Seeds the SDK's "bdsdk" preferences with one saved quick-pay card before the payment
        // screen reads them; commit() writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdsdk", 0).edit()
                .putString("bdsdk_quickPay", "{\"quick_pay_list\":[{\"id\":\"QC1\",\"name\":\"Visa 4111\"}]}").commit();
        PaymentOptions options = buyFirstPack("9400000001", "Asha@1234");
        // View id 13 opens quick pay; id 10, used by the other tests, opens the card form.
        options.findViewById(13).performClick();
        QuickPayView quick = run.follow(QuickPayView.class);
        // The quick-pay root holds the saved-card list first and the CVV field second.
        ViewGroup root = (ViewGroup) ((ViewGroup) quick.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(0)).performItemClick(null, 0, 0);
        ((TextView) root.getChildAt(1)).setText("123");
        quick.confirmButton.performClick();
        PaymentWebView web = run.follow(PaymentWebView.class);
        // The saved card's id QC1 goes to the gateway in place of card details.
        assertEquals("QC1", ((Map<?, ?>) web.getIntent().getSerializableExtra("paymentDetail")).get("cardid"));
        run.server.markPaid(LoanConfig.transId);
        assertTrue(postToGateway(web).endsWith("status=paid"));
        assertTrue(texts(run.screen().getView()).contains("Successful"));
    }

    @Test
    public void aPaymentWhoseGatewayResultIsNotKnownShowsInProgressUntilAPollAfterTheGatewayShowsTheResultAndItsPromotion() throws Exception {
        // Card payment started without marking the transaction paid.
        buyFirstPack("9400000001", "Asha@1234").findViewById(10).performClick();
        PaymentWebView web = fillCard(run.follow(CreditCardView.class));
        // The web view goes straight to the return address without posting, so the server has no
        // result yet. 800 ms of settling stays short of the status poll that the 2500 ms in the
        // next test reaches.
        returnTo(web, web.pageUrl.replace("/pay", "/return?transid=" + LoanConfig.transId), 800);
        TransactionStatus status = (TransactionStatus) run.screen();
        String shown = texts(status.getView());
        assertTrue(shown, shown.startsWith("Payment Status | In Progress | ") && shown.contains("Payment Status | Payment pending"));
        // Marked paid and posted; the same status fragment then updates in place from In Progress
        // to successful.
        run.server.markPaid(LoanConfig.transId);
        postToGateway(web);
        shown = texts(status.getView());
        assertTrue(shown, shown.contains("Transaction successful | Recharge successful | ₹ 179.10") && !shown.contains("In Progress"));
        // The status screen also shows the reward promotion as a banner.
        assertTrue(shown, shown.contains("Spin and win | Spin the wheel for a reward after your recharge"));
        status.getView().findViewById(R.id.iv_Banner).performClick();
        run.settle(1000);
        // Tapping the banner requests the wheel design for event E1 and then opens the browser
        // screen.
        assertTrue(run.asked("getwheeldesign {\"eventid\":\"E1\"}"));
        assertEquals(BrowserFragment.class, run.screen().getClass());
    }

    @Test
    public void aPaymentStillWaitingForTheGatewayAtThePollIsShownPending() throws Exception {
        buyFirstPack("9400000001", "Asha@1234").findViewById(10).performClick();
        PaymentWebView web = fillCard(run.follow(CreditCardView.class));
        // 2500 ms reaches the poll while the gateway still has no result.
        returnTo(web, web.pageUrl.replace("/pay", "/return?transid=" + LoanConfig.transId), 2500);
        String shown = texts(run.screen().getView());
        // A pending result shows the notify message and no retry button.
        assertTrue(shown, shown.contains("Your request is in progress. We will notify you of the status.") && !shown.contains("Try Again"));
    }

    @Test
    public void anIneligiblePromoPickedInTheDialogShowsItsRefusalAndStartsNoPayment() {
        home = run.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(home, "allpacks");
        run.settle(1500);
        ((AllPacksFragment) run.screen()).viewPager.setCurrentItem(1);
        run.settle(1000);
        page().recyclerView.getRvCustomList().getChildAt(0).performClick();
        run.settle(1000);
        PackInfoConfirmDialog promo = (PackInfoConfirmDialog) dialog();
        // Opens the coupon popup and picks its first code, which the dialog refuses for this
        // pack's price.
        promo.couponClickView.performClick();
        ((ViewGroup) promo.popup.getContentView().findViewById(R.id.llItems)).getChildAt(0).performClick();
        String refused = texts(promo.getView());
        assertTrue(refused, refused.contains("FIRST10 is for packs of Rs 150 or more"));
        promo.getView().findViewById(R.id.btnContinue).performClick();
        run.settle(1000);
        // Continuing with the refused code shows a second dialog instead of starting a payment.
        assertTrue(texts(dialog().getView()).contains("The promo code FIRST10 does not apply"));
        // No activity was started, so no payment began.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSearchSpanningTwoPagesLoadsTheSecondWhenScrolledToItsEnd() {
        home = run.signIn("9400000001", "Asha@1234");
        DeeplinkHandler.getInstance().openScreen(home, "allpacks");
        run.settle(1500);
        home.findViewById(R.id.iv2).performClick();
        run.settle(500);
        SearchPacksFragment search = (SearchPacksFragment) run.screen();
        // "talktime" matches more packs than one page holds.
        search.searchEdit.setText("talktime");
        run.settle(1000);
        // The first page holds ten results. Scrolling to its last row (position 9) fetches the
        // second page, which adds one result for 11 in all.
        assertEquals(10, search.adapter.getItemCount());
        search.packsRecycler.getRvCustomList().scrollToPosition(9);
        run.settle(1000);
        assertEquals(11, search.adapter.getItemCount());
    }

    /** Signs in, opens all packs the way a home link does and buys the first pack of the first tab with the promo the dialog offers. */
    private PaymentOptions buyFirstPack(String msisdn, String password) {
        home = run.signIn(msisdn, password);
        DeeplinkHandler.getInstance().openScreen(home, "allpacks");
        run.settle(1500);
        // Tapping the row itself, not its info icon, opens the purchase dialog with the promo
        // already applied.
        page().recyclerView.getRvCustomList().getChildAt(0).performClick();
        run.settle(1000);
        String promo = texts(dialog().getView());
        assertTrue(promo, promo.contains("FIRST10") && promo.contains("Applied") && promo.contains("₹ 179.10") && promo.contains("Calls | Unlimited | Data | 2 GB/day"));
        dialog().getView().findViewById(R.id.btnContinue).performClick();
        // Continue starts PaymentOptions, which follow() returns as the current activity.
        return run.follow(PaymentOptions.class);
    }

    /** Pays by credit card; the test stands in for the web view: it posts the form to the gateway and opens the page it returns to. */
    private String payByCard(PaymentOptions options) throws Exception {
        // View id 10 is the credit-card mode.
        options.findViewById(10).performClick();
        return postToGateway(fillCard(run.follow(CreditCardView.class)));
    }

    private PaymentWebView fillCard(CreditCardView form) {
        form.cardNumber.setText("4111111111111111");
        form.cvv.setText("123");
        // Spinner positions, not month or year values.
        form.monthSpinner.setSelection(12);
        form.yearSpinner.setSelection(2);
        form.cardHolderName.setText("Asha Rao");
        form.payButton.performClick();
        return run.follow(PaymentWebView.class);
    }

    /** The gateway's reply to the web view's form, followed to the page it returns to. */
    private String postToGateway(PaymentWebView web) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(web.pageUrl).openConnection();
        // Redirects are not followed, so the Location header, the return address carrying the
        // status, can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // formBody encodes the same paymentDetail map the web view would post.
        post.getOutputStream().write(PaymentWebView.formBody((Map<String, Object>) web.getIntent().getSerializableExtra("paymentDetail")));
        return returnTo(web, post.getHeaderField("Location"), 2500);
    }

    /** The web view reaches the return address (the payment's end); the app opens the status screen. */
    private String returnTo(PaymentWebView web, String back, long settle) {
        // The payment activity's content view is the WebView.
        WebView page = (WebView) web.contentView;
        page.loadUrl(back);
        // onPageFinished is called by hand so the app's WebViewClient reacts to the return address
        // as it would after a real page load.
        shadowOf(page).getWebViewClient().onPageFinished(page, back);
        // The payment activity is done; later settle and screen() calls act on home again.
        run.current = home;
        run.settle(settle);
        return back;
    }

    /** The all-packs page on screen. */
    private PacksFragment page() {
        // Of the current screen's child fragments, the resumed PacksFragment is the page of the
        // selected tab.
        for (Fragment f : run.screen().getChildFragmentManager().getFragments()) {
            if (f instanceof PacksFragment && f.isResumed()) return (PacksFragment) f;
        }
        throw new AssertionError("no packs page");
    }

    private DialogFragment dialog() {
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        // Walks from the newest fragment back, so the most recently added dialog is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment) return (DialogFragment) shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    /** The visible texts under the view, joined by " | ". */
    private static String texts(View v) {
        // Hidden subtrees add nothing, so text in GONE or INVISIBLE views never matches. Example:
        // a layout holding TextViews "A" and "B" gives "A | B | ".
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
