/*
 * A banner slot awaiting content: host screen, position, source settings and group.
 */
package app.core;

import org.json.JSONObject;

import app.callbacks.ScreenHost;

public final class PendingBanner {

    public ScreenHost host;
    public int position;
    public JSONObject data;
    public String groupId;
}
