/*
 * Holds one request's method, extra headers and network label. configure must run before the
 * connection connects: it sets the method and 60-second time-outs, and enables output only for
 * POST. applyHeaders then adds the headers.
 */
package app.download;

import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Map;

/** The method, headers and network of one asset request, applied to its connection. */
public final class RequestState {
    public Hashtable<String, String> headers;
    public String method;
    public String networkType;
    public long startTime;

    public void configure(HttpURLConnection connection) throws Exception {
        connection.setRequestMethod(method);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setDoInput(true);
        connection.setDoOutput(method.equalsIgnoreCase("POST"));
        connection.setUseCaches(false);
    }

    public void applyHeaders(HttpURLConnection connection) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        // Always sent; a null networkType goes out as the text "null" through the string
        // concatenation.
        connection.setRequestProperty("X-IMI-NETWORK", "" + networkType);
    }
}
