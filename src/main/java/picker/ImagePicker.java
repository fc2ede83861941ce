/*
 * Both entry points do nothing until cameraEnabled or galleryEnabled is set. The camera path asks
 * for the CAMERA permission first and tries again once it is granted. Both paths end in
 * handleActivityResult, which decodes, shrinks, saves and reports the image. Every failure is
 * swallowed, so the callback is simply not called.
 */
package picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branovo.mybsnl.activities.MyBSNL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.callbacks.ApiCallback;

/**
 * Takes a photo with the camera or picks one from the gallery for the profile picture. The chosen
 * image is scaled to at most maxSize pixels on its longer side, saved as a JPEG in the cache
 * folder, and handed to the callback as an Intent with the extras "filePath" and "fileName".
 * MyBSNL forwards its activity and permission results here.
 */
public final class ImagePicker {

    /**
     * The same code serves the camera permission request and the camera result, so both
     * onPermissionsResult and handleActivityResult match it.
     */
    public static final int REQUEST_CAMERA = 2101;
    public static final int REQUEST_GALLERY = 2102;

    public final MyBSNL activity;
    public final ApiCallback callback;
    public boolean cameraEnabled;
    public boolean galleryEnabled;
    /**
     * Longest allowed side in pixels. A value of 0 or less turns scaling off.
     */
    public int maxSize = 2048;
    public boolean cropEnabled;

    public ImagePicker(MyBSNL activity, ApiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void openCamera() {
        if (!cameraEnabled) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns without opening the camera. onPermissionsResult calls openCamera again once
            // the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // A missing camera or picker app raises an exception that is ignored, so the tap does
        // nothing.
        try {
            // Without an output Uri the camera app returns only a small bitmap in the "data"
            // extra, which handleActivityResult reads.
            activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), REQUEST_CAMERA);
        } catch (Exception ignored) {
        }
    }

    public void openGallery() {
        if (!galleryEnabled) return;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception ignored) {
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request, or an empty result array from an interrupted request, leaves the
        // camera closed.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without an Intent, is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        try {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // Camera results carry the bitmap itself, while gallery results carry a content
                // Uri whose stream is decoded.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                Uri uri = data.getData();
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            // Nothing decodable, such as an unreadable file, ends here without a callback.
            if (bitmap == null) return;
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (maxSize > 0 && longer > maxSize) {
                // The scale keeps the aspect ratio. A 4000 x 3000 photo with maxSize 2048 gets
                // scale 0.512 and becomes 2048 x 1536.
                float scale = (float) maxSize / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            // The timestamp gives each saved file its own name, so earlier picks in the cache
            // folder are not overwritten.
            String fileName = "profile_" + System.currentTimeMillis() + ".jpg";
            File file = new File(activity.getCacheDir(), fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent result = new Intent();
            result.putExtra("filePath", file.getAbsolutePath());
            result.putExtra("fileName", fileName);
            // The callback receives only the path and name of the saved JPEG, not the bitmap, so
            // it must open the file itself.
            callback.onItemClicked(result);
        } catch (Exception ignored) {
        }
    }
}
