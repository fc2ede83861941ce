/*
 * Starts FileDownloader jobs for asset requests and routes the downloader's status events back to
 * the requests in mRequests. A request must be in the list before its download reports, since
 * events are matched only by uniqueId. Each matching request gets status 0 on success, or -1 or 1
 * on failure, and then its callback. On success, PrefsStore records the folder path as present
 * and, except for type 2, stores the server timestamp under the folder path plus "_local".
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.download.FileDownloader;
import app.listeners.DownloadListener2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Downloads dynamic assets and reports the result to the matching requests.
 */
public final class DynamicAssetsManager implements DownloadListener2 {

    public static DynamicAssetsManager instance;

    /**
     * Matched by uniqueId; several entries may share one id and markDownloaded and markFailed
     * notify all of them, while null entries are skipped.
     */
    public final ArrayList<DynamicAssetsRequest> mRequests = new ArrayList<DynamicAssetsRequest>();

    public void onDownloadEvent(final Context context, final int status, final int type, final int uniqueId, final JSONObject extras) {
        try {

            switch (status) {
                // A type 1 event is ignored. Otherwise the first matching request whose file is
                // already on disk is marked 0 and notified, and the return stops other matches
                // from being told. If none is found, all matches fail with -1.
                case -1: {
                    // the asset may already be on disk
                    if (type == 1) {
                        return;
                    }
                    for (final DynamicAssetsRequest item : mRequests) {
                        if (item == null || item.uniqueId != uniqueId) continue;

                        if (isAssetPresent(context, item.getFolderPath(), item.fileSubPath)) {
                            item.status = 0;
                            item.callback.onComplete();
                            return;

                        }
                    }
                    markFailed(-1, uniqueId, extras);
                    break;
                }
                // 0 and 5 are both handled as success.
                case 0:
                case 5: {
                    markDownloaded(context, type, uniqueId, status);
                    break;
                }
                // Same rule as -1: a type 1 event is ignored, otherwise every match fails with
                // status 1.
                case 1: {
                    if (type == 1) {

                        return;
                    }
                    markFailed(1, uniqueId, extras);
                    break;
                }
            }

        } catch (final Exception ignored) {
        }
    }

    public void markDownloaded(Context context, int type, int uniqueId, int status) {
        for (final DynamicAssetsRequest item : mRequests) {
            if (item == null || item.uniqueId != uniqueId) continue;

            item.status = 0;
            if (type != 2) {
                // Example: folderName "icons" and uniqueId 7 store the timestamp under
                // "icons7_local" and true under "icons7".
                PrefsStore.getInstance(context).putString(item.getFolderPath() + "_local", item.serverTimeStamp);

            }
            PrefsStore.getInstance(context).putBoolean(item.getFolderPath(), true);
            item.callback.onComplete();
        }
    }

    public void markFailed(int status, int uniqueId, JSONObject extras) {
        for (final DynamicAssetsRequest item : mRequests) {
            if (item == null || item.uniqueId != uniqueId) continue;
            item.status = status;
            item.callback.onComplete();
        }
    }

    public void startDownload(final Context context, final DynamicAssetsRequest request, final int type, final StringBuilder log) {
        try {
            String fileName = request.fileName;
            // The key joins name and id, e.g. "pack.zip" with 12 gives "pack.zip12"; a key already
            // present makes this call return without starting anything.
            if (FileDownloader.startedDownloads.contains(fileName + request.uniqueId)) {
                return;
            }
            final String folderPath = "/assets/(DYNPATH)/".replace("(DYNPATH)", request.getFolderPath());
            // The temp folder name is the folder path followed by "temp", e.g.
            // "/assets/icons7temp/".
            final String folderPathTemp = "/assets/(DYNPATH)temp/".replace("(DYNPATH)", request.getFolderPath());
            final FileDownloader downloader = new FileDownloader(context, this);
            downloader.installMode = type;
            downloader.itemIndex = -1;
            downloader.assetName = fileName;
            downloader.assetVersion = request.uniqueId;
            downloader.assetJson = request.requestJson;
            downloader.targetDir = folderPath;
            downloader.extractDir = folderPathTemp;
            downloader.log = log;
            downloader.queueInstall = request.askUserToDownload;
            String downloadUrl = request.downloadLink;
            // Only type 1 uses the partial link, and only when it is non-empty and not the literal
            // text "null".
            if (type == 1 && !TextUtils.isEmpty(request.partialDownloadLink) && !"null".equalsIgnoreCase(request.partialDownloadLink)) {
                downloadUrl = request.partialDownloadLink;
                downloader.partialDownload = true;
            }
            downloader.start(downloadUrl);
        } catch (final Exception ignored) {
        }
    }

    /**
     * The sub path is appended to the folder path with no separator, so it must begin with one to
     * name a file inside that folder; the path is resolved under getFilesDir, and any exception
     * yields false.
     */
    public boolean isAssetPresent(Context context, String folderPath, String fileSubPath) {
        try {
            final String tempPath = "/assets/(DYNPATH)/".replace("(DYNPATH)", folderPath + fileSubPath);
            final File file = new File(context.getFilesDir(), tempPath);
            return file.exists();
        } catch (final Exception ignored) {
            return false;
        }
    }

    /**
     * Carries no status; the callee reads the request's status field, which is set just before
     * each call.
     */
    public interface DownloadCallback {

        void onComplete();
    }
}
