/*
 * Extracts every entry of a ZIP file into destDir, copying files through an 8 KB buffer and
 * creating folders as needed. extract() returns the folder, or null when an entry points outside
 * it or when any read or write fails.
 */
package archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a downloaded or bundled ZIP into a folder. */
public final class ZipExtractor {
    public final File zipFile;
    public final String destDir;

    public ZipExtractor(File zipFile, String destDir) {
        this.zipFile = zipFile;
        this.destDir = destDir;
    }

    /** The folder the entries went to, or null when the archive could not be unpacked. */
    public File extract() {
        File dest = new File(destDir);
        try (InputStream in = new FileInputStream(zipFile); ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator stops a sibling such as "/data/out2" from passing the check
            // against "/data/out".
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName());
                // An entry that would land outside the folder is refused.
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Entries written before this one stay on disk.
                    return null;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the parent folders for files whose directory entry comes later or not at
                // all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, which ends this copy.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return dest;
        } catch (Exception e) {
            return null;
        }
    }
}
