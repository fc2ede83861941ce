package com.branovo.mybsnl.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Late.get;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.callbacks.OtpLayoutCallback;
import testutil.Late;

@RunWith(RobolectricTestRunner.class)
public class OtpLayoutTest {
    @Test
    public void resendAppearsOnlyWhenTheCountdownEndsAndAsksForANewCode() throws Exception {
        Class<?> layoutClass = Late.type("com.branovo.mybsnl.controls.CustomOtpLayout");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Object otp = layoutClass.getConstructor(Context.class, AttributeSet.class).newInstance(activity, null);
        View resend = (View) get(otp, "resendView");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, resend.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());

        boolean[] asked = {false};
        Late.set(otp, "callback", new OtpLayoutCallback() {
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
        });
        resend.performClick();
        assertTrue(asked[0]);
    }
}
