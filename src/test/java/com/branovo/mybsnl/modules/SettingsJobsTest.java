/*
 * Drives the settings screen after sign-in. The notifications switch saves to the profile and
 * reverts when its request fails. The fingerprint lock switch sets a stored flag that makes the
 * next launch show a biometric prompt. Until that prompt succeeds, a cover view stays up and the
 * side drawer is locked closed. Rows are reached by position in the settings list: row 0 is
 * notifications and row 1 is the fingerprint lock.
 */
package com.branovo.mybsnl.modules;

import static com.branovo.mybsnl.modules.profile.ProfileJobsTest.dialog;
import static testutil.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.solletor.bsnl.selfcare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.core.ProfileManager;
import testutil.AppRun;

/** Settings (notifications, fingerprint lock) and the biometric prompt at start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final AppRun run = AppRun.start();

    @After
    public void stop() {
        run.stop();
    }

    private SwitchCompat toggle(SettingsFragment settings, int row) {
        RecyclerView list = ((CustomRecyclerview) settings.getView().findViewById(R.id.rvSettings)).recyclerView;
        // Only rows laid out as children of the recycler view can be reached, and the index counts
        // from the first laid-out child.
        return list.getChildAt(row).findViewById(R.id.scSetting);
    }

    private SettingsFragment openSettings() {
        // Opens settings as a deeplink would; the current activity must be a MyBSNL or the cast
        // fails.
        DeeplinkHandler.getInstance().openScreen((MyBSNL) run.current, "settings");
        run.settle(1000);
        return (SettingsFragment) run.screen();
    }

    @Test
    public void notificationsToggleIsSavedAndUndoneOnError() {
        run.signIn("9400000002", "Ravi@1234");
        SettingsFragment settings = openSettings();
        assertTrue(toggle(settings, 0).isChecked());
        toggle(settings, 0).performClick();
        run.settle(1000);
        // The new state is kept in the profile as the string "false".
        assertEquals("false", ProfileManager.getInstance().getProfileValue("pushstatus"));
        // With the server down, the second click's request fails. The switch goes back to off and
        // the error dialog is shown.
        run.server.stop();
        toggle(settings, 0).performClick();
        run.settle(1500);
        assertFalse(toggle(settings, 0).isChecked());
        assertEquals("Oops! Something went wrong. Please try again after some time.", text(dialog(run).getView(), R.id.tvMessage));
    }

    /** Signs in with the device's biometrics enrolled, turns the fingerprint lock on, closes the app and starts it again. */
    private MyBSNL restartWithTheLockOn() {
        ShadowBiometricManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Set before sign-in so that the device reports biometrics as usable when the switch is
        // turned on.
        device.setCanAuthenticate(true);
        run.signIn("9400000002", "Ravi@1234");
        SettingsFragment settings = openSettings();
        assertFalse(toggle(settings, 1).isChecked());
        toggle(settings, 1).performClick();
        run.settle(300);
        // The flag's key joins 91, the signed-in number and "_fp".
        assertTrue(PrefsStore.getInstance(run.current).getBoolean("919400000002_fp"));
        run.current.finish();
        ProfileManager.instance = null; // the closed app's screens go with its process
        // The new launch reads that flag and puts up the prompt before the home screen can be
        // used.
        MyBSNL again = (MyBSNL) run.launch();
        run.settle(1500);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(View.VISIBLE, again.biometricsBackground.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, again.drawerLayout.getDrawerLockMode(GravityCompat.START));
        return again;
    }

    @Test
    public void fingerprintLockAsksThePromptAtStartAndGoesOnOnlyOnItsSuccess() {
        MyBSNL again = restartWithTheLockOn();
        // A single failed attempt keeps both the cover and the drawer lock in place.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        run.settle(300);
        assertEquals(View.VISIBLE, again.biometricsBackground.getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        run.settle(300);
        assertEquals(View.GONE, again.biometricsBackground.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, again.drawerLayout.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void fingerprintPromptsUsePasswordButtonLogsOut() {
        restartWithTheLockOn();
        // An error with code 13 and the text "Use password" sends the user to the login screen,
        // which follow checks.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Use password");
        run.settle(1000);
        run.follow(LoginActivity.class);
    }
}
