/*
 * Runs CacheTask synchronously to show which ObjectFileCache store each mode writes to. Mode 3
 * writes the store that read() reads, mode 4 writes the one that readFromCacheDir reads, and mode
 * 1 writes neither. Each key is then looked up in both stores to show it landed in only one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectFileCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ObjectFileCache cache = new ObjectFileCache();

    @Test
    public void cacheTaskWritesWhatTheCacheReadsBackByMode() {
        new CacheTask(cache, 3, context, "getprofile", "{\"name\":\"a\"}").run();
        new CacheTask(cache, 4, context, "topbanners", "[1,2]").run();
        assertEquals("{\"name\":\"a\"}", cache.read(context, "getprofile"));
        assertEquals("[1,2]", cache.readFromCacheDir(context, "topbanners"));
        assertNull(cache.readFromCacheDir(context, "getprofile"));
        assertNull(cache.read(context, "topbanners"));
    }

    @Test
    public void otherModesWriteNothing() {
        // Mode 1 is not a write mode, so both reads stay empty.
        new CacheTask(cache, 1, context, "getdashboard", "x").run();
        assertNull(cache.read(context, "getdashboard"));
        assertNull(cache.readFromCacheDir(context, "getdashboard"));
    }
}
