/*
 * Implementers supply both no-argument methods to react to a page's failure and to its recovery.
 */
package callbacks;

/** Told whether the browser's page failed to load or loaded again after a failure. */
public interface WebviewCallbacks {
    void onError();

    void onSuccess();
}
