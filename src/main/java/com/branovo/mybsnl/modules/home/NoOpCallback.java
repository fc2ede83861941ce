package com.branovo.mybsnl.modules.home;

import td.DialogCallback;

/**
 * Dialog callback that ignores both dismiss and cancel events.
 */
public final class NoOpCallback implements DialogCallback {
    @Override
    public void onDialogDismiss(int status, Object identifier) {
    }

    @Override
    public void onDialogCancel(int requestCode, Object data) {
    }
}
