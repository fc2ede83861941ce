/*
 * Uploads one image file as a raw JPEG POST body on a worker thread. Progress, the server reply or
 * an error are posted to the main looper as DeferredAction tasks. upload checks connectivity, then
 * the thread opens the connection through openConnection, streams the file through
 * writeWithProgress and reads the whole reply as UTF-8. closeAll always releases the connection
 * and streams in the finally block. fileName and networkType feed request headers, so they are
 * read when the worker thread opens its connection.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;


import com.solletor.bsnl.selfcare.R;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import app.core.ApiEndpoints;
import app.core.HeaderMap;
import app.core.HeaderProvider;
import app.core.StringResolver;

import app.ui2.DeferredAction;

import profilelisteners.TextChangeListener;

import util.ResultLogger;

public final class ImageUploader {
    public final Context context;
    public final TextChangeListener listener;
    public HeaderMap headers = null;
    /**
     * Sent as X-IMI-FILE-NAME. It is empty unless the caller sets it.
     */
    public String fileName = "";
    /**
     * Set just before streaming starts. It is the base for the elapsed and remaining times in each
     * progress report.
     */
    public long uploadStartTime = 0;
    public String networkType = "mobile";

    public ImageUploader(Context context, TextChangeListener textChangeListener) {
        this.context = context;
        this.listener = textChangeListener;
    }

    /**
     * Each resource is released in its own step, so an IOException from one does not stop the
     * others. Null arguments are skipped, and the output stream is flushed before it is closed.
     */
    public final void closeAll(HttpURLConnection httpURLConnection, InputStream inputStream, DataOutputStream dataOutputStream, FileInputStream fileInputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        try {
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        } catch (IOException e2) {
        }
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * str is a local file path. When offline, a localized error is posted and no thread is
     * started.
     */
    public final void upload(String str) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo;
        boolean connected;
        if (connectivityManager != null && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null) {
            this.networkType = activeNetworkInfo.getTypeName();
            connected = activeNetworkInfo.isConnected();
        } else {
            connected = false;
        }
        if (!connected) {
            postError(StringResolver.getInstance().getString(this.context, "cyicpta", R.string.cyicpta));
            return;
        }
        new Thread(() -> {
            // Posts the file to the upload endpoint with progress, then hands the reply on.
            HttpURLConnection connection = null;
            InputStream reply = null;
            DataOutputStream out = null;
            FileInputStream file = null;
            try {
                File image = new File(str);
                connection = openConnection(new URL(ApiEndpoints.getInstance().getEndpoint("uploadprofileimage")));
                out = new DataOutputStream(connection.getOutputStream());
                file = new FileInputStream(image);
                this.uploadStartTime = System.currentTimeMillis();
                // The length is passed twice: as an int, which is the base for the percentage, and
                // as a long, which is reported as the file size.
                writeWithProgress(out, file, (int) image.length(), image.length(), new byte[8192]);
                out.flush();
                // getInputStream sends the request and waits for the reply. A status of 400 or
                // above makes it throw, which sends control to the error post below.
                reply = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = reply.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                new Handler(Looper.getMainLooper()).post(new DeferredAction(this, body.toString("UTF-8"), 7));
            } catch (Exception e) {
                // Every failure, from the endpoint lookup through reading the reply, produces the
                // same localized message, and the exception detail is dropped.
                postError(StringResolver.getInstance().getString(this.context, "oswwptaas", R.string.oswwptaas));
            } finally {
                closeAll(connection, reply, out, file);
            }
        }).start();
    }

    /**
     * Starts from the provider's headers without their Content-Type and lays this uploader's
     * headers over them. The upload-specific headers are then written last, so they win.
     * Configures a POST with input and output enabled and no caching.
     */
    public final HttpURLConnection openConnection(URL url) {
        try {
            if (this.headers == null) {
                this.headers = new HeaderMap();
            }
            HeaderMap hashMap = (HeaderMap) HeaderProvider.getInstance().buildHeaders(this.context).clone();
            hashMap.remove("Content-Type");
            hashMap.putAll(this.headers);
            this.headers = hashMap;
            hashMap.putHeader("Connection", "Keep-Alive");
            this.headers.putHeader("X-IMI-MIME-TYPE", "jpeg");
            this.headers.putHeader("X-IMI-FILE-NAME", this.fileName);
            this.headers.putHeader("Content-Type", "image/jpeg");
            long currentTimeMillis = System.currentTimeMillis();
            HeaderMap headerMap = this.headers;
            ResultLogger resultLogger = new ResultLogger();
            // The hashed text is "$" + OS + "$" + version + "$" + token + "&SALT=" + the salt of
            // the current millisecond value. That same millisecond value goes into X-IMI-UID just
            // below.
            headerMap.putHeader("X-IMI-HASH", resultLogger.hash("$" + headerMap.getHeader("X-IMI-App-OS") + "$" + headerMap.getHeader("X-IMI-VERSION") + "$" + headerMap.getHeader("X-IMI-TOKENID") + "&SALT=" + resultLogger.salt(currentTimeMillis + "")));
            headerMap.putHeader("X-IMI-UID", currentTimeMillis + "");
            // A plain HttpURLConnection cast covers both http and https URLs.
            HttpURLConnection httpsURLConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            long currentTimeMillis2 = System.currentTimeMillis();
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setRequestMethod("POST");
            // the built headers (session token, hash, file name, JPEG type) go on the request
            for (java.util.Map.Entry<String, String> header : this.headers.entrySet()) {
                httpsURLConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpsURLConnection.setRequestProperty("channel", "ANDROID");
            // Both timeouts are 60 seconds.
            httpsURLConnection.setReadTimeout(60000);
            httpsURLConnection.setConnectTimeout(60000);
            // This replaces the X-IMI-UID copied from the map with a second timestamp, taken after
            // the connection was opened.
            httpsURLConnection.setRequestProperty("X-IMI-UID", "" + currentTimeMillis2);
            httpsURLConnection.setRequestProperty("X-IMI-NETWORK", "" + this.networkType);
            return httpsURLConnection;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Each chunk is written and then reported. For example, total 20000 with 8192 bytes sent after
     * 0.5 s gives 40 percent (integer division), 16384 bytes per second, about 720 ms remaining
     * and 500 ms elapsed.
     */
    public final void writeWithProgress(DataOutputStream dataOutputStream, FileInputStream fileInputStream, int total, long fileLength, byte[] buffer) {
        try {
            long sent = 0;
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    return;
                }
                sent += read;
                // percent, sent bytes, file length, elapsed ms, remaining ms
                Long[] progress = new Long[5];
                // When total is not positive, all five entries stay null but the array is still
                // posted.
                if (total > 0) {
                    long totalBytes = total;
                    progress[0] = 100L * sent / totalBytes;
                    progress[2] = fileLength;
                    progress[1] = sent;
                    double elapsedSeconds = (System.currentTimeMillis() - this.uploadStartTime) / 1000.0d;
                    double bytesPerSecond = sent / elapsedSeconds;
                    // Remaining time is -1 when no positive rate can be computed.
                    double remainingSeconds = bytesPerSecond > 0.0d ? (totalBytes - sent) / bytesPerSecond : -1.0d;
                    progress[3] = (long) (elapsedSeconds * 1000.0d);
                    progress[4] = (long) (remainingSeconds * 1000.0d);
                }
                dataOutputStream.write(buffer, 0, read);
                new Handler(Looper.getMainLooper()).post(new DeferredAction(this, progress, 5));
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void postError(String str) {
        // Error reports go to the main looper as a DeferredAction carrying the message.
        new Handler(Looper.getMainLooper()).post(new DeferredAction(this, str, 6));
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
