/*
 * Single callback carrying the OTP text taken from the message.
 */
package app.callbacks;

/** An OTP read from an incoming SMS. */
public interface OtpListener {
    void onOtpReceived(String otp);
}
