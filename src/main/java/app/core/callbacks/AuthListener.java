package app.core.callbacks;

/** What BiometricAuthenticator reports to: MyBSNL.DefaultCallback, which holds the activity. */
public interface AuthListener {
}
