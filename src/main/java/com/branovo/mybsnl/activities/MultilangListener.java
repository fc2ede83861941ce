/*
 * Implements the assets download callback with a completion handler that does nothing.
 */
package com.branovo.mybsnl.activities;

import app.core.DynamicAssetsManager;

public final class MultilangListener implements DynamicAssetsManager.DownloadCallback {
    @Override
    public final void onComplete() {
    }
}
