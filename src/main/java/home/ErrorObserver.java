package home;

import animation.ResultListener;

/**
 * Receives animation load failures as a Throwable and takes no action on them.
 */
public final class ErrorObserver implements ResultListener { @Override
    public final void onResult(Object obj) {
        Throwable error = (Throwable) obj;
    }
}
