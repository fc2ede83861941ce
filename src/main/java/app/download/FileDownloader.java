/*
 * Downloads a zip asset on a worker thread, unpacks it into app storage and either installs it or
 * moves it into place. Progress, errors and completion reach the caller through the listener and
 * through tasks posted to the main looper. start checks connectivity and hands the URL to a
 * DownloadRunnable. openConnection builds a RequestState with merged headers and returns a
 * connection only on 200 or 206. handleResponse streams the body through writeToFile, unpacks it
 * with ZipExtractor, then installs or renames the result. log is appended to without a null check,
 * so it must be assigned before handleResponse, writeToFile or postComplete run.
 */
package app.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import installer.AssetInstaller;

import com.solletor.bsnl.selfcare.R;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.core.HeaderMap;
import app.core.HeaderProvider;
import app.core.StringResolver;

import app.ui2.DeferredAction;

import service.DownloadService;

import app.listeners.DownloadListener2;

import model.DownloadInfo;

import archive.ZipExtractor;

public final class FileDownloader {
    /**
     * Diagnostic text built up during one download: server code, content type, lengths, paths and
     * write errors. It is never created in this class.
     */
    public StringBuilder log;
    public final Context context;
    public final DownloadListener2 listener;
    /**
     * Only read when handleResponse writes it to log as Y or N.
     */
    public boolean partialDownload;
    /**
     * Consulted only when installMode is 1. True queues the install on the shared DownloadService;
     * false installs inline on the current thread.
     */
    public boolean queueInstall;
    public HeaderMap headers = null;
    public long requestStartTime = 0L;
    /**
     * Only the value 1 takes the install branch in handleResponse. Any other value, including the
     * default -1, renames the extracted folder into targetDir.
     */
    public int installMode = -1;
    /**
     * Per-request method and headers. It is created in openConnection and emptied and dropped in
     * closeConnection.
     */
    public RequestState requestState = null;
    public long progressUpdateTime = 0L;
    public JSONObject assetJson = null;
    public int itemIndex = -1;
    public String assetName = "";
    public String extractDir = "";
    public String targetDir = "";
    public int assetVersion = -1;
    /**
     * Static, so it is shared by every instance. start appends assetName followed by assetVersion
     * before the network check, so "maps" with version 3 is recorded as "maps3".
     */
    public static ArrayList<String> startedDownloads = new ArrayList<>();
    /**
     * Starts as "mobile" and is replaced by the active network's type name in isNetworkAvailable.
     * openConnection copies it into each RequestState.
     */
    public String networkType = "mobile";

    /**
     * Carries a message only. handleResponse throws it, with the localized "oops" string, when no
     * usable zip was installed or moved.
     */
    public static final class DownloadException extends Exception {
        public DownloadException(String str) {
            super(str);
        }
    }

    public FileDownloader(Context context, DownloadListener2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network. It records the
     * network's type name before testing isConnected, so networkType is updated even when this
     * returns false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        this.networkType = activeNetworkInfo.getTypeName();
        return activeNetworkInfo.isConnected();
    }

    /**
     * Creates files/assets/download if it is absent, then deletes the zip there and the matching
     * entry under extractDir. Every failure is swallowed.
     */
    public final void deleteDownloadedFiles() {
        try {
            File file = new File(this.context.getFilesDir(), "/assets/download/");
            if (!file.exists()) {
                file.mkdirs();
            }
            deleteRecursively(new File(file.getAbsolutePath(), this.assetName + ".zip"));
            deleteRecursively(new File(this.context.getFilesDir(), this.extractDir + "/" + this.assetName + ".zip".toLowerCase()));
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * directory that still has entries. A null listFiles result is skipped, and exceptions are
     * swallowed, so a partial delete gives no signal.
     */
    public final void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * str is the download URL. When offline, a localized error is posted instead and no thread is
     * started.
     */
    public final void start(String str) {
        startedDownloads.add(this.assetName + this.assetVersion);
        if (!isNetworkAvailable()) {
            postError(StringResolver.getInstance().getString(this.context, "wautpyrattptaas", R.string.wautpyrattptaas));
            return;
        }
        new Thread(new DownloadRunnable(this, str, 0)).start();
    }

    public final void postError(String str) {
        // Posting through the main looper means error handling runs on the main thread, even when
        // this is called from the worker.
        new Handler(Looper.getMainLooper()).post(new DownloadRunnable(this, str, 2));
    }

    public final void postComplete(Object obj) {
        // The completed path is logged before the DeferredAction carrying obj is posted to the
        // main thread.
        this.log.append(", dpath: " + obj + ".");
        new Handler(Looper.getMainLooper()).post(new DeferredAction(this, obj, 4));
    }

    /**
     * Accepts a null connection. It empties the header table and nulls the state, so the next
     * openConnection starts from a fresh RequestState. Any exception here is swallowed.
     */
    public final void closeConnection(HttpURLConnection httpURLConnection) {
        try {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            RequestState requestState = this.requestState;
            if (requestState != null) {
                Hashtable hashtable = requestState.headers;
                if (hashtable != null) {
                    hashtable.clear();
                }
                requestState.headers = null;
                requestState.method = null;
            }
            this.requestState = null;
        } catch (Exception e) {
        }
    }

    /**
     * Takes the text after the first "filename=", strips quotes and trims it, then keeps only the
     * last path part. For example, attachment; filename="pack/v2.zip" yields v2.zip. A missing
     * header, or one without "filename=", throws inside the try and falls back to assetName +
     * ".zip".
     */
    public final String getFileName(HttpURLConnection httpURLConnection) {
        try {
            String headerField = httpURLConnection.getHeaderField("Content-Disposition");
            if (headerField != null) {
                return new File(headerField.split("filename=")[1].replace("filename=", "").replace("\"", "").trim()).getName();
            }
        } catch (Exception e) {
        }
        return this.assetName + ".zip";
    }

    /**
     * Stamps the start time and records a GET in a new RequestState. Returns the connected
     * connection on 200 or 206 and null on any other status. Failures are rethrown unchecked
     * through sneakyThrow.
     */
    public final HttpURLConnection openConnection(String str) {
        try {
            this.requestStartTime = System.currentTimeMillis();
            RequestState requestState = new RequestState();
            this.requestState = requestState;
            requestState.method = "GET";
            if (this.headers == null) {
                this.headers = new HeaderMap();
            }
            HeaderMap headerMap = (HeaderMap) HeaderProvider.getInstance().buildHeaders(this.context).clone();
            // putAll lets later entries win, so headers already set on this downloader override
            // the provider's values for the same key.
            headerMap.putAll(this.headers);
            this.headers = headerMap;
            requestState.headers = headerMap;
            RequestState currentState = this.requestState;
            currentState.networkType = this.networkType;
            currentState.startTime = this.requestStartTime;
            // The scheme decides the cast: https URLs are treated as HttpsURLConnection, anything
            // else as HttpURLConnection.
            boolean startsWith = str.startsWith("https");
            Objects.requireNonNull(currentState);
            URL url = new URL(str);
            int maxAttempts = 1;
            // With a bound of 1 the body runs once. Any exception other than MalformedURLException
            // reaches the attempt >= maxAttempts check and is rethrown.
            for (int attempt = 1; attempt <= 1; attempt++) {
                try {
                    URLConnection instrument = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    HttpURLConnection connection = startsWith ? (HttpsURLConnection) instrument : (HttpURLConnection) instrument;
                    // Settings and headers are applied before connect, because HttpURLConnection
                    // rejects request properties once connected.
                    currentState.configure(connection);
                    currentState.applyHeaders(connection);
                    connection.connect();
                    if (currentState.method.equalsIgnoreCase("POST")) {
                        return connection;
                    }
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200 || responseCode == 206) {
                        return connection;
                    }
                    // Any other status disconnects here and ends at the null return below.
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    throw e;
                } catch (Exception e2) {
                    if (attempt >= maxAttempts) {
                        throw e2;
                    }
                }
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Only 200 or 201 continue. Any other status, including a 206 that openConnection accepted,
     * returns after being logged, without writing or signalling anything.
     */
    public final void handleResponse(HttpURLConnection httpURLConnection) {
        try {
            int responseCode = httpURLConnection.getResponseCode();
            this.log.append(" server code: " + responseCode + ", partialDownload: " + (this.partialDownload ? "Y" : "N") + ", ");
            if (responseCode != 200 && responseCode != 201) {
                return;
            }
            this.log.append("ContentType: " + httpURLConnection.getContentType() + ", ");
            httpURLConnection.getContentType();
            // Only an exact application/zip content type, ignoring case, is written. Any other
            // type falls through to the DownloadException at the end.
            if (httpURLConnection.getContentType().equalsIgnoreCase("application/zip")) {
                try (InputStream inputStream = httpURLConnection.getInputStream()) {
                    long contentLength = httpURLConnection.getContentLength();
                    // getContentLength gives -1 when the length is unknown. The raw header is then
                    // parsed as a long, and only without it does available() supply the figure.
                    // The figure matters only through writeToFile's totalLength > 0 test.
                    if (contentLength == -1) {
                        String headerField = httpURLConnection.getHeaderField("content-length");
                        if (headerField != null) {
                            contentLength = Long.parseLong(headerField);
                        } else {
                            contentLength = inputStream.available();
                        }
                    }
                    String fileName = getFileName(httpURLConnection);
                    this.log.append("flength: " + contentLength + ", name: " + fileName);
                    File downloadDir = new File(this.context.getFilesDir(), "/assets/download/");
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    String absolutePath = downloadDir.getAbsolutePath();
                    File zipFile = new File(absolutePath, fileName);
                    writeToFile(zipFile, inputStream, contentLength);
                    // For extractDir "tmp" and assetName "Maps" this is files/tmp/maps. It is
                    // wiped first, so files from an earlier extraction cannot mix with the new
                    // ones.
                    File extractedDir = new File(this.context.getFilesDir(), this.extractDir + "/" + this.assetName.toLowerCase());
                    deleteRecursively(extractedDir);
                    extractedDir.getCanonicalPath();
                    // A failed extraction falls through to the error below
                    if (new ZipExtractor(zipFile, extractedDir.getAbsolutePath()).extract() != null) {
                        if (this.installMode == 1) {
                            File targetFolder = new File(this.context.getFilesDir(), this.targetDir);
                            if (!targetFolder.exists()) {
                                targetFolder.mkdir();
                            }
                            DownloadInfo downloadInfo = new DownloadInfo();
                            downloadInfo.targetDir = this.targetDir;
                            downloadInfo.extractDir = this.extractDir;
                            if (this.queueInstall) {
                                downloadInfo.targetPath = targetFolder.getAbsolutePath();
                                downloadInfo.sourcePath = extractedDir.getAbsolutePath();
                                // optString gives "" for a missing key, so name "maps" and id "12"
                                // give the key "maps12", and a missing id gives just "maps".
                                downloadInfo.key = this.assetJson.optString("name") + this.assetJson.optString("id");
                                Context context = this.context;
                                // The shared service is created on first use, with this
                                // downloader's context.
                                if (DownloadService.instance == null) {
                                    DownloadService.instance = new DownloadService(context);
                                }
                                DownloadService.instance.enqueue(downloadInfo);
                            } else {
                                AssetInstaller.install(this.context, extractedDir, downloadInfo, false);
                            }
                            // Completion reports targetFolder, not the extracted directory.
                            postComplete(targetFolder);
                            return;
                        }
                        // The zip is deleted, and any earlier copy at targetDir/<assetName
                        // lowercased> is removed, so the rename replaces it rather than meeting an
                        // existing folder.
                        deleteRecursively(zipFile);
                        File oldTarget = new File(this.context.getFilesDir(), this.targetDir + "/" + this.assetName.toLowerCase());
                        if (oldTarget.exists()) {
                            deleteRecursively(oldTarget);
                        }
                        // renameTo does not create missing parents, so targetDir is created first.
                        File targetFolder = new File(this.context.getFilesDir(), this.targetDir);
                        if (!targetFolder.exists()) {
                            targetFolder.mkdirs();
                        }
                        // renameTo returns false rather than throwing, for example across file
                        // systems, so the failure is turned into a DownloadException here.
                        if (!extractedDir.renameTo(oldTarget)) {
                            throw new DownloadException(StringResolver.getInstance().getString(this.context, "oops", R.string.oops));
                        }
                        postComplete(targetFolder);
                        return;
                    }
                }
            }
            // Reached when the content type is not a zip or when extract() returns null.
            throw new DownloadException(StringResolver.getInstance().getString(this.context, "oops", R.string.oops));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Copies the stream in 4096-byte chunks and counts the bytes written. Read or write failures
     * are recorded in log, not thrown.
     */
    public final void writeToFile(File file, InputStream inputStream, long totalLength) {
        long written = 0;
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer, 0, 4096);
                if (read < 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                written += read;
                if (totalLength > 0) {
                    System.currentTimeMillis();
                    // Fires once per chunk whenever totalLength is positive, so a 1 MB body gives
                    // about 256 events. Each event carries the item index, version and JSON, not
                    // byte counts.
                    this.listener.onDownloadEvent(this.context, 1, this.itemIndex, this.assetVersion, this.assetJson);
                }
            }
            StringBuilder sb = this.log;
            sb.append(", zip path: " + file + ", ");
            sb.append(", dlength : " + written);
        } catch (Exception e) {
            this.log.append(", Error msg while writing:  d.length: " + written + ", exception: " + e.getMessage() + ", local msg: "
                    + e.getLocalizedMessage());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked at run time, so the original throwable leaves
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(th) and
        // end the branch.
        throw (T) thrown;
    }
}
