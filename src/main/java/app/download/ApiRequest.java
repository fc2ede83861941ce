/*
 * A JSON POST client with an optional blocking progress dialog and a file cache. execute runs on
 * the caller's thread: it resolves the URL, copies the shared headers, shows the dialog and picks
 * the cache key, then hands perform to a shared cached thread pool. perform may answer from the
 * cache; otherwise it calls OkHttp synchronously, parses the reply and chooses deliver or fail,
 * both of which post to the main looper. Set cacheMode, timeout, showLoader and the other settings
 * before execute, because perform reads these fields later from the worker thread.
 */
package app.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solletor.bsnl.selfcare.R;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.ResponseListener;
import app.core.ApiEndpoints;
import app.core.CacheTask;
import app.core.HeaderMap;
import app.core.HeaderProvider;
import app.core.ObjectFileCache;
import app.core.StringResolver;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts a JSON body to the server under an endpoint key of ApiEndpoints (or to the key itself when it is a URL)
 * with the app's headers, off the main thread, and hands the reply to the listener on the main thread: the whole
 * reply when its status is "0", else the server's code; -111 when the network fails or times out; -1000 as the
 * request code and the error code when the session has expired (HTTP 401).
 */
public final class ApiRequest {
    /**
     * Shared by all requests; a cached pool creates threads as needed and reuses idle ones, so
     * requests run in parallel with no set order among them.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final Context context;
    public ResponseListener callback;
    public Dialog progressDialog = null;
    public boolean showLoader = true;
    /**
     * Zero or less means the 60000 ms default chosen in perform.
     */
    public int timeout = 0;
    // 3: answer from the cache when it holds the reply, else fetch and save; 7: fetch and save.
    public int cacheMode = 0;
    public String cacheKey = null;
    // Saves each reply in the cache folder, and answers from it when the network fails.
    public boolean cacheEnabled = false;

    public ApiRequest(Context context, ResponseListener listener) {
        this.context = context;
        this.callback = listener;
    }

    public final void execute(int requestCode, String key, String jsonBody) {
        String url = key.startsWith("http") ? key : ApiEndpoints.getInstance().getEndpoint(key);
        HeaderMap headers = (HeaderMap) HeaderProvider.getInstance().buildHeaders(context).clone();
        // The dialog needs a live Activity window; any other context, or an activity that is
        // finishing, runs the request with no loader.
        if (showLoader && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                progressDialog = ProgressDialog.show(context, "", StringResolver.getInstance().getString(context, "pleasewait", R.string.pleasewait), true, false);
            } catch (Exception e) {
                progressDialog = null;
            }
        }
        // Without cacheKey, the URL and the body together name the cache entry, so the same
        // endpoint with a different body is cached separately.
        String storeKey = cacheKey != null ? cacheKey : url + jsonBody;
        executor.execute(() -> perform(requestCode, url, jsonBody, headers, storeKey));
    }

    public final void perform(int requestCode, String url, String jsonBody, HeaderMap headers, String storeKey) {
        if (ObjectFileCache.instance == null) {
            ObjectFileCache.instance = new ObjectFileCache();
        }
        ObjectFileCache cache = ObjectFileCache.instance;
        try {
            // Any error while reading or parsing the cached entry is ignored and the request goes
            // to the network.
            if (cacheMode == 3 && cache.read(context, storeKey) != null) {
                deliver(requestCode, new JSONObject((String) cache.read(context, storeKey)));
                return;
            }
        } catch (Exception e) {
        }
        String text;
        int httpCode;
        try {
            if (HttpClientHolder.instance == null) {
                HttpClientHolder.instance = new HttpClientHolder();
            }
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(jsonBody, JSON));
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // Each call gets a client with its own time-out; try-with-resources closes the
            // response once the body has been read.
            try (Response response = HttpClientHolder.instance.newClient(timeout > 0 ? timeout : 60000)
                    .newCall(builder.build()).execute()) {
                httpCode = response.code();
                // string() reads the whole body into memory; a missing body throws and takes the
                // network-failure path below.
                text = response.body().string();
            }
        } catch (Exception e) {
            try {
                if (cacheEnabled && cache.readFromCacheDir(context, storeKey) != null) {
                    deliver(requestCode, new JSONObject((String) cache.readFromCacheDir(context, storeKey)));
                    return;
                }
            } catch (Exception ignored) {
            }
            fail(requestCode, StringResolver.getInstance().getString(context, "oswwptaas", R.string.oswwptaas), -111);
            return;
        }
        JSONObject reply;
        try {
            // A reply that is not a JSON object, such as an HTML error page, is reported the same
            // way as a network failure.
            reply = new JSONObject(text);
        } catch (Exception e) {
            fail(requestCode, StringResolver.getInstance().getString(context, "oswwptaas", R.string.oswwptaas), -111);
            return;
        }
        String message = reply.optString("message");
        // 401 is checked before status, so an expired session is reported even when the body says
        // status "0".
        if (httpCode == 401) {
            fail(-1000, message, -1000);
        } else if ("0".equals(reply.optString("status"))) {
            // Modes 3 and 7 pass their own mode to CacheTask, and other modes pass 8 when
            // cacheEnabled is set; the task runs inline on this worker thread before the listener
            // is called.
            if (cacheMode == 3 || cacheMode == 7) {
                new CacheTask(cache, cacheMode, context, storeKey, reply).run();
            } else if (cacheEnabled) {
                new CacheTask(cache, 8, context, storeKey, reply).run();
            }
            deliver(requestCode, reply);
        } else {
            // A missing or non-numeric status gives -1 as the error type; a numeric string such as
            // "5" gives 5.
            fail(requestCode, message, reply.optInt("status", -1));
        }
    }

    public final void deliver(int requestCode, JSONObject reply) {
        // The listener runs on the main thread before the dialog is dismissed, so work done in
        // onResponse happens while the loader is still showing.
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onResponse(requestCode, reply);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception ignored) {
            }
        });
    }

    public final void fail(int code, String message, int type) {
        // Posted to the main looper like deliver; the code, message and type go to
        // ProgressDismissTask together with this request.
        new Handler(Looper.getMainLooper()).post(new ProgressDismissTask(this, code, message, type));
    }
}
