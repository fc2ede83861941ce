/*
 * Saves the string form of a value as a Java-serialized file in the app's private files directory,
 * named after the key's hash code. Values are read back by key from there, or from the private
 * "cachefiles" directory, which save itself never writes. deleteCacheFiles clears both places by
 * removing only files whose names look like such hash codes.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectFileCache {
    public static ObjectFileCache instance;

    public final void save(Context context, String key, Object value) {
        // The name is the key's hashCode in decimal ("a" gives "97"), so two keys with equal hash
        // codes share one file.
        String filename = String.valueOf(key.hashCode());
        // Uses internal file storage
        try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // Only the string form is stored, so read returns a String and not the original
            // object; any write failure, including a null value, is swallowed.
            oos.writeObject(value.toString());
            oos.flush();
        } catch (Exception e) {
            // write failures are ignored
        }
    }

    public final Object read(Context context, String key) {
        String filename = String.valueOf(key.hashCode());

        // A missing file returns null; exceptions only come from opening or reading an existing
        // file.
        if (!context.getFileStreamPath(filename).exists()) {
            return null;
        }

        try (FileInputStream fis = context.openFileInput(filename);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        } catch (Exception e) {
            // Read and deserialization errors reach the caller as they are, even though no throws
            // clause names them.
            throw rethrow(e);
        }
    }

    public final Object readFromCacheDir(Context context, String key) {
        File cacheFileRoot = context.getDir("cachefiles", Context.MODE_PRIVATE);
        File cachedFile = new File(cacheFileRoot, String.valueOf(key.hashCode()));

        if (!cachedFile.exists()) {
            return null;
        }

        try (FileInputStream fis = new FileInputStream(cachedFile);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return ois.readObject();
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /** Deletes the cached replies: the files named by a key's hash, in both cache places. */
    public static void deleteCacheFiles(Context context) {
        File[][] places = {context.getFilesDir().listFiles(), context.getDir("cachefiles", Context.MODE_PRIVATE).listFiles()};
        for (File[] files : places) {
            // listFiles returns null when a directory can't be listed, and that case is treated as
            // empty.
            for (File file : files == null ? new File[0] : files) {
                // The pattern matches an optional minus sign followed by digits, which is what a
                // hash-code name looks like, e.g. "-12345"; all other files are kept.
                if (file.isFile() && file.getName().matches("-?\\d+")) {
                    file.delete();
                }
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
