/*
 * Fetches one full-size wallpaper by id, saves it as a JPEG in external storage, then shows a
 * toast. doInBackground downloads and decodes the image, writes it into a folder named after the
 * package under a name made of the app name and the id, asks the media scanner to index it, and
 * returns the path. Any failure returns null, which the toast step reports as a download error.
 */
package com.nordelor.GamesWallpapers.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperSaver extends AsyncTask<String, String, String> {

    URL imageUrl;
    File imageFile;
    Bitmap bitmap = null;
    Integer imageId;
    private Context context;

    public WallpaperSaver(Context context, int imageId) {
        this.context = context;
        this.imageId = imageId;
    }

    @Override
    protected String doInBackground(String... args) {
        // get image
        try {
            // For id 42 the URL is getBaseUrl() + "full/42.jpg": the base URL ends with a slash.
            imageUrl = new URL(App.remoteConfig.getBaseUrl() + "full/" + imageId + ".jpg");
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            // Stays null if the download throws or the stream cannot be decoded; the save step
            // then throws at compress, and its catch returns null.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // NAME and SAVE the IMAGE
        try {
            File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationContext().getPackageName() + "/");
            // make a directory
            fileDir.mkdirs();
            // set image name
            imageFile = new File(fileDir, context.getResources().getString(R.string.app_name) + " " + imageId + ".jpg");
            // save the image
            try (FileOutputStream fOut = new FileOutputStream(imageFile)) {
                // Quality 100 is the highest JPEG setting; the try-with-resources block closes the
                // stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }

            // Scanning the saved path lets the system media index pick up the new file.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
            return imageFile.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void showSavedToast(String result) {
        super.onPostExecute(result);
        // A null result means nothing was saved.
        Toast.makeText(context, context.getResources().getString(result == null ? R.string.download_error : R.string.download), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(String result) {
        showSavedToast(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
