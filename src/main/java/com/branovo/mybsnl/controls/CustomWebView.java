/*
 * WebView that holds the activity, fragment and dialog callback of its host and builds request
 * headers from the shared header provider and the stored language preference. Dialog results are
 * passed on to the callback given to setDialogCallback. setActivity must be called before
 * getHeaders or getLCode, because both read the activity field.
 */
package com.branovo.mybsnl.controls;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.HeaderMap;
import app.core.HeaderProvider;
import app.core.PermissionHelper;
import app.core.PrefsStore;

import com.branovo.mybsnl.activities.MyBSNL;

import app.callbacks.DialogCallback;

public class CustomWebView extends WebView implements DialogCallback, PermissionHelper.PermissionCallback {
    public Activity activity;
    public Fragment fragment;
    public DialogCallback dialogCallback;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Casts the result of clone() on the provider's headers for activity, adds channel ODP and the
     * language code from getLCode, and removes Content-Type; a CloneNotSupportedException goes to
     * the caller.
     */
    private HeaderMap getHeaders() throws CloneNotSupportedException {
        HeaderMap headerMap = (HeaderMap) HeaderProvider.getInstance().buildHeaders(activity).clone();
        headerMap.put("X-IMI-CHANNEL", "ODP");
        headerMap.put("X-IMI-LANGUAGE", getLCode());
        headerMap.remove("Content-Type");
        return headerMap;
    }

    /**
     * The permission result is received and nothing is done with it.
     */
    @Override
    public final void onPermissionResult(int requestCode) {

    }

    @Override
    public final void onPositive(int eventId, Object extras) {
        try {
            // Exceptions from the delegate are swallowed here. In onNegative they propagate to
            // the caller.
            if (dialogCallback != null) dialogCallback.onPositive(eventId, extras);
        } catch (Exception e) {
        }
    }

    /**
     * Ignores its argument, as setSupportFragmentManager, setProgressBar and setOoredooActivity
     * also do.
     */
    public void setIBrowserRedirect(BrowserRedirect iBrowserRedirect) {

    }

    @Override
    public final void onNegative(int actionId, Object extras) {
        if (dialogCallback != null) dialogCallback.onNegative(actionId, extras);
    }

    /**
     * Always returns null.
     */
    public ValueCallback<Uri> getmUploadMessage() {
        return null;
    }

    /**
     * Returns the stored language unless it is blank after trimming, in which case it returns en;
     * for example, "  " gives en and "hi" gives hi.
     */
    public String getLCode() {
        String lCode = PrefsStore.getInstance(activity).getString("language");
        if (lCode.trim().length() > 0) {
            return lCode;
        } else {
            return "en";
        }
    }

    public void setmFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getmFragment() {
        return fragment;
    }

    public void setSupportFragmentManager(FragmentManager fm) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Exception e) {
            // A device without a WebView provider is tolerated
            if (e.getMessage() != null && e.getMessage().contains("Failed to load WebView provider: No WebView installed")) {
                return;
            }
            // Any other failure is rethrown unchanged.
            throw e;
        }
    }

    public void setProgressBar(ProgressBar progressBar) {

    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public void setOoredooActivity(MyBSNL activity) {
    }

    public interface BrowserRedirect {
    }
}
