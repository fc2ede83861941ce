/*
 * Bundles many unrelated deferred actions behind one Runnable. The constructor stores a payload
 * and an integer kind, and run() casts the payload to the type that kind expects and performs a
 * single action on it. The payload's real type must match its kind, or the cast throws
 * ClassCastException when run() executes. Kind 3 and any value without its own case fall through
 * to the default branch, which scans installed packs and submits their info.
 */
package ui;

import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.widget.m_2;

import async.AsyncResult;

import measurement.ForegroundEvent;
import measurement.MeasurementContext;
import measurement.MeasurementManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.Executor;

import locks.TimeoutLock;

import logging.ResultLogger;

import work.PendingTask;
import work.TaskHolder;
import work.Worker;
import work.TaskSink;

import packs.AssetPackService;
import packs.PackLocation;
import packs.PackRequest;
import packs.PackStorage;

import status.StatusResult;

// Runs one of several small tasks, chosen by kind, on the given payload.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Wrapping constructor: kind 5 makes run() reset the thread priority and then call the given
     * runnable.
     */
    public DispatchRunnable(Runnable payload){
        this.kind = 5;
        this.payload = payload;
    }

    @Override
    public final void run() {
    switch (this.kind) {
      case 0:
        FlushTask flushTask = (FlushTask) this.payload;
        flushTask.flush();
        return;
      case 1:
        ((callbacks.ErrorCallback) this.payload).onError(new IOException("TIMEOUT"));
        return;
      case 2:
        ((Worker) this.payload).process();
        return;
      case 4:
     PendingTask pendingTask = ((TaskHolder) this.payload).pending;
     // The pending task must also implement TaskSink, or this cast fails; it receives status code
     // 4 with both other fields null.
     StatusResult statusResult = new StatusResult(4, null, null);
        ((TaskSink) pendingTask).onResult(statusResult);
            return;
      case 5:
        // Priority 0 is the default thread priority, so the wrapped task does not inherit a raised
        // or lowered priority from whichever thread runs it.
        Process.setThreadPriority(0);
        Runnable runnable = (Runnable) this.payload;
        runnable.run();
          return;
      case 6:
     ForegroundEvent foregroundEvent = (ForegroundEvent) this.payload;
     m_2 holder = foregroundEvent.owner;
        long j = foregroundEvent.timestamp;
        long j2 = foregroundEvent.elapsedTime;
        MeasurementContext eventFlusher = (MeasurementContext) holder.v;
        eventFlusher.ensureReady();
        ((MeasurementManager) eventFlusher.manager).logger().verbose.log("Application going to the background");
        ((MeasurementManager) eventFlusher.manager).preferences().backgroundFlag.set(true);
        Bundle bundle = new Bundle();
        // The "_ab" event below is logged with timestamp j and an empty bundle whether or not this
        // branch runs; the branch only adds the timer cancel and a tracker update with the elapsed
        // time.
        if (!((MeasurementManager) eventFlusher.manager).settings.isEnabled()) {
          eventFlusher.tracker.timer.cancel();
          eventFlusher.tracker.update(false, false, j2);
        }
        ((MeasurementManager) eventFlusher.manager).events().logEvent("auto", "_ab", j, bundle);
          return;
      case 7:
        TimeoutLock timeoutLock = (TimeoutLock) this.payload;
        // The held check and both releases happen while holding the lock object's monitor, keeping
        // them in step with other code synchronized on the same object.
        synchronized (timeoutLock.lock) {
          if (timeoutLock.isHeld()) {
            String concat = String.valueOf(timeoutLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
            timeoutLock.releaseOnce();
            // If the lock is still held after one release, count is forced to 1 before releaseAll
            // is called.
            if (timeoutLock.isHeld()) {
              timeoutLock.count = 1;
              timeoutLock.releaseAll();
            }
          }
        }
          return;
      case 8:
        // A null listener is skipped; the read and the release both happen inside the holder's
        // lock.
        synchronized (((callbacks.LazyHolder) this.payload).lock) {
          Object obj = ((callbacks.LazyHolder) this.payload).listener;
          if (obj != null) {
            ((callbacks.Releasable) obj).release();
          }
        }
          return;
      case 9:
     PackStorage packStorage = (PackStorage) this.payload;
        Iterator it = packStorage.listPackDirectories().iterator();
        while (it.hasNext()) {
          File file = (File) it.next();
          // listFiles returns null when the path is not a readable directory, so such entries are
          // skipped entirely.
          if (file.listFiles() != null) {
            PackStorage.prune(file);
            long latestVersion = PackStorage.findVersion(file, false);
            // When the provider's version differs from the latest found here, an empty stale.tmp
            // is created in that version's subdirectory; for example, provider 12 and latest 10
            // give file/10/stale.tmp. A failed create is only logged.
            if (packStorage.versionProvider.get() != latestVersion) {
              File file2 = new File(new File(file, String.valueOf(latestVersion)), "stale.tmp");
              try {
                file2.createNewFile();
              } catch (IOException unused) {
                PackStorage.logger.warn("Could not write staleness marker.");
              }
            }
            // listFiles is called again after the earlier prune, so this pass sees the directory's
            // current entries.
            for (File file3 : file.listFiles()) {
              PackStorage.prune(file3);
            }
          }
        }
          return;
      default:
     // Builds a name-to-info map for every pack whose assets directory exists and submits it to
     // the service. On success a cleanup listener runs on the provided executor, and failures go
     // to the shared result logger.
     PackRequest packRequest = (PackRequest) this.payload;
        AssetPackService assetPackService = (AssetPackService) packRequest.serviceProvider.get();
        PackStorage packStorage2 = packRequest.storage;
        Objects.requireNonNull(packStorage2);
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        // An IOException, such as one from getCanonicalPath, ends the scan early, but packs
        // already collected are still submitted.
        try {
          Iterator it2 = packStorage2.listPackDirectories().iterator();
          while (it2.hasNext()) {
            File file4 = (File) it2.next();
            String packPath = packStorage2.packPath(file4.getName());
            PackLocation packLocation;
            // A pack is kept only when its path is non-null and its "assets" subdirectory exists;
            // otherwise its location stays null and it is left out of both maps.
            if (packPath != null) {
              File assetsDirectory = new File(packPath, "assets");
              if (assetsDirectory.isDirectory()) {
                packLocation = new PackLocation(packPath, assetsDirectory.getCanonicalPath());
              } else {
                PackStorage.logger.warn("Failed to find assets directory: %s", assetsDirectory);
                packLocation = null;
              }
            } else {
              packLocation = null;
            }
            if (packLocation != null) {
              hashMap2.put(file4.getName(), packLocation);
            }
          }
        } catch (IOException e2) {
          PackStorage.logger.warn("Could not process directory while scanning installed packs: %s", e2);
        }
        // Info is looked up only for names that passed the assets check, because this loop walks
        // the location map's keys.
        Iterator it3 = (hashMap2.keySet()).iterator();
        while (it3.hasNext()) {
          String str = (String) it3.next();
          hashMap.put(str, packStorage2.packInfo(str));
        }
     AsyncResult result = assetPackService.submit(hashMap);
        Executor executor = (Executor) packRequest.executorProvider.get();
        PackStorage packStorage3 = packRequest.storage;
        Objects.requireNonNull(packStorage3);
        result.addSuccessListener(executor, new listeners.PackCleanup(packStorage3, 7));
        result.addFailureListener((Executor) packRequest.executorProvider.get(), ResultLogger.INSTANCE);
          return;
    }
    }
}
