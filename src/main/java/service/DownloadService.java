/*
 * Runs asset installs on one background thread, in the order they were queued, with at most one
 * waiting or running install per DownloadInfo key. Callers and the worker thread both use the
 * pending set, so each touches it only while holding this object's lock.
 */
package service;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import installer.AssetInstaller;
import model.DownloadInfo;

/** Installs unpacked assets one after another in the background; an asset already queued is not queued twice. */
public final class DownloadService {
    public static DownloadService instance;

    public final Context context;
    public final ExecutorService queue = Executors.newSingleThreadExecutor();
    public final HashSet<String> pending = new HashSet<>();

    public DownloadService(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void enqueue(DownloadInfo info) {
        // add returns false for a key that is already queued or installing, so a second request
        // for that key is dropped instead of running twice.
        if (!pending.add(info.key)) {
            return;
        }
        queue.execute(() -> {
            AssetInstaller.install(context, new File(info.sourcePath), info, false);
            // The key is removed only after install returns, which lets the same asset be queued
            // again later.
            synchronized (this) {
                pending.remove(info.key);
            }
        });
    }
}
