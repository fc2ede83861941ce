package app.ui;

import app.listeners.ResultListener;

/** Listener that ignores the failure it receives. */
public final class ErrorLogger implements ResultListener {
    @Override
    public void onResult(Object throwable) {
        // The cast still throws ClassCastException for a non-Throwable argument.
        Throwable err = (Throwable) throwable;
    }
}
