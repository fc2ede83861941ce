/*
 * Holds one base OkHttpClient. newClient derives a client from it through newBuilder, which shares
 * the connection pool and dispatcher, and sets its connect, read and write time-outs all to the
 * given milliseconds.
 */
package app.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Keeps one OkHttp client; each caller gets a client sharing its pool with its own time-outs. */
public final class HttpClientHolder {
    public static HttpClientHolder instance;

    public final OkHttpClient client = new OkHttpClient();

    public final OkHttpClient newClient(int timeoutMs) {
        return client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }
}
