/*
 * Fetches one remote resource in the background and stores it in the app's files directory
 * according to the media type the server reports. doInBackground connects only to read
 * Content-Type; the content itself is fetched again, by saveJson with a second stream or by
 * saveImage through Glide. A JSON body is stored under fileName and an image as baseName plus
 * .jpg, and each successful save deletes the other file, so only the newest form of the resource
 * remains. Every failure is swallowed, and the task's result is always an empty string.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ResourceDownloadTask extends AsyncTask<String, Void, String> {
    public Context context;
    /**
     * Name of the JSON file in the files directory; it is also deleted when an image is saved.
     */
    public final String fileName;
    /**
     * Base name of the JPEG file, saved as baseName + ".jpg" and deleted when JSON is saved.
     */
    public final String baseName;

    public ResourceDownloadTask(Context context, String filename, String baseName) {
        this.context = context;
        this.fileName = filename;
        this.baseName = baseName;
    }

    @Override
    public String doInBackground(String[] urls) {
        // Only the first URL is used; an empty array throws before the try block is entered.
        String urlStr = urls[0];
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            String contentType = urlConnection.getHeaderField("Content-Type");
            // For example "application/json; charset=utf-8" becomes "application/json".
            contentType = contentType.split(";")[0].trim();
            // Matching ignores case and any parameters after the media type. A missing header
            // throws and is swallowed by the catch below.
            if(contentType.equalsIgnoreCase("application/json")){
                saveJson(url);
            }else if(contentType.equalsIgnoreCase("image/jpeg") || contentType.equalsIgnoreCase("image/png")){
                // Glide gets the URL string and makes its own request; any media type other than
                // these three leaves nothing saved.
                saveImage(urlStr);
            }
        } catch (Exception ex) {

        } finally {
            // Disconnecting here only ends the header request; saveJson and Glide open their own
            // connections.
            if (urlConnection != null) urlConnection.disconnect();
        }
        // onPostExecute ignores this value, so callers learn of the outcome only through the files
        // written.
        return "";
    }

    @Override
    public void onPostExecute(String result) {

    }

    public void saveImage(String url){
        com.bumptech.glide.RequestBuilder<Bitmap> gifDrawableRequestBuilder =
                com.bumptech.glide.Glide.with(context).asBitmap().load(url);
        // The target callback runs after doInBackground has returned, so the file appears
        // asynchronously and its failures are only printed.
        gifDrawableRequestBuilder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap loaded, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                Bitmap resource = (Bitmap) loaded;
                try {
                    File dir = new File(context.getFilesDir().getAbsolutePath() + "/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Whatever format the server sent, the bitmap is re-encoded as JPEG at quality
                    // 90, so a PNG's transparency is not kept.
                    String fname = baseName + ".jpg";
                    File file = new File(dir, fname);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fOut = new FileOutputStream(file);
                    resource.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                    fOut.close();

                    // The image replaces any previously saved JSON for this resource
                    try {
                        String path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
                        File file1 = new File(path);
                        if(file1.exists()){
                            file1.delete();
                        }
                    }catch (Exception ignored){}
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public void saveJson(URL url){
        // The download is written to a temporary file that replaces fileName only once it
        // completes.
        File tmp = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName + ".tmp");
        // A second request to the same URL supplies the body, decoded as UTF-8 regardless of the
        // charset the header named.
        try(InputStream is = FirebasePerfUrlConnection.openStream(url);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            Writer writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(tmp),
                            StandardCharsets.UTF_8)
            )){
            String line;
            while ((line = bReader.readLine()) != null) {
                // readLine strips line terminators, so the lines are joined with no separator.
                writer.write(line);
            }
            writer.flush();
            writer.close();
            bReader.close();
            is.close();
            // A false result from renameTo is turned into an IOException so the catch deletes the
            // temporary file and the earlier fileName stays as it was.
            if (!tmp.renameTo(new File(context.getFilesDir().getAbsolutePath() + "/" + fileName))) {
                throw new IOException("rename failed");
            }
            // The JSON replaces any previously saved image for this resource
            try {
                writer.close();
                String path = context.getFilesDir().getAbsolutePath() + "/" + baseName + ".jpg";
                File file = new File(path);
                if(file.exists()){
                    file.delete();
                }
            }catch (Exception ignored){}
        }catch (Exception e){
            // Removes the partial temporary file; when the failure comes before the rename, the
            // previously saved fileName is untouched.
            tmp.delete();
        }
    }
}
