/*
 * Writes a warning to the Android log for a failed asset download, giving the url, elapsed
 * milliseconds, code and the exception's stack trace.
 */
package telemetry;

import android.util.Log;

/** Records a failed asset download in the log. */
public final class DownloadTelemetry {

    public static void logFailure(Exception e, String url, long elapsedMs, int code) {
        Log.w("DownloadTelemetry", "download of " + url + " failed after " + elapsedMs + " ms (code " + code + ")", e);
    }
}
