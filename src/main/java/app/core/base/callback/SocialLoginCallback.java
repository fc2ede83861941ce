/*
 * Two outcomes per provider: a token on success, a message on failure.
 */
package app.core.base.callback;

/** Told the outcome of a social sign-in: the provider ("google", "facebook", "apple") and its token or error. */
public interface SocialLoginCallback {
    void onSocialLoginSuccess(String provider, String token);

    void onSocialLoginFailed(String provider, String message);
}
