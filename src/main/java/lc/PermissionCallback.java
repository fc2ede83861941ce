/*
 * Holds the fragment and bitmap from the permission request, so the answer can save that same
 * snapshot. The fragment must be a DownloadReceiptFragment, because onPermissionResult casts it.
 */
package lc;

import android.graphics.Bitmap;

import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.DownloadReceiptFragment;

import app.core.PermissionHelper;

/**
 * Storage permission answer for a receipt snapshot (DeferredAction kind 3): once granted, the
 * receipt fragment saves the bitmap to the gallery.
 */
public final class PermissionCallback implements PermissionHelper.PermissionCallback {
    public final BaseFragment fragment;
    public final Bitmap bitmap;
    public final int kind;

    public PermissionCallback(BaseFragment fragment, Bitmap bitmap, int kind) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void onPermissionResult(int requestCode) {
        // A null bitmap makes the answer do nothing. Neither requestCode nor kind is read.
        if (bitmap != null) {
            ((DownloadReceiptFragment) fragment).saveBitmapToGallery(bitmap);
        }
    }
}
