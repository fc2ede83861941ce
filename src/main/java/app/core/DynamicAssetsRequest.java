/*
 * Holds one asset download's settings together with its outcome. DynamicAssetsManager reads the
 * fields when it starts the download and writes status just before calling the callback, so status
 * stays -1 until the first event for this uniqueId arrives. getFolderPath names both the folder on
 * disk and the PrefsStore keys used for this asset.
 */
package app.core;

import org.json.JSONObject;

/**
 * This simple class holds all the information regarding asset download
 */
public final class DynamicAssetsRequest {

    /**
     * Variable for storing status of this download
     */
    public int status = -1;

    /**
     * Variable for storing id of this asset
     */
    public int uniqueId;

    /**
     * Variable for storing folder name of this download
     */
    public String folderName;

    /**
     * Variable for storing download link of this download
     */
    public String downloadLink;

    /**
     * Variable for storing partial download link of this download
     */
    public String partialDownloadLink;

    /**
     * Variable for custom file name
     */
    public String fileName;

    /**
     * Variable for storing server timestamp for this download
     */
    public String serverTimeStamp;

    /**
     * Variable handed to the downloader when the download is started
     */
    public boolean askUserToDownload;

    /**
     * Variable for marking this item as a partial download
     */
    public boolean partialDownload;

    /**
     * Variable that holds the sub path checked for the downloaded asset
     */
    public String fileSubPath;

    /**
     * Variable for storing callback for this download
     */
    public DynamicAssetsManager.DownloadCallback callback;

    /**
     * Variable for storing extra parameters for this request
     */
    public JSONObject requestJson;

    /**
     * Returns the folder path of the current download
     *
     * @return the folder path of the current download
     */
    public String getFolderPath() {
        // Plain concatenation with no separator: folderName "icons" with uniqueId 7 gives
        // "icons7", and a null folderName gives "null7".
        return folderName + uniqueId;
    }

    @Override
    public String toString() {
        return "DynamicAssetsRequest{" + "mStatus=" + status + ", mUniqueId=" + uniqueId + ", mFolderName='" + folderName + '\'' + ", mDownloadLink='" + downloadLink + '\'' + ", mPartialDownloadLink='" + partialDownloadLink + '\'' + ", mFileName='" + fileName + '\'' + ", mServerTimeStamp='" + serverTimeStamp + '\'' + ", askUserToDownload=" + askUserToDownload + ", partialDownload=" + partialDownload + ", mFileSubPath='" + fileSubPath + '\'' + ", mCallback=" + callback + ", mRequestJson=" + requestJson + '}';
    }
}
