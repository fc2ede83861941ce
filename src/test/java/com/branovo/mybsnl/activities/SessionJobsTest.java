/*
 * Exercises login, registration, language choice, update and maintenance notices, token fallback,
 * logout and session expiry, each against a fresh StubServer through AppRun. Tests act on the real
 * views: they type into the app's CustomInput and CustomOtpLayout controls, tap buttons, let the
 * looper settle and follow the activities started. catalogue reaches into the server's private
 * state by reflection, so a test can change what the server announces before launching. The
 * helpers toLogin and otpLogin build the common paths, and tapInDialog, click and texts search the
 * view tree for dialogs, labels and shown text.
 */
package com.branovo.mybsnl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomOtpLayout;
import com.branovo.mybsnl.modules.home.HomeFragment;
import com.branovo.mybsnl.modules.multilanguage.SearchLanguageFragment;
import com.branovo.mybsnl.startup.activities.AppTourActivity;
import com.branovo.mybsnl.startup.activities.StartUpActivity;
import com.google.android.gms.common.api.Status;
import com.solletor.bsnl.selfcare.R;

import app.core.ApiEndpoints;
import app.dialogs.UpdateDialogFragment;

import java.time.Duration;

import login.LoginFragment;
import login.LoginWithOtpFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testutil.AppRun;

/** Start and session: login by password or OTP, logout, session expiry, each from the start against the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /**
     * Replaced before each test and stopped after it, so the server, its request log and the
     * session are new for every test.
     */
    AppRun app;

    @Before
    public void start() {
        app = AppRun.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void passwordLoginOpensTheSubscribersHome() {
        app.signIn("9400000001", "Asha@1234");
        assertTrue(app.screen() instanceof HomeFragment);
        assertTrue(texts(app.screen().getView()).contains("9400000001"));
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusalAndStaysOnLogin() {
        LoginActivity login = toLogin();
        login.findViewById(R.id.ctUserPass).performClick();
        app.settle(300);
        app.type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        app.type(login.findViewById(R.id.ciPassword), "Wrong@1234");
        app.settle(1000);
        assertEquals("The login id or the password is not correct",
                ((TextView) login.findViewById(R.id.tvErrorMessage)).getText().toString());
        // The activity is still the one followed to login, so no other activity was followed after
        // the refusal.
        assertEquals(login, app.current);
    }

    @Test
    public void otpLoginVerifiesTheSmsCodeAndOpensHome() {
        otpLogin("9400000002");
        assertTrue(texts(app.screen().getView()).contains("9400000002"));
    }

    @Test
    public void aWrongOtpShowsTheServersRefusalInTheOtpScreen() {
        LoginActivity login = toLogin();
        app.type(login.findViewById(R.id.ciOtpMobileNumber), "9400000002");
        CustomOtpLayout otp = login.findViewById(R.id.customOtpLayout);
        String code = app.server.otpFor("9400000002");
        // The code typed is certain to differ from the server's: 111111 when the real code is
        // 000000, otherwise 000000.
        otp.otpEditView.setText(code.equals("000000") ? "111111" : "000000");
        otp.verifyButton.performClick();
        app.settle(1000);
        assertEquals("The OTP is not correct", otp.errorMessageView.getText().toString());
        assertEquals(login, app.current);
    }

    @Test
    public void aNewNumberLogsInByOtpThenRegistersWithAPassword() {
        otpLogin("9400000003");
        // A number with no account is expected to show the register prompt after OTP login. The
        // prompt disappears once the form is sent and its dialog is confirmed.
        assertEquals(View.VISIBLE, app.screen().getView().findViewById(R.id.layoutRegisterNow).getVisibility());
        app.screen().getView().findViewById(R.id.btnRegisterNow).performClick();
        app.settle(500);
        View form = app.screen().getView();
        form.<CustomInput>findViewById(R.id.ciName).editText.setText("Neha Das");
        form.<CustomInput>findViewById(R.id.ciEmailId).editText.setText("neha@example.in");
        form.<CustomInput>findViewById(R.id.ciNewPassword).editText.setText("Neha@1234");
        form.<CustomInput>findViewById(R.id.ciConfirmPassword).editText.setText("Neha@1234");
        form.findViewById(R.id.btnCreateAccount).performClick();
        app.settle(1000);
        tapInDialog(R.id.btnOk);
        assertEquals(View.GONE, app.screen().getView().findViewById(R.id.layoutRegisterNow).getVisibility());
    }

    @Test
    public void choosingTheDownloadedHindiShowsTheLoginInHindi() {
        app.launch();
        // click matches the row text exactly and taps the nearest ancestor that has a click
        // listener.
        assertTrue(click(app.current.findViewById(R.id.rvLanguages), "Hindi"));
        app.current.findViewById(R.id.btnNext).performClick();
        app.settle(300);
        tapInDialog(R.id.btnOk);
        LoginActivity login = app.follow(LoginActivity.class);
        // After Hindi is chosen, the login label reads in Hindi while tvLang reads English.
        assertEquals("लॉग इन", ((TextView) login.findViewById(R.id.ctUserPass)).getText().toString());
        assertEquals("English", ((TextView) login.findViewById(R.id.tvLang)).getText().toString());
    }

    @Test
    public void aNewerMandatoryVersionStopsTheSplashAtTheUpdateNotice() throws Exception {
        // The catalogue is changed before launch, so the splash sees the newer mandatory version.
        // With a GONE tvCancel, the notice has no way to dismiss it.
        catalogue().getJSONObject("appver").put("version", "1.1.0").put("mandatory", true);
        Activity splash = app.launch();
        assertTrue(splash instanceof SplashActivity);
        // The notice is found by the tag equal to its class name, as the activity showed it.
        Fragment notice = ((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName());
        assertEquals(View.GONE, notice.getView().findViewById(R.id.tvCancel).getVisibility());
    }

    @Test
    public void aServerInMaintenanceShowsTheOfflineNoticeWithItsMessage() throws Exception {
        catalogue().put("offline", true).put("offlinemsg", "Down for maintenance").put("offlinetimer", "02:00 to 04:00");
        Activity offline = app.launch();
        assertTrue(offline instanceof OfflineActivity);
        assertEquals("Down for maintenance", ((TextView) offline.findViewById(R.id.tvOfflineDescription)).getText().toString());
        assertEquals("02:00 to 04:00", ((TextView) offline.findViewById(R.id.tvMantainanceTime)).getText().toString());
    }

    @Test
    public void anEmailAndItsPasswordLogIn() {
        app.signIn("asha@example.com", "Asha@1234");
        assertTrue(app.screen() instanceof HomeFragment);
        // Request log entries begin with the request name and a space, so the "login " prefix
        // counts only login calls.
        assertTrue(app.server.requests.stream().anyMatch(r -> r.startsWith("login ")));
    }

    @Test
    public void theLoginFieldsRefuseABadNumberAndAnEmptyPasswordWithoutSending() {
        LoginActivity login = toLogin();
        login.findViewById(R.id.ctUserPass).performClick();
        app.settle(300);
        // A five-digit number is typed. Its error text is kept before the number is corrected, so
        // the check below compares two separate messages.
        app.type(login.findViewById(R.id.ciMobileNumber), "94000");
        TextView error = login.findViewById(R.id.tvErrorMessage);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutError).getVisibility());
        String badNumber = error.getText().toString();
        app.type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        app.type(login.findViewById(R.id.ciPassword), "");
        assertTrue(!badNumber.isEmpty() && !error.getText().toString().isEmpty());
        // The disabled button together with the empty request log shows that the invalid input was
        // never sent.
        assertTrue(!login.findViewById(R.id.btnLogin).isEnabled());
        assertTrue(app.server.requests.stream().noneMatch(r -> r.startsWith("login ")));
    }

    @Test
    public void theOtpScreenModifiesTheNumberResendsAndReadsTheSms() {
        LoginActivity login = toLogin();
        app.type(login.findViewById(R.id.ciOtpMobileNumber), "9400000001");
        // Modify number is expected to return to LoginWithOtpFragment, where a second number is
        // typed.
        login.<CustomOtpLayout>findViewById(R.id.customOtpLayout).modifyNumberView.performClick();
        app.settle(300);
        assertTrue(login.screenStack.peek() instanceof LoginWithOtpFragment);
        app.type(login.screenStack.peek().getView().findViewById(R.id.ciOtpMobileNumber), "9400000002");
        CustomOtpLayout otp = login.screenStack.peek().getView().findViewById(R.id.customOtpLayout);
        // Advances the looper clock past a minute before resend is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        otp.resendView.performClick();
        app.settle(1000);
        // Three sendotp calls are expected: one for each typed number and one for the resend.
        assertTrue(app.server.requests.stream().filter(r -> r.startsWith("sendotp ")).count() == 3);
        // The broadcast imitates the Play services SMS Retriever result: status 0 is success, and
        // the message holds the server's code for the second number.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> Your OTP is " + app.server.otpFor("9400000002") + " FA+9qCX9VSu");
        login.sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND");
        app.settle(300);
        assertEquals(app.server.otpFor("9400000002"), otp.otpEditView.getText().toString());
        // No verify tap happens after the SMS fills the code, yet the test expects MyBSNL to
        // start.
        app.follow(MyBSNL.class);
    }

    @Test
    public void forgotPasswordVerifiesAnOtpThenSetsTheNewPassword() {
        LoginActivity login = toLogin();
        login.findViewById(R.id.ctUserPass).performClick();
        app.settle(300);
        login.findViewById(R.id.tvForgotPassword).performClick();
        app.settle(300);
        LoginWithOtpFragment forgot = (LoginWithOtpFragment) login.screenStack.peek();
        app.type(forgot.getView().findViewById(R.id.ciOtpMobileNumber), "9400000001");
        CustomOtpLayout otp = login.findViewById(R.id.customOtpLayout);
        otp.otpEditView.setText(app.server.otpFor("9400000001"));
        otp.verifyButton.performClick();
        app.settle(1000);
        View form = login.screenStack.peek().getView();
        app.type(form.findViewById(R.id.ciNewPassword), "Asha@5678");
        app.type(form.findViewById(R.id.ciConfirmPassword), "Asha@5678");
        app.settle(700);
        tapInDialog(R.id.btnOk);
        // Confirming the dialog is expected to return to the password login, where the new
        // password must work.
        assertTrue(login.screenStack.peek() instanceof LoginFragment);
        app.type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        app.type(login.findViewById(R.id.ciPassword), "Asha@5678");
        app.follow(MyBSNL.class);
    }

    @Test
    public void aTokenCallThatNeverAnswersFallsBackToTheSecondTokenCall() throws Exception {
        // A socket that accepts connections but never replies stands in for the first token URL,
        // while the stub server keeps serving the rest.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            System.setProperty("gettoken", "http://127.0.0.1:" + silent.getLocalPort() + "/api/v2/token/get");
            ApiEndpoints.instance = null;
            assertTrue(app.launch() instanceof LanguageSelectionActivity);
            // accept waits at most 100 ms. A connection the app made is already queued, so this
            // returns it, and a missing connection fails with SocketTimeoutException.
            silent.setSoTimeout(100);
            silent.accept().close();
        }
        // gettoken and gettokensec share the server's path token/get: the one the server saw is the fallback.
        assertEquals(1, app.server.requests.stream().filter(r -> r.startsWith("gettoken ")).count());
    }

    @Test
    public void theServersSplashArtShowsOnTheNextLaunch() throws Exception {
        // Splash settings with an animation of no layers are stored on the first launch. Only a
        // later SplashActivity is expected to show the animated view instead of the static one.
        catalogue().put("splash", new JSONObject().put("updated_date", "2026-12-01").put("show_in_android", true).put("duration_milli_secs", "1500")
                .put("animation", new JSONObject("{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}")));
        app.launch();
        app.settle(1000);
        Activity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.nonAnimView).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.animView).getVisibility());
    }

    @Test
    public void aFirstLoginShowsTheStartupPagesTheTourAndThePromotionThenHome() throws Exception {
        catalogue().put("promotion", new JSONObject().put("duration_milli_secs", "60000").put("button_text", "Explore")
                .put("button_bg_color", "#1565C0").put("disclaimer", "Offer for new users"));
        // Marks the package as having a split named startup. With it, the first login is expected
        // to pass through StartUpActivity and AppTourActivity before the promotion.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).splitNames = new String[]{"startup"};
        LoginActivity login = toLogin();
        login.findViewById(R.id.ctUserPass).performClick();
        app.settle(300);
        app.type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        app.type(login.findViewById(R.id.ciPassword), "Asha@1234");
        app.follow(StartUpActivity.class).findViewById(R.id.tvSkip).performClick();
        app.follow(AppTourActivity.class).findViewById(R.id.btnEndTour).performClick();
        Activity promotion = app.follow(PromotionActivity.class);
        assertEquals("Offer for new users", ((TextView) promotion.findViewById(R.id.tvDisclaimer)).getText().toString());
        promotion.findViewById(R.id.btnProceed).performClick();
        app.follow(MyBSNL.class);
        app.settle(2000);
        assertTrue(app.screen() instanceof HomeFragment);
        // Along the whole startup, tour and promotion path, login and getprofile must each be sent
        // exactly once.
        assertEquals(1, app.server.requests.stream().filter(r -> r.startsWith("login ")).count());
        assertEquals(1, app.server.requests.stream().filter(r -> r.startsWith("getprofile ")).count());
    }

    @Test
    public void theLanguageSearchFiltersTheListByTitle() {
        app.signIn("9400000001", "Asha@1234");
        app.current.findViewById(R.id.ivMenu).performClick();
        app.settle(500);
        RecyclerView menu = app.current.findViewById(R.id.rvMenu);
        // A RecyclerView binds views only for rows near the visible area, so the list is scrolled
        // to its last item before the label is searched.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        app.settle(300);
        assertTrue(click(menu, "Change language"));
        // Either iv1 or iv2 may be the search icon. The one whose tag holds the search drawable is
        // picked.
        View search = Integer.valueOf(R.drawable.search_black_00).equals(app.current.findViewById(R.id.iv1).getTag())
                ? app.current.findViewById(R.id.iv1) : app.current.findViewById(R.id.iv2);
        search.performClick();
        app.settle(500);
        SearchLanguageFragment screen = (SearchLanguageFragment) app.screen();
        screen.searchInput.setText("h");
        app.settle(200);
        // A single letter is expected to list nothing, even though both names contain it.
        // Uppercase HIN finds only Hindi, so matching ignores case.
        assertEquals(0, screen.resultsAdapter.getItemCount());
        screen.searchInput.setText("HIN");
        app.settle(300);
        assertEquals(1, screen.resultsAdapter.getItemCount());
        assertTrue(texts(screen.resultsView).contains("Hindi") && !texts(screen.resultsView).contains("English"));
        assertEquals(View.VISIBLE, screen.nextButton.getVisibility());
    }

    /** The server's catalogue: what the operator announces (version, maintenance) is its data. */
    private JSONObject catalogue() throws Exception {
        // Reads StubServer's private state field, then the catalogue field of its type. The object
        // returned is the one the server holds, so changes made to it before launch reach the app
        // in the server's replies.
        java.lang.reflect.Field state = StubServer.class.getDeclaredField("state");
        state.setAccessible(true);
        java.lang.reflect.Field catalogue = state.getType().getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        return (JSONObject) catalogue.get(state.get(app.server));
    }

    private void otpLogin(String msisdn) {
        otpLogin(toLogin(), msisdn);
    }

    /**
     * Typing a full number starts sendotp, and the settle lets that reply arrive before otpFor is
     * read. The final settle lets home load after MyBSNL starts.
     */
    private void otpLogin(LoginActivity login, String msisdn) {
        app.type(login.findViewById(R.id.ciOtpMobileNumber), msisdn);
        app.settle(1000);
        CustomOtpLayout otp = login.findViewById(R.id.customOtpLayout);
        otp.otpEditView.setText(app.server.otpFor(msisdn));
        otp.verifyButton.performClick();
        app.follow(MyBSNL.class);
        app.settle(2000);
    }

    @Test
    public void logoutFromTheDrawerOpensLoginWhereTheUserLogsInAgain() {
        app.signIn("9400000001", "Asha@1234");
        app.current.findViewById(R.id.ivMenu).performClick();
        app.settle(500);
        RecyclerView menu = app.current.findViewById(R.id.rvMenu);
        // Logout is the last menu item, so the list is scrolled before the label is searched.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        app.settle(300);
        assertTrue(click(menu, "Logout"));
        tapInDialog(R.id.btnOk);
        app.logIn(app.follow(LoginActivity.class), "9400000001", "Asha@1234");
        assertTrue(texts(app.screen().getView()).contains("9400000001"));
    }

    @Test
    public void anExpiredSessionOpensLoginOnTheNextRequestAndTheUserLogsInAgainByOtp() throws Exception {
        app.signIn("9400000001", "Asha@1234");
        // The private mListener is invoked directly, as a pull gesture would do. The refresh
        // request then meets the expired session and is expected to start LoginActivity.
        app.server.expireSessions();
        SwipeRefreshLayout pull = app.screen().getView().findViewById(R.id.swipeRefreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        otpLogin(app.follow(LoginActivity.class), "9400000001");
        assertTrue(texts(app.screen().getView()).contains("9400000001"));
    }

    /**
     * Launch opens the language screen. Next raises a dialog whose OK leads on to LoginActivity.
     */
    private LoginActivity toLogin() {
        app.launch().findViewById(R.id.btnNext).performClick();
        app.settle(300);
        tapInDialog(R.id.btnOk);
        return app.follow(LoginActivity.class);
    }

    private void tapInDialog(int id) {
        java.util.List<Fragment> shown = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments();
        // Fragments are searched from the last added, so the topmost dialog that has the id gets
        // the tap. Dialogs without a view and non-dialog fragments are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View button = shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null ? shown.get(i).getView().findViewById(id) : null;
            if (button != null) {
                button.performClick();
                app.settle(500);
                return;
            }
        }
        // Nothing was tapped, so the test fails.
        throw new AssertionError("no dialog");
    }

    private boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            target.performClick();
            app.settle(500);
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Depth-first search that stops at the first match, so only one view is tapped.
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Unlike the launcher's printer, this includes hidden and empty TextViews, each followed
        // by a newline. Callers check only with contains.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
