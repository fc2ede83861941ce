/*
 * A plain holder. AssetInstaller prefers targetPath over targetDir and deletes extractDir when
 * told to.
 */
package model;

/** Where an unpacked asset goes: folders under the app's files, or full paths when the install is queued. */
public final class DownloadInfo {
    public String targetDir;
    public String extractDir;
    public String targetPath;
    public String sourcePath;
    public String key;
}
