/*
 * Dialog callback whose positive and negative handlers do nothing, used for alerts that only need
 * dismissing.
 */
package com.branovo.mybsnl.modules.home;

import app.callbacks.DialogCallback;

public final class NoOpCallback implements DialogCallback {
    @Override
    public void onPositive(int status, Object identifier) {
    }

    @Override
    public void onNegative(int requestCode, Object data) {
    }
}
