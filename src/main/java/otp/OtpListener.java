package otp;

/**
 * Told when the user types in an OTP view and when every digit is in.
 */
public interface OtpListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
