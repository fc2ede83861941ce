/*
 * A Runnable that carries a target, an argument and a kind code; run() switches on kind to do one
 * deferred action. The actions are: removing an image from a bottom navigation container,
 * forwarding a menu selection, replacing a list sheet's items, rendering a receipt view to a
 * bitmap before asking for storage permission, and reporting downloader or uploader results.
 * Target and argument are cast according to kind, so a caller that pairs them with the wrong kind
 * gets a ClassCastException when run() executes. Any kind other than 0 to 6 reaches the default
 * branch, which treats the target as an ImageUploader.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branovo.mybsnl.controls.CircleBottomNavigation;
import com.branovo.mybsnl.modules.BaseFragment;
import com.branovo.mybsnl.modules.DownloadReceiptFragment;

import lc.PermissionCallback;

import org.json.JSONArray;

import app.adapters.BottomSpinnerAdapter;

import com.google.android.material.navigation.NavigationBarView;

import app.download.FileDownloader;
import app.download.ImageUploader;

import app.dialogs.SearchableListSheet;

public final class DeferredAction implements Runnable {
    public final Object argument;
    public final int kind;
    public final Object target;

    /**
     * The parameter order is target, argument, kind; the fields are final, so a queued action
     * cannot be changed after construction.
     */
    public DeferredAction(Object target2, Object argument2, int kind2) {
        this.kind = kind2;
        this.target = target2;
        this.argument = argument2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CircleBottomNavigation circleBottomNavigation = (CircleBottomNavigation) this.target;
                ImageView imageView = (ImageView) this.argument;
                circleBottomNavigation.containerLayout.removeView(imageView);
                return;
            case 1:
                CircleBottomNavigation circleBottomNavigation2 = (CircleBottomNavigation) this.target;
                MenuItem menuItem = (MenuItem) this.argument;
                NavigationBarView.OnItemSelectedListener itemSelectedListener = circleBottomNavigation2.onItemSelectedListener;
                // With no listener set, the selection is dropped without error.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onNavigationItemSelected(menuItem);
                    return;
                }
                return;
            case 2:
                SearchableListSheet searchableListSheet = (SearchableListSheet) this.target;
                JSONArray jSONArray = (JSONArray) this.argument;
                BottomSpinnerAdapter bottomSpinnerAdapter = searchableListSheet.adapter;
                // The adapter's whole item array is replaced and then notifyDataSetChanged runs,
                // so every row rebinds.
                bottomSpinnerAdapter.items = jSONArray;
                bottomSpinnerAdapter.notifyDataSetChanged();
                return;
            case 3:
                BaseFragment downloadReceiptFragment = (DownloadReceiptFragment) this.target;
                View receiptView = (LinearLayout) this.argument;
                // Render the receipt view into a bitmap, then save it once storage permission is granted.
                Bitmap bitmap;
                try {
                    // Bitmap.createBitmap throws when the width or height is zero, for example
                    // when the view has not been laid out yet. The catch then leaves bitmap null,
                    // and the permission request below still runs, passing that null.
                    bitmap = Bitmap.createBitmap(receiptView.getWidth(), receiptView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The background is drawn first so that the view's own drawing lands on top of
                    // it; a view with no background gets the canvas filled with the color value -1
                    // instead.
                    if (receiptView.getBackground() != null) {
                        receiptView.getBackground().draw(canvas);
                    } else {
                        canvas.drawColor(-1);
                    }
                    receiptView.draw(canvas);
                } catch (Exception e) {
                    bitmap = null;
                }
                // The permission callback is built with kind 3 and carries the fragment and the
                // bitmap; 1 is passed as the request code.
                downloadReceiptFragment.activity.getDialogState().requestPermission(downloadReceiptFragment.activity,
                        "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback(downloadReceiptFragment, bitmap, 3), 1);
                return;
            case 4:
                FileDownloader fileDownloader = (FileDownloader) this.target;
                // The event code is 5 only when queueInstall is true and installMode is 1;
                // otherwise it is 0. For example, queueInstall true with installMode 2 sends 0.
                fileDownloader.listener.onDownloadEvent(fileDownloader.context, (!fileDownloader.queueInstall || fileDownloader.installMode != 1) ? 0 : 5, fileDownloader.itemIndex, fileDownloader.assetVersion, fileDownloader.assetJson);
                return;
            case 5:
                ImageUploader imageUploader = (ImageUploader) this.target;
                Long[] lArr = (Long[]) this.argument;
                // The Long[] argument is reported with result code 1.
                imageUploader.listener.onResult(1, lArr);
                return;
            case 6:
                ImageUploader imageUploader2 = (ImageUploader) this.target;
                String str = (String) this.argument;
                // The String argument is reported with result code -1.
                imageUploader2.listener.onResult(-1, str);
                return;
            default:
                ImageUploader imageUploader3 = (ImageUploader) this.target;
                Object obj = this.argument;
                // Every other kind reports its argument unchanged with result code 0.
                imageUploader3.listener.onResult(0, obj);
                return;
        }
    }
}
