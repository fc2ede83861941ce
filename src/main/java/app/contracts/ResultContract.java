/*
 * Holds two shared singletons, each meant for one interface. onActivityResult only acts for kind
 * 0, and onConfigureTab does nothing for any kind.
 */
package app.contracts;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.core.SmsRetrieverManager;

/**
 * The shared stateless callbacks. Kind 0 ({@link #INSTANCE}, {@link #DEFAULT_CONTRACT}) receives the
 * result of the SMS user-consent screen and hands the message to SmsRetrieverManager; kind 1
 * ({@link #TAB_STRATEGY}) leaves each tab as it is (dot indicators).
 */
public final class ResultContract implements ActivityResultCallback<ActivityResult>, TabLayoutMediator.TabConfigurationStrategy {
    public static final ResultContract INSTANCE = new ResultContract(0);
    /**
     * Alias of INSTANCE, not a separate object.
     */
    public static final ResultContract DEFAULT_CONTRACT = INSTANCE;
    public static final ResultContract TAB_STRATEGY = new ResultContract(1);

    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The kind 1 instance ignores any result it is handed, and a null result is ignored too.
        if (kind != 0 || result == null) {
            return;
        }
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            // The key is the string form of the SMS user-consent extra; a missing extra still
            // reaches extractOtp as null.
            String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            SmsRetrieverManager.getInstance().extractOtp(message);
        }
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
