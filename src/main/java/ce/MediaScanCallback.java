/*
 * Logs the end of a media scan with an outcome word. The three shared instances differ only in
 * that word, so one can be passed for each way the write ended.
 */
package ce;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Media-scan listeners of a saved receipt image, one per way the write ended. They run on a binder
 * thread, so they only log.
 */
public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {

    public static final MediaScanCallback CALLBACK_SUCCESS = new MediaScanCallback("saved");
    public static final MediaScanCallback CALLBACK_FAILURE = new MediaScanCallback("failed");
    public static final MediaScanCallback CALLBACK_ERROR = new MediaScanCallback("error");

    public final String outcome;

    public MediaScanCallback(String outcome) {
        this.outcome = outcome;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The uri is null when the scan did not add the file to the media store.
        Log.d("MediaScan", "receipt " + outcome + ": " + path + " -> " + uri);
    }
}
