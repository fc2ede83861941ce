package com.branovo.mybsnl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppRun;

/** Start and session: login by password or OTP, logout, session expiry, each from the start against the server. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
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
        type(login.findViewById(R.id.ciMobileNumber), "9400000001");
        type(login.findViewById(R.id.ciPassword), "Wrong@1234");
        app.settle(1000);
        assertEquals("The login id or the password is not correct",
                ((TextView) login.findViewById(R.id.tvErrorMessage)).getText().toString());
        assertEquals(login, app.current);
    }

    @Test
    public void otpLoginVerifiesTheSmsCodeAndOpensHome() {
        otpLogin("9400000002");
        assertTrue(texts(app.screen().getView()).contains("9400000002"));
    }

    @Test
    public void aNewNumberLogsInByOtpThenRegistersWithAPassword() {
        otpLogin("9400000003");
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
        assertTrue(click(app.current.findViewById(R.id.rvLanguages), "Hindi"));
        app.current.findViewById(R.id.btnNext).performClick();
        app.settle(300);
        tapInDialog(R.id.btnOk);
        LoginActivity login = app.follow(LoginActivity.class);
        assertEquals("लॉग इन", ((TextView) login.findViewById(R.id.ctUserPass)).getText().toString());
        assertEquals("English", ((TextView) login.findViewById(R.id.tvLang)).getText().toString());
    }

    private void otpLogin(String msisdn) {
        LoginActivity login = toLogin();
        type(login.findViewById(R.id.ciOtpMobileNumber), msisdn);
        app.settle(1000);
        CustomOtpLayout otp = login.findViewById(R.id.customOtpLayout);
        otp.otpEditView.setText(app.server.otpFor(msisdn));
        otp.verifyButton.performClick();
        app.follow(MyBSNL.class);
        app.settle(2000);
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndOpensLogin() {
        app.signIn("9400000001", "Asha@1234");
        app.current.findViewById(R.id.ivMenu).performClick();
        app.settle(500);
        RecyclerView menu = app.current.findViewById(R.id.rvMenu);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        app.settle(300);
        assertTrue(click(menu, "Logout"));
        tapInDialog(R.id.btnOk);
        app.follow(LoginActivity.class);
    }

    @Test
    public void anExpiredSessionLogsOutOnTheNextRequest() throws Exception {
        app.signIn("9400000001", "Asha@1234");
        app.server.expireSessions();
        SwipeRefreshLayout pull = app.screen().getView().findViewById(R.id.swipeRefreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        app.follow(LoginActivity.class);
    }

    private LoginActivity toLogin() {
        app.launch().findViewById(R.id.btnNext).performClick();
        app.settle(300);
        tapInDialog(R.id.btnOk);
        return app.follow(LoginActivity.class);
    }

    private void type(CustomInput input, String text) {
        input.editText.setText(text);
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.settle(300);
    }

    private void tapInDialog(int id) {
        java.util.List<Fragment> shown = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View button = shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null ? shown.get(i).getView().findViewById(id) : null;
            if (button != null) {
                button.performClick();
                app.settle(500);
                return;
            }
        }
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
                if (click(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
