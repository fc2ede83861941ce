/*
 * Listens for the SMS Retriever broadcast from Google Play services and pulls a numeric code out
 * of the delivered message for the OtpListener. registerReceiver sets the expected code length,
 * removes any earlier registration, registers the receiver and then starts the retriever client.
 * unregisterReceiver is left for the owner to call once the code is no longer needed. The receiver
 * and the registration methods share the codeLength field.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import app.callbacks.OtpListener;

public final class SmsRetrieverHelper {
    public final Context context;
    public final OtpListener callback;
    public BroadcastReceiver smsReceiver;
    /**
     * Stays 0 until registerReceiver sets it to 6. With 0 the digit loop never stops early and
     * keeps the last digit run instead.
     */
    public int codeLength = 0;

    public SmsRetrieverHelper(Context context, OtpListener callback) {

        smsReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                try {
                    if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                            // Only a status code of 0 goes on to parsing. Any other status is
                            // dropped without telling the callback.
                            if (status != null && status.getStatusCode() == 0) {
                                String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                                StringBuilder otp = new StringBuilder();
                                if(message != null && message.length() > 0) {
                                    // Ignore the last word and collect a run of digits of at most codeLength.
                                    message = message.substring(0, message.lastIndexOf(' '));
                                    // A non-digit clears the run, so the result is the first run
                                    // reaching codeLength, or else the last run before the cut.
                                    // "Your code is 123456 abc" gives 123456, "ref 12 code 345 x"
                                    // gives 345, and "12345678 x" stops at 123456.
                                    for (int index = 0; index < message.length(); index++) {
                                        if (Character.isDigit(message.charAt(index))) {
                                            otp.append(message.charAt(index));
                                            if (otp.length() == codeLength) {
                                                break;
                                            }
                                        } else {
                                            otp.setLength(0);
                                        }
                                    }
                                    // A run shorter than codeLength is still delivered. A message
                                    // with no digits before its last space delivers nothing.
                                    if (otp.length() > 0) {
                                        callback.onOtpReceived(otp.toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {

                }
            }
        };

        this.context = context;
        this.callback = callback;
    }

    public final void registerReceiver() {
        try {
            codeLength = 6;
            // Removing any earlier registration first keeps repeated calls from registering the
            // same receiver twice.
            unregisterReceiver();

            IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // Play services sends this broadcast from another app: from API 33 the receiver must
            // say it is exported, or registering throws.
            if (Build.VERSION.SDK_INT >= 33) {
                // The permission argument limits accepted broadcasts to senders holding that
                // permission.
                context.registerReceiver(smsReceiver, intentFilter,
                        "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(smsReceiver, intentFilter,
                        "com.google.android.gms.auth.api.phone.permission.SEND", null);
            }
            // The retriever starts only after the receiver is in place, so its result broadcast
            // cannot arrive before anything is listening.
            startSmsRetriever();
        } catch (Exception ex) {

        }
    }

    public final void unregisterReceiver() {
        try {
            // Throws when the receiver is not registered, as on the first registerReceiver call.
            // That exception is swallowed so this can be called at any time.
            context.unregisterReceiver(smsReceiver);
        } catch (Exception ex) {

        }
    }

    public final void startSmsRetriever() {
        SmsRetriever.getClient(context).startSmsRetriever();
    }

}
