/*
 * Downloads an invoice from a URL into a PDF file in the app's external Downloads folder, then
 * opens that file in a PDF viewer. start derives the file name from the URL, shows a loading
 * dialog and queues an asynchronous OkHttp request. The callback either passes an HTML reply to
 * the activity's browser page, or writes the body to the file and opens it through a FileProvider
 * URI. The URL, file and dialog are shared fields set by start, so start must run before
 * enqueueRequest, whose callbacks use pdfFile. Every failure path dismisses the dialog, and the
 * write and network-failure paths also delete the file.
 */
package app.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.core.StringResolver;
import app.download.HttpClientHolder;
import app.ui2.LoadingDialog;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.MyBSNL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import org.json.JSONObject;

public final class InvoiceDownloader {
    public final MyBSNL activity;
    public final JSONObject invoiceInfo;
    public LoadingDialog progressDialog = null;
    public String url = "";
    /**
     * Set by start; it stays null until then, and both callbacks dereference it.
     */
    public File pdfFile;

    public InvoiceDownloader(MyBSNL activity, JSONObject invoiceInfo) {
        this.activity = activity;
        this.invoiceInfo = invoiceInfo;
    }

    /**
     * Any exception thrown by dismiss is swallowed, so callers on the OkHttp thread can call this
     * without guarding it.
     */
    public static void dismissDialog(InvoiceDownloader self) {
        try {
            if (self.progressDialog != null) {
                self.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public final void enqueueRequest() {
        if (HttpClientHolder.instance == null) {
            HttpClientHolder.instance = new HttpClientHolder();
        }
        OkHttpClient client = HttpClientHolder.instance.newClient(60000);
        Request request = new Request.Builder().url(this.url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                // Removes any file a failed attempt left behind, so no partial PDF stays on disk.
                if (InvoiceDownloader.this.pdfFile.exists()) InvoiceDownloader.this.pdfFile.delete();
                Dialog dialog = InvoiceDownloader.this.progressDialog;
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                String contentType = response.header("Content-Type");
                // An HTML answer is shown in the in-app browser instead of being saved as a PDF
                if (contentType != null && contentType.toLowerCase().contains("html")) {
                    try {
                        InvoiceDownloader.dismissDialog(InvoiceDownloader.this);
                        JSONObject params = new JSONObject();
                        params.put("url", InvoiceDownloader.this.url);
                        params.put("title_bill", StringResolver.getInstance().getString(InvoiceDownloader.this.activity, "bill", R.string.bill));
                        // Keys read by openBrowserPage: the same invoice URL, a localized title,
                        // and flags for an in-app page that uses a wide viewport.
                        params.put("external", false);
                        params.put("useWideViewPort", true);
                        // OkHttp answers on its own thread; the page opens on the UI thread.
                        InvoiceDownloader.this.activity.runOnUiThread(() -> InvoiceDownloader.this.activity.openBrowserPage(params, false));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                int code = response.code();
                // Non-2xx replies throw before the output stream opens, so the file has not been
                // created or truncated here.
                if (code < 200 || code > 299) {
                    InvoiceDownloader.dismissDialog(InvoiceDownloader.this);
                    throw new IOException("Failed to download file: " + response);
                }
                // Opening the stream creates the file, or truncates an existing one, before the
                // body is read.
                FileOutputStream fos = new FileOutputStream(InvoiceDownloader.this.pdfFile);
                try {
                    ResponseBody body = response.body();
                    long contentLength = body.contentLength();
                    // A byte array cannot hold more than Integer.MAX_VALUE bytes; a length of -1
                    // means the length is unknown, and the check lets it through.
                    if (contentLength > 2147483647L) {
                        throw new IOException("Cannot buffer entire body for content length: " + contentLength);
                    }
                    byte[] bytes;
                    try (BufferedSource source = body.source()) {
                        bytes = source.readByteArray();
                    }
                    int fileSize = bytes.length;
                    // A declared length that differs from the bytes read counts as a truncated
                    // body. For example, a header of 1000 with 800 bytes read throws, and the
                    // catch below deletes the file.
                    if (contentLength != -1 && contentLength != fileSize) {
                        throw new IOException("Content-Length (" + contentLength + ") and stream length (" + fileSize + ") disagree");
                    }
                    fos.write(bytes);
                    fos.close();
                } catch (IOException e) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    InvoiceDownloader.this.pdfFile.delete();
                    InvoiceDownloader.dismissDialog(InvoiceDownloader.this);
                    throw e;
                }
                InvoiceDownloader.dismissDialog(InvoiceDownloader.this);
                InvoiceDownloader self = InvoiceDownloader.this;
                File file = self.pdfFile;
                try {
                    // getUriForFile needs a FileProvider declared with the authority
                    // "<package>.provider"; if that lookup fails, the exception is swallowed and
                    // no viewer opens.
                    self.openPdf(FileProvider.getUriForFile(self.activity, self.activity.getPackageName() + ".provider", file));
                } catch (Exception ignored) {
                }
            }
        });
    }

    public final void start(String invoiceUrl) {
        this.url = invoiceUrl;
        try {
            // The name uses the text between the first and second '='. For example, "...?id=123"
            // gives "inVoice_123.pdf" and "...?a=1&b=2" gives "inVoice_1&b.pdf". A URL with no '='
            // throws, which is caught, so no dialog is shown and no request is sent.
            String filename = "inVoice_" + this.url.split("=")[1] + ".pdf";
            // getExternalFilesDir returns null when external storage is unavailable; the resulting
            // exception is caught the same way.
            File dir = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            this.pdfFile = new File(dir, filename);
            this.progressDialog = new LoadingDialog(this.activity);
            this.progressDialog.show();
            enqueueRequest();
        } catch (Exception ignored) {
        }
    }

    public final void openPdf(Uri fileUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/pdf");
            // Lets the viewer app read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app handles PDFs, startActivity throws, and the catch below swallows it.
            this.activity.startActivity(intent);
            JSONObject gaData = new JSONObject();
            gaData.put("category", "UI");
            if (this.invoiceInfo != null) {
                // optString yields an empty string when the invoice has no invoicenumber key.
                gaData.put("invoice_no", this.invoiceInfo.optString("invoicenumber"));
            }
            gaData.put("screen_name", "PDF View Page");
        } catch (Exception ignored) {
        }
    }
}
