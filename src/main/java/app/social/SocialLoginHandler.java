/*
 * Shared holder for an OAuthProvider builder used for Apple sign-in; the instance and the builder
 * both start null.
 */
package app.social;

import com.google.firebase.auth.OAuthProvider;

/** Holds the Sign in with Apple provider that the social login row builds. */
public final class SocialLoginHandler {
    public static SocialLoginHandler instance;
    public OAuthProvider.Builder appleProvider;
}
