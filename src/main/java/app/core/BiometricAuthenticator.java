package app.core;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL.DefaultCallback;

import app.core.callbacks.AuthListener;
import biometrics.AuthCallback;
import compat.ContextHelper;
import executors.HandlerPostExecutor;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class BiometricAuthenticator {

    public BiometricManager biometricManager;

    public AuthListener listener = null;

    public final int canAuthenticate(Activity activity) {
        if (biometricManager == null)
            biometricManager = BiometricManager.from(activity);

        return biometricManager.canAuthenticate(15);
    }

    public final void authenticate(Activity activity) {

        Object lock = ContextHelper.lock;
        Executor executor;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            executor = ContextHelper.Api28.getMainExecutor(activity);
        else {
            Handler handler = new Handler(activity.getMainLooper());
            executor = new HandlerPostExecutor(handler);
        }

        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            AuthCallback authenticationCallback = new AuthCallback() {
                @Override
                public final void onError(int errorCode) {
                    if (listener != null) {
                        DefaultCallback callback = (DefaultCallback) listener;
                        try {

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
                public final void onFailed() {
                    if (listener != null) {
                        Objects.requireNonNull(listener);
                    }
                }

                @Override
                public final void onSucceeded() {
                    if (listener != null) {
                        DefaultCallback callback = (DefaultCallback) listener;
                        callback.activity.biometricsBackground.setVisibility(View.GONE);
                        // Unlock the drawer
                        callback.activity.drawerLayout.setDrawerLockMode(0);
                    }
                }
            };

            if (fragmentActivity == null) {
                throw new IllegalArgumentException("FragmentActivity must not be null.");
            }
            if (executor == null) {
                throw new IllegalArgumentException("Executor must not be null.");
            }
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            BiometricViewModel viewModel = new ViewModelProvider(fragmentActivity).get(BiometricViewModel.class);
            if (viewModel != null) {
                viewModel.w = executor;
                viewModel.x = authenticationCallback;
            }

            final String title = StringResolver.getInstance().getString(activity, "epslf", R.string.epslf);
            final String subtitle = StringResolver.getInstance().getString(activity, "umb", R.string.umb);
            final String cancel = StringResolver.getInstance().getString(activity, "uup", R.string.uup);

            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("Title must be set and non-empty.");
            }
            if (!androidx.biometric.c_2.b(0)) {
                throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                        + Build.VERSION.SDK_INT + ": " + String.valueOf(0));
            }

            // Configure Cancel button.
            if (TextUtils.isEmpty(cancel)) {
                throw new IllegalArgumentException("Negative text must be set and non-empty.");
            }
            TextUtils.isEmpty(cancel);

            androidx.biometric.s_2 promptInfo = new androidx.biometric.s_2(title, subtitle, cancel);

            if (fragmentManager == null || fragmentManager.U()) {
                return;
            }

            // Add the authentication request fragment to the host.
            BiometricFragment biometricFragment = (BiometricFragment) fragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment");
            if (biometricFragment == null) {
                biometricFragment = new BiometricFragment();

                androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                transaction.f(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
                transaction.d();

                fragmentManager.B(true);
                fragmentManager.I();
            }

            // Start authenticating with the fragment.
            final FragmentActivity host = biometricFragment.K();
            if (host != null) {
                BiometricViewModel revealedViewModel = biometricFragment.s0;
                revealedViewModel.y = promptInfo;
                revealedViewModel.z = null;
                revealedViewModel.D = biometricFragment.N0()
                        ? biometricFragment.U(R.string.confirm_device_credential_password) : null;

                if (!biometricFragment.N0() || BiometricManager.from(host).canAuthenticate(255) == 0) {
                    if (biometricFragment.s0.I) {
                        biometricFragment.r0.postDelayed(new BiometricFragment.g_2(biometricFragment), 600L);
                    } else {
                        biometricFragment.U0();
                    }
                } else {
                    biometricFragment.s0.G = true;
                    biometricFragment.P0();
                }
            }

        }
    }

}
