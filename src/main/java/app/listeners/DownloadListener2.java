/*
 * A callback for asset downloads; its one method reports each event with a status, type, id and
 * extra JSON data.
 */
package app.listeners;

import android.content.Context;

import org.json.JSONObject;

/** Progress and end of an asset download. */
public interface DownloadListener2 {
    void onDownloadEvent(Context context, int status, int type, int uniqueId, JSONObject extras);
}
