/*
 * Runs one of three jobs for a FileDownloader, chosen by type: fetching the asset from its URL,
 * installing the asset from a zip bundled in the app's assets, or reporting an event to the
 * listener. The download path checks the network, opens the connection and hands it to the
 * downloader's handleResponse, posting a localized error on any failure. The bundled path copies
 * the zip into internal storage, extracts it into the extract directory and moves that directory
 * to the target directory before posting completion. If any step of the bundled path throws, it
 * falls back to starting a normal download from url. Both paths report through the downloader's
 * postError, postComplete and its shared log buffer.
 */
package app.download;

import android.content.res.AssetManager;

import app.core.DynamicAssetsManager;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import telemetry.DownloadTelemetry;

import archive.ZipExtractor;

public final class DownloadRunnable implements Runnable {
    public final int type;
    public final FileDownloader task;
    /**
     * Source of the download for type 0, and the fallback download for type 1 when installing the
     * bundled asset fails.
     */
    public final String url;

    public DownloadRunnable(FileDownloader fileDownloader, String link, int runnableState) {
        this.type = runnableState;
        this.task = fileDownloader;
        this.url = link;
    }

    @Override
    public void run() {
        // type 0 downloads the URL, 1 unpacks the bundled asset archive, anything else notifies the listener
        switch (type) {
            case 0:
                FileDownloader task = this.task;
                String url = this.url;
                HttpURLConnection connection = null;


                try {
                    // Without a network no connection is attempted; the error is posted and the
                    // finally block still runs, because a return inside try always passes through
                    // finally.
                    if (!task.isNetworkAvailable()) {
                        task.postError(StringResolver.getInstance().getString(task.context, "wautpyrattptaas", R.string.wautpyrattptaas));
                        return;
                    }

                    connection = task.openConnection(url);
                    if (connection == null) {
                        // Elapsed time is measured from the downloader's requestStartTime; -1 is
                        // passed as the last telemetry value on both failure paths.
                        DownloadTelemetry.logFailure(new Exception("Connection Object is Null"), url, System.currentTimeMillis() - task.requestStartTime, -1);
                        task.postError(StringResolver.getInstance().getString(task.context, "oswwptaas", R.string.oswwptaas));
                        return;
                    }
                    // Set just before handleResponse so the timestamp marks when the connection
                    // became available.
                    task.progressUpdateTime = System.currentTimeMillis();
                    task.handleResponse(connection);
                } catch (Exception e) {
                    DownloadTelemetry.logFailure(e, url, System.currentTimeMillis() - task.requestStartTime, -1);
                    task.postError(StringResolver.getInstance().getString(task.context, "oswwptaas", R.string.oswwptaas));
                    // Removes whatever deleteDownloadedFiles covers so a failed attempt does not
                    // leave partial output.
                    task.deleteDownloadedFiles();
                    task.log.append(", Error msg: " + e.getMessage() + ", local msg: " + e.getLocalizedMessage());
                } finally {
                    try {
                        // The key is assetName followed by assetVersion, e.g. "offers" and 3 give
                        // "offers3"; removing it here clears this download's entry on every exit
                        // path, including the early returns.
                        FileDownloader.startedDownloads.remove(task.assetName + task.assetVersion);
                    } catch (Exception ignored) {
                    }
                    // Receives null when openConnection returned null or was never reached.
                    task.closeConnection(connection);
                }


                break;
            case 1:
                FileDownloader task1 = this.task;
                String url1 = this.url;
                try {
                    AssetManager am = task1.context.getAssets();
                    File folder1 = new File(task1.context.getFilesDir(), "/assets/download/");
                    if (!folder1.exists()) {
                        folder1.mkdirs();
                    }
                    // The copy keeps assetName's case while the bundled asset is opened in lower
                    // case, e.g. assetName "Offers" reads offers.zip and writes Offers.zip.
                    File target = new File(folder1.getAbsolutePath(), task1.assetName + ".zip");
                    final int bufferSize = 1024;
                    // A missing bundled asset makes open throw, which lands in the catch below and
                    // starts a network download instead.
                    try (InputStream inputStream = am.open(task1.assetName.toLowerCase() + ".zip"); OutputStream outputStream = new FileOutputStream(target)) {
                        byte[] buffer = new byte[bufferSize];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }

                    File folder = new File(task1.context.getFilesDir(), task1.extractDir + "/" + task1.assetName.toLowerCase());
                    // Clears earlier contents of this asset's extract folder before unzipping into
                    // it.
                    task1.deleteRecursively(folder);
                    task1.log.append(target + "unziping to " + folder.getAbsolutePath() + ", ");
                    ZipExtractor zipper = new ZipExtractor(target, folder.getAbsolutePath());
                    // When extract returns null none of the steps below run: no completion is
                    // posted and no fallback download starts.
                    if (zipper.extract() != null) {
                        task1.deleteRecursively(target);

                        // The asset's old folder under targetDir is removed before the move.
                        File bfolder = new File(task1.context.getFilesDir(), task1.targetDir + "/" + task1.assetName.toLowerCase());
                        if (bfolder.exists()) {
                            task1.deleteRecursively(bfolder);
                        }

                        bfolder = new File(task1.context.getFilesDir(), task1.targetDir);
                        File fromFile = new File(task1.context.getFilesDir(), task1.extractDir);
                        // The whole extractDir is renamed to targetDir, so the asset ends up at
                        // targetDir followed by the lower-cased asset name.
                        fromFile.renameTo(bfolder);

                        task1.log.append("unzip success, ");
                        task1.postComplete(bfolder);
                    }
                } catch (Exception e) {
                    task1.log.append("Error msg: " + e.getMessage() + ", copy asset failed so, downloading");
                    task1.start(url1);
                }
                break;
            default:
                // The listener must be a DynamicAssetsManager or the cast throws; the event code
                // -1 is sent together with the downloader's item index, version and asset JSON.
                FileDownloader task2 = this.task;
                ((DynamicAssetsManager) task2.listener).onDownloadEvent(task2.context, -1, task2.itemIndex, task2.assetVersion, task2.assetJson);
                break;
        }
    }
}
