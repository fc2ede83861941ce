/*
 * Application class that installs MultiDex, wraps the default uncaught exception handler in a
 * CrashHandler, and watches every activity's lifecycle. The callbacks keep two pieces of shared
 * state. foregroundActivity is the last started BaseActivity. myBsnlVisible is a flag that
 * Deeplinking reads to see whether MyBSNL is up. initialize sets up an InstallUpdateTracker once,
 * and the start and destroy callbacks then add or drop its install listener as activities come and
 * go.
 */
package com.branovo.mybsnl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.branovo.mybsnl.activities.MyBSNL;

import app.tasks.CompletionListener;
import app.ui.BaseActivity;
import app.ui2.InstallUpdateTracker;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import org.json.JSONObject;

public class BSNLApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static final int zeroValue;

    static {
        zeroValue = 0;
    }

    public BaseActivity foregroundActivity;
    public InstallUpdateTracker startupHelper;
    public boolean myBsnlVisible;

    /**
     * The tracker is built only on the first call, so e and o are ignored on later calls. Each
     * call registers the install listener and asks the update manager for update info. The success
     * result goes to a CompletionListener on the main thread, together with l.
     */
    public final void initialize(boolean e, JSONObject o, boolean l) {
        if (startupHelper == null) {
            startupHelper = new InstallUpdateTracker(getApplicationContext(), e, o);
        }
        startupHelper.updateManager.registerListener(startupHelper.installListener);
        Task<AppUpdateInfo> asyncResult = startupHelper.updateManager.getAppUpdateInfo();
        asyncResult.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new CompletionListener(startupHelper,l,4));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if(activity instanceof MyBSNL)
            myBsnlVisible = true;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if(activity instanceof MyBSNL)
            myBsnlVisible = true;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The listener is dropped only when the destroyed activity is the last started
        // BaseActivity, so destroying a screen in the background leaves it in place.
        if(startupHelper != null && foregroundActivity == activity){
            if(startupHelper.updateManager != null) {
                startupHelper.updateManager
                        .unregisterListener(startupHelper.installListener);
            }
        }
        if(activity instanceof MyBSNL)
            myBsnlVisible = false;
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if(activity instanceof BaseActivity)
            foregroundActivity = (BaseActivity) activity;
        // Removing and then adding the listener on every start puts it back on the manager while
        // an activity is in front, even after a destroy dropped it.
        if (startupHelper != null) {
            if(startupHelper.updateManager != null) {
                startupHelper.updateManager
                        .unregisterListener(startupHelper.installListener);
            }
            if(startupHelper.updateManager != null) {
                startupHelper.updateManager.registerListener(startupHelper.installListener);
            }
        }
        if(activity instanceof MyBSNL)
            myBsnlVisible = true;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if(activity instanceof MyBSNL)
            myBsnlVisible = true;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if(activity instanceof MyBSNL)
            myBsnlVisible = false;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super.attachBaseContext because MultiDex needs the base context to load
        // the secondary dex files before other app classes are used.
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Any failure here is ignored so the app still starts. The previous default handler is
        // handed to CrashHandler.
        try {
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new app.crash.CrashHandler(defaultHandler));
        } catch (Exception e) {
        }
    }
}
