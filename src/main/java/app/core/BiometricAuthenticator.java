/*
 * Shows the system biometric prompt over a FragmentActivity and reacts to its outcome through the
 * activity held by the listener. canAuthenticate reports whether the device can take the prompt,
 * creating the BiometricManager on first use, and authenticate builds the prompt and its
 * callbacks. The listener must be set beforehand and must be a DefaultCallback, since the
 * callbacks cast it to reach the activity's views, dialogs and finish.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL.DefaultCallback;

import app.core.callbacks.AuthListener;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class BiometricAuthenticator {

    public BiometricManager biometricManager;

    public AuthListener listener = null;

    /**
     * Passes the fixed authenticator value 15 to the library and returns its status code
     * unchanged. The manager is created from the first activity given and reused on later calls.
     */
    public final int canAuthenticate(Activity activity) {
        if (biometricManager == null)
            biometricManager = BiometricManager.from(activity);

        return biometricManager.canAuthenticate(15);
    }

    public final void authenticate(Activity activity) {

        // Callbacks run on the activity's main thread through this executor, which lets them touch
        // views directly.
        Executor executor = ContextCompat.getMainExecutor(activity);

        // Any other Activity type is ignored silently: no prompt appears and no callback runs.
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public final void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (listener != null) {
                        // A listener of another type makes this cast throw, and the catch below
                        // swallows it, so the error is then dropped.
                        DefaultCallback callback = (DefaultCallback) listener;
                        try {

                            // Codes are handled in three groups and any code outside them is
                            // ignored. 13 logs out, 3, 5 and 10 close the activity, and 7 and 9
                            // keep it open behind a failure dialog.
                            if (errorCode == 13) {
                                // The user clicked the negative button
                                DashboardApi.getInstance().logout(callback.activity, callback.activity, 11);
                            } else if (errorCode == 3 || errorCode == 5 || errorCode == 10) {
                                callback.activity.finish();
                            } else if (errorCode == 7 || errorCode == 9) {
                                callback.activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(callback.activity, "ybahbbfwiptas", R.string.ybahbbfwiptas), 4, StringResolver.getInstance().getString(callback.activity, "oktxt", R.string.oktxt), "", callback.activity, null, false);
                            }
                        } catch (Exception e) {
                        }
                    }

                }

                @Override
                public final void onAuthenticationFailed() {
                    if (listener != null) {
                        Objects.requireNonNull(listener);
                    }
                }

                @Override
                public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    if (listener != null) {
                        DefaultCallback callback = (DefaultCallback) listener;
                        // Success removes the biometricsBackground cover so the screen beneath
                        // becomes visible and usable.
                        callback.activity.biometricsBackground.setVisibility(View.GONE);
                        // Unlock the drawer
                        callback.activity.drawerLayout.setDrawerLockMode(0);
                    }
                }
            };

            // Each label comes from StringResolver by key, with the bundled resource passed as the
            // alternative. The cancel label becomes the negative button, and a press on it reaches
            // onAuthenticationError with code 13.
            final String title = StringResolver.getInstance().getString(activity, "epslf", R.string.epslf);
            final String subtitle = StringResolver.getInstance().getString(activity, "umb", R.string.umb);
            final String cancel = StringResolver.getInstance().getString(activity, "uup", R.string.uup);

            new BiometricPrompt(fragmentActivity, executor, authenticationCallback).authenticate(new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title).setSubtitle(subtitle).setNegativeButtonText(cancel).build());
        }
    }

}
