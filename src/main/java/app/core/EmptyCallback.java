/*
 * Listener that ignores both replies and errors, used where nothing reads the outcome, as in
 * logMissingFile.
 */
package app.core;

import app.callbacks.ResponseListener;

public final class EmptyCallback implements ResponseListener {
    @Override
    public final void onError(int statusCode, String message, int errorType) {

    }

    @Override
    public final void onResponse(int statusCode, Object data) {
    }
}
