/*
 * Each constructor starts a new thread running run, so creating the object is enough to begin the
 * request. With an image view, the task downloads the URL and decodes it as a bitmap. It stores
 * the bitmap in LoanConfig.imageCache under the URL and sets it on the view from the activity's UI
 * thread. With params, it posts them as a URL-encoded form and waits only for the status code. Any
 * failure is swallowed and leaves the view unchanged.
 */
package app.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import config.LoanConfig;

/**
 * Starts its work at once on a thread of its own: either loads a pay-mode icon into an image view
 * (and the icon cache), or posts a form (the saved card) to a URL.
 */
public final class ImageLoadTask implements Runnable {
    public final ImageView imageView;
    public final String url;
    public final Activity activity;
    public final HashMap<String, String> params;

    public ImageLoadTask(ImageView imageView, String url, Activity activity) {
        this.imageView = imageView;
        this.url = url;
        this.activity = activity;
        this.params = null;
        new Thread(this).start();
    }

    public ImageLoadTask(Context context, HashMap<String, String> params, String url) {
        this.imageView = null;
        this.url = url;
        this.activity = null;
        this.params = params;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // A non-null params selects the form path, and only the second constructor sets it.
            if (params != null) {
                // Uri.Builder percent-encodes keys and values, so getEncodedQuery yields a body
                // such as a=1&b=x%20y.
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.appendQueryParameter(e.getKey(), e.getValue());
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code sends the request and waits for the reply; the body
                // itself is never read.
                connection.getResponseCode();
            } else {
                final Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream returns null for data that is not an image, and then nothing is
                // cached or shown.
                if (bitmap != null) {
                    LoanConfig.imageCache.put(url, bitmap);
                    // Views may be touched only on the UI thread, hence runOnUiThread.
                    activity.runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                }
            }
            connection.disconnect();
        } catch (Exception e) {
        }
    }
}
