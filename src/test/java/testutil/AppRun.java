/*
 * Drives the app as a user would for every job test: start brings up a stub server on a free port,
 * points the app at it through system properties and clears the app's static singletons, and
 * signIn walks the splash, language and login screens to MyBSNL. Activities are followed by
 * popping the intents Robolectric records as started and building each with setup, while settle
 * and waitForNext advance the main looper's clock in 100 ms steps with short real sleeps between
 * them. The current field is what screen, tapInDialog and follow read, so tests must move through
 * these helpers to keep it up to date.
 */
package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.view.View;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branovo.mybsnl.activities.LanguageSelectionActivity;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.activities.SplashActivity;
import com.branovo.mybsnl.controls.CustomInput;
import com.solletor.bsnl.selfcare.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The shared test driver: runs the app from its start against the replacement server. */
public class AppRun {
    /** Classes whose static singletons cache state (settings, session, screens) from one run to the next. */
    private static final String[] SINGLETONS = {"app.core.ApiEndpoints", "app.core.PrefsStore", "app.core.HeaderProvider",
            "app.core.AppSettings", "app.core.AppConfig", "app.core.StringResolver", "app.core.NotificationStore",
            "app.core.BannerManager", "app.core.DeeplinkHandler", "app.core.ProfileManager", "app.core.ObjectFileCache",
            "app.core.SmsRetrieverManager", "app.core.AnalyticsManager", "app.core.DashboardApi", "app.core.FontManager",
            "app.core.DynamicAssetsManager", "app.core.PaymentFlowController", "app.core.ContactPicker",
            "app.core2.LocationTracker", "app.download.HttpClientHolder", "ta.SessionStore", "service.DownloadService",
            "app.social.FacebookLoginHelper", "app.social.SocialLoginHandler"};

    public final StubServer server;
    /**
     * Replaced by launch, follow and signIn; screen() and tapInDialog expect it to be a
     * FragmentActivity.
     */
    public Activity current;

    private AppRun(StubServer server) {
        this.server = server;
    }

    public static AppRun start() {
        StubServer server = StubServer.start(0);
        String domain = "http://127.0.0.1:" + server.port() + "/api/v2/";
        System.setProperty("domain", domain);
        System.setProperty("gettoken", domain + "token/get");
        // Cleared before any activity is launched, so no state held by the previous test's
        // singletons carries over to this server.
        for (String name : SINGLETONS) reset(name);
        // Granted up front, so the app's permission checks pass without any request being
        // answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_CONTACTS", "android.permission.CAMERA", "android.permission.RECEIVE_SMS");
        return new AppRun(server);
    }

    private static void reset(String className) {
        try {
            Field field = Class.forName(className).getDeclaredField("instance");
            // A non-static instance field is left alone; a class or field that does not exist
            // fails the run with AssertionError.
            if (!Modifier.isStatic(field.getModifiers())) return;
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot reset " + className, e);
        }
    }

    /** Builds the splash and follows the activities it starts until one stays (a first run: the language screen). */
    public Activity launch() {
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At most ten hand-offs; the splash gets 8000 ms of looper time to start its successor,
        // later screens 2000 ms, and the loop ends at the first screen that starts nothing.
        for (int i = 0; i < 10; i++) {
            Intent next = waitForNext(i == 0 ? 8000 : 2000);
            if (next == null) break;
            current = build(next);
        }
        return current;
    }

    /** Runs the main looper with its clock, giving the background requests real time. */
    public void settle(long millis) {
        // Each round idles 100 ms of looper time and sleeps 50 ms of wall time: settle(1000) runs
        // 10 rounds, about half a second of real time for background threads.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
    }

    /** Starts the next activity the current one started, asserts its class and makes it current. */
    public <T extends Activity> T follow(Class<T> expected) {
        Intent next = waitForNext(8000);
        assertNotNull("no activity started after " + current.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        current = build(next);
        return expected.cast(current);
    }

    /**
     * From the start: splash, language (English, Continue, Yes), login by password (the number, Done, the password,
     * Done: the login sends itself once both are valid), MyBSNL with the home screen settled.
     */
    public MyBSNL signIn(String msisdn, String password) {
        launch();
        // launch must stop at the language screen, as on a first run.
        assertEquals(LanguageSelectionActivity.class, current.getClass());
        current.findViewById(R.id.btnNext).performClick();
        settle(300);
        tapInDialog(R.id.btnOk);
        return logIn(follow(LoginActivity.class), msisdn, password);
    }

    /** Logs in by password on the login screen shown and follows to MyBSNL's home. */
    public MyBSNL logIn(LoginActivity login, String msisdn, String password) {
        // Switches the login screen to password entry before the inputs are typed.
        login.findViewById(R.id.ctUserPass).performClick();
        settle(300);
        type(login.findViewById(R.id.ciMobileNumber), msisdn);
        type(login.findViewById(R.id.ciPassword), password);
        MyBSNL home = follow(MyBSNL.class);
        settle(2000);
        return home;
    }

    /** Types the text into the input and presses the keyboard's Done, which validates it. */
    public void type(CustomInput input, String text) {
        input.editText.setText(text);
        input.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(300);
    }

    /** Whether the server received a request whose logged line starts with this one (key and body). */
    public boolean asked(String line) {
        // Iterated under the list's own lock, since the server records requests from its own
        // threads while the app runs.
        synchronized (server.requests) {
            for (String request : server.requests) {
                if (request.startsWith(line)) return true;
            }
        }
        return false;
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // missing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Taps the view with this id in the dialog shown last over the current activity. */
    private void tapInDialog(int id) {
        List<Fragment> shown = ((FragmentActivity) current).getSupportFragmentManager().getFragments();
        // Searched from the last added fragment backwards, skipping dialogs whose view is not
        // built yet.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) {
                shown.get(i).getView().findViewById(id).performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no dialog over " + current.getClass().getSimpleName());
    }

    /** The fragment shown in MyBSNL's NavHostFragment. */
    public Fragment screen() {
        Fragment host = ((FragmentActivity) current).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Null when the current activity has no nav_host_fragment, for example before MyBSNL is
        // reached.
        return host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public void stop() {
        server.stop();
        // Clears the properties start set, so later tests start without them.
        System.clearProperty("domain");
        System.clearProperty("gettoken");
    }

    private Intent waitForNext(long millis) {
        for (long waited = 0; waited < millis; waited += 100) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so one without a component is
            // consumed and skipped here.
            if (next != null && next.getComponent() != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(50);
        }
        return null;
    }

    private static Activity build(Intent next) {
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume with the intent it was
            // started with.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; every later sleep then returns at once, so waits go on
            // in looper time alone.
            Thread.currentThread().interrupt();
        }
    }
}
