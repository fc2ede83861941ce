/*
 * Turns one transaction, passed as JSON in the "data" argument, into a receipt image saved to the
 * device gallery, then leaves the screen. onViewCreated builds a JSONArray of {"key","value"} rows
 * with resolved labels and hands it to ReceiptAdapter for the list. It then posts a task on the
 * root view, so the capture runs after the current call returns. AppUtils.takeBitmap fills the
 * shared AppUtils.bitmap, saveBitmapToGallery writes that as a JPEG through MediaStore, and the
 * back stack is popped. Without a "data" argument nothing is shown or saved.
 */
package com.branovo.mybsnl.modules;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import ce.MediaScanCallback;
import app.adapters.ReceiptAdapter;
import app.core.StringResolver;
import app.util.AppUtils;

public class DownloadReceiptFragment extends BaseFragment {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Download Receipt Screen");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The toolbar is shown with -1 for every resource, an empty title and false flags, for
        // this capture-only screen.
        if (!isHidden())
            toolbarHost.showToolbar(-1, -1, "", -1, -1, -1, false, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_transation_receipt, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbarHost.showToolbar(-1, -1, "", -1, -1, -1, false, false);
        RecyclerView transactionHistoryRv = view.findViewById(R.id.rvItems);
        View linearLayout = view.findViewById(R.id.llRoot);
        // A grid with span 1 lays the rows out as a single column.
        transactionHistoryRv.setLayoutManager(new GridLayoutManager(activity, 1));
        Bundle args = getArguments();
        try {
            // Missing or malformed "data" ends in the catch below, which returns with an empty
            // list and no capture.
            if (args != null && args.getString("data") != null) {
                JSONObject item = new JSONObject(args.getString("data"));
                JSONArray jsonArray = new JSONArray();
                JSONObject newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "mobilenumber", R.string.mobilenumber));
                newObject.put("value", item.optString("tomsisdn"));
                jsonArray.put(newObject);
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "amountpaid", R.string.amountpaid));
                // The amount row starts as the currency-formatted price and is replaced below when
                // a discount applies.
                newObject.put("value", AppUtils.withCurrency(activity, item.optString("price")));
                try {
                    // Any discountprice that is non-empty and not "0" first sets the value to "-"
                    // plus the difference. Price 100 with discount 80 gives "-20". A positive
                    // discount then replaces that with "<del>" and the formatted 100, "</del> "
                    // and the formatted 80. A non-numeric discountprice reads as 0, leaving
                    // "-100".
                    if (!TextUtils.isEmpty(item.optString("discountprice")) && !item.optString("discountprice").equalsIgnoreCase("0")) {
                        int price = item.optInt("price");
                        int discountPrice = item.optInt("discountprice");
                        newObject.put("value", "-" + (price - discountPrice));
                        if (discountPrice > 0) {
                            newObject.put("value", "<del>" + AppUtils.withCurrency(activity, item.optString("price")) + "</del> " + AppUtils.withCurrency(activity, item.optString("discountprice")));
                        }
                    }
                } catch (Exception ignored) {
                }
                jsonArray.put(newObject);
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "dnt", R.string.dnt));
                newObject.put("value", item.optString("transdate"));
                jsonArray.put(newObject);
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "tid", R.string.tid));
                newObject.put("value", item.optString("tid"));
                jsonArray.put(newObject);
                // The receipt-number row appears only for type "PAYBILL" (any case) with a
                // non-empty "receiptnum".
                if (item.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {
                    if (item.optString("receiptnum").length() > 0) {
                        newObject = new JSONObject();
                        newObject.put("key", StringResolver.getInstance().getString(activity, "receiptid", R.string.receiptid));
                        newObject.put("value", item.optString("receiptnum"));
                        jsonArray.put(newObject);
                    }
                }
                // A percentage such as "15" shows as "15%", and "0" or an empty value adds no row.
                if (!item.optString("discountpercentage").isEmpty() && !item.optString("discountpercentage").equalsIgnoreCase("0")) {
                    newObject = new JSONObject();
                    newObject.put("key", StringResolver.getInstance().getString(activity, "discount", R.string.discount));
                    newObject.put("value", item.optString("discountpercentage") + "%");
                    jsonArray.put(newObject);
                }

                // The remaining rows are always added, with "" for any field missing from the
                // JSON.
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "mop", R.string.mop));
                newObject.put("value", item.optString("paymenttype"));
                jsonArray.put(newObject);
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "paymentStatus", R.string.paymentStatus));
                newObject.put("value", item.optString("statusdescription"));
                jsonArray.put(newObject);
                newObject = new JSONObject();
                newObject.put("key", StringResolver.getInstance().getString(activity, "rechargestatus", R.string.rechargestatus));
                newObject.put("value", item.optString("fulfillmentstatus"));
                jsonArray.put(newObject);
                ReceiptAdapter receiptAdapter = new ReceiptAdapter(jsonArray);
                transactionHistoryRv.setAdapter(receiptAdapter);
                // The capture waits for the posted task. The back stack is popped only when a
                // bitmap was produced, so a failed capture leaves the screen open.
                linearLayout.post(() -> {
                    AppUtils.takeBitmap(linearLayout);
                    if (AppUtils.bitmap != null) {
                        saveBitmapToGallery(AppUtils.bitmap);
                        activity.navController.popBackStack();
                    }
                });
            }

        } catch (Exception e) {
            return;
        }

    }

    public void saveBitmapToGallery(Bitmap bitmap) {
        // A null bitmap writes nothing and creates no gallery entry.
        if (bitmap == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        // The display name is "IMG_" followed by the current time in milliseconds, stored as a
        // JPEG.
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + Calendar.getInstance().getTimeInMillis());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // On Android 10 (API 29) and later, IS_PENDING=1 hides the entry while it is written, and
        // the primary external volume is used. Older versions use EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, Integer.valueOf(1));
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri2 = activity.getContentResolver().insert(uri, contentValues);
        // When insert returns null there is no entry to write to, so nothing else happens.
        if (uri2 != null) {
            // Tracks how the write ended so the matching scan callback is used.
            boolean saved = false;
            boolean failed = false;
            try {
                try (OutputStream fos = activity.getContentResolver().openOutputStream(uri2)) {
                    // The image is written at JPEG quality 100 into the stream opened on the new
                    // entry.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                saved = true;
            } catch (Exception e) {
                // An IOException deletes the inserted entry, while other exceptions keep it. Both
                // cases mark the save as failed.
                if (e instanceof IOException) {
                    activity.getContentResolver().delete(uri2, null, null);
                }
                failed = true;
            } finally {
                // Whatever the outcome, API 29+ clears IS_PENDING and a media scan runs on the URI
                // path. The callback is CALLBACK_SUCCESS when saved, CALLBACK_FAILURE when failed,
                // and CALLBACK_ERROR when neither flag is set.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, Integer.valueOf(0));
                    activity.getContentResolver().update(uri2, contentValues, null, null);
                }
                String pathString = uri2.getPath();
                MediaScannerConnection.scanFile(activity, new String[]{pathString}, (String[]) null,
                        saved ? MediaScanCallback.CALLBACK_SUCCESS
                                : failed ? MediaScanCallback.CALLBACK_FAILURE : MediaScanCallback.CALLBACK_ERROR);
            }
        }
    }



}
