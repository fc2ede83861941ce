/*
 * Carries one cache write as a Runnable so it can be handed to whatever runs it later. Modes 3 and
 * 7 pass the key and value to ObjectFileCache.save, modes 4 and 8 serialize value.toString() into
 * a file here, and any other mode does nothing.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Objects;

public final class CacheTask implements Runnable {
    public final ObjectFileCache task;
    public final int mode;
    public final Context context;
    public final String key;
    public final Object value;

    public CacheTask(ObjectFileCache task, int mode, Context context, String key, Object value) {
        this.task = task;
        this.mode = mode;
        this.context = context;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(task);
        // Modes 3 and 7 go through the cache, modes 4 and 8 write the value to a file here.
        if (mode == 3 || mode == 7) {
            task.save(context, key, value);
            return;
        }
        if (mode != 4 && mode != 8) {
            return;
        }
        File dir = context.getDir("cachefiles", 0);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the decimal hashCode of the key, so the key "a" is stored as file 97. A
        // null key throws here, outside the try.
        File file = new File(dir, String.valueOf(key.hashCode()));
        try (FileOutputStream stream = new FileOutputStream(file.getAbsolutePath());
             ObjectOutputStream out = new ObjectOutputStream(stream)) {
            // Only the string form is written, so a reader gets back a String, not the original
            // object. Write failures are swallowed and the caller sees no error.
            out.writeObject(value.toString());
            out.flush();
        } catch (Exception e) {
        }
    }

}
