/*
 * Three user actions; only verification carries data, the entered OTP.
 */
package app.callbacks;

/** The actions of the OTP entry layout. */
public interface OtpLayoutCallback {
    void onVerifyOtp(String otp);

    void onResendOtpClicked();

    void onModifyNumberClicked();
}
