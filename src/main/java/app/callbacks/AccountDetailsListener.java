package app.callbacks;

/** The screen that lists the linked accounts. */
public interface AccountDetailsListener {
}
