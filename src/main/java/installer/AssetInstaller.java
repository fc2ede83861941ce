/*
 * Moves each top-level entry of srcDir into the asset's target folder, first removing anything of
 * the same name there, and then optionally deletes the extraction folder. The target is
 * info.targetPath when set, otherwise info.targetDir under the app's files folder.
 */
package installer;

import android.content.Context;

import java.io.File;

import model.DownloadInfo;

/** Moves the unpacked files of an asset into its folder, replacing what was there. */
public final class AssetInstaller {

    public static void install(Context context, File srcDir, DownloadInfo info, boolean keepSource) {
        File target = info.targetPath != null ? new File(info.targetPath) : new File(context.getFilesDir(), info.targetDir);
        target.mkdirs();
        File[] files = srcDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(target, file.getName());
                delete(dest);
                file.renameTo(dest);
            }
        }
        if (!keepSource && info.extractDir != null) {
            delete(new File(context.getFilesDir(), info.extractDir));
        }
    }

    /**
     * Works depth-first because File.delete fails on a folder that still has children. A plain
     * file has no children, so listFiles returns null and the file is deleted directly.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
