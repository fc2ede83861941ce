/*
 * Checks that the OTP layout's resend link stays hidden while its countdown runs, appears once the
 * countdown ends, and on a click asks the callback for a new code. The main looper is advanced by
 * hand, so the countdown runs in simulated time rather than real time.
 */
package com.branovo.mybsnl.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.callbacks.OtpLayoutCallback;

@RunWith(RobolectricTestRunner.class)
public class OtpLayoutTest {
    @Test
    public void resendAppearsOnlyWhenTheCountdownEndsAndAsksForANewCode() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomOtpLayout otp = new CustomOtpLayout(activity, null);
        View resend = otp.resendView;

        // After 30 s of looper time the countdown is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, resend.getVisibility());
        // This makes 61 s in total, so the link appears after the 30th second and by the 61st.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());

        // A one-element array, because the anonymous callback can only write through an
        // effectively final local.
        boolean[] asked = {false};
        otp.callback = new OtpLayoutCallback() {
            @Override
            public void onVerifyOtp(String code) {
            }

            @Override
            public void onResendOtpClicked() {
                asked[0] = true;
            }

            @Override
            public void onModifyNumberClicked() {
            }
        };
        // The callback is set after the link shows, so the click reaches this instance.
        resend.performClick();
        assertTrue(asked[0]);
    }
}
