/*
 * Wraps the Play services SMS User Consent flow in a shared instance. start records the activity
 * and the OTP listener, asks for consent for messages from the configured sender, and registers
 * smsReceiver on that activity. When a success broadcast arrives, the receiver launches the
 * consent intent through a launcher field of LoginActivity or MyBSNL. extractOtp takes message
 * text, pulls out a run of digits and reports it to the listener. stop unregisters the receiver
 * from the activity saved by the latest start.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;

import app.callbacks.OtpListener;
import app.ui.BaseActivity;

public final class SmsRetrieverManager {
    public static SmsRetrieverManager instance;
    public BaseActivity activity = null;
    public OtpListener listener = null;
    /**
     * start resets this to 6 each time, and extractOtp stops collecting digits once a run reaches
     * this length.
     */
    public int otpLen;
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                // Status code 0 is the Play services success code; timeouts and other codes launch
                // nothing.
                if (status.getStatusCode() == 0) {
                    Intent messageIntent = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                    // The retriever's own broadcast (same action, the message itself and no consent
                    // screen) is SmsRetrieverHelper's: launching a null intent would throw.
                    if (messageIntent == null) return;

                    try {
                        // Only LoginActivity and MyBSNL hold launchers, so for any other activity
                        // the consent intent is dropped.
                        if (activity instanceof LoginActivity) {
                            ((LoginActivity) activity).resultLauncher.launch(messageIntent);
                        }
                        if (activity instanceof MyBSNL) {
                            ((MyBSNL) activity).secondaryLauncher.launch(messageIntent);
                        }
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        }
    };

    public final void extractOtp(String message) {
        StringBuilder otpBuilder = new StringBuilder();
        if (message != null && message.length() > 0) {
            // drop the trailing word after the last space
            message = message.substring(0, message.lastIndexOf(' '));

            // Any non-digit clears the run. Traced: "Your OTP is 123456 valid" is cut to "Your OTP
            // is 123456", and the run 123456 reaches 6 and stops the loop; "Code 12 ab x" is cut
            // to "Code 12 ab", the space after 12 clears the run, and nothing is reported.
            for (int i = 0; i < message.length(); ++i) {
                if (Character.isDigit(message.charAt(i))) {
                    otpBuilder.append(message.charAt(i));
                    if (otpBuilder.length() == otpLen) {
                        break;
                    }
                } else {
                    otpBuilder.setLength(0);
                }
            }

            // A run shorter than otpLen is still reported if it ends the text, e.g. "pin 1234 x"
            // reports "1234".
            if (otpBuilder.length() > 0 && listener != null) {
                listener.onOtpReceived(otpBuilder.toString());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void start(BaseActivity activity, OtpListener listener) {

        this.activity = activity;
        this.listener = listener;
        this.otpLen = 6;
        String sender = AppConfig.getInstance().getString("SENDERID");
        String senderID = sender.trim();
        // A SENDERID that is blank after trimming is replaced by "XX-SENDER" before the consent
        // request.
        senderID = senderID.isEmpty() ? "XX-SENDER" : senderID;
        // Passing a sender limits the consent prompt to messages from that sender.
        SmsRetriever.getClient(this.activity).startSmsUserConsent(senderID);

        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Play services sends this broadcast from another app: from API 33 the receiver must say
        // it is exported, or registering throws.
        if (Build.VERSION.SDK_INT >= 33) {
            // The SEND permission argument limits which senders may deliver this broadcast to the
            // receiver.
            this.activity.registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED);
        } else {
            this.activity.registerReceiver(smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
        }
    }

    /**
     * Only the activity saved by the latest start is unregistered; calling stop before start or
     * twice throws, and that exception is swallowed.
     */
    public final void stop() {
        try {
            if (smsReceiver != null) {
                activity.unregisterReceiver(smsReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The instance is created on the first call and reused, so each start replaces the activity
     * and listener set by earlier callers.
     */
    public static SmsRetrieverManager getInstance() {
        if (instance == null) {
            instance = new SmsRetrieverManager();
        }

        return instance;
    }
}
