/*
 * Downloads one URL into a private app file while keeping the CPU awake and reporting percent
 * progress to a NumberProgressBar. onPreExecute takes a partial wake lock, doInBackground streams
 * the body to ImageUtils.customFullImageName, and either onPostExecute or onCancelled releases the
 * lock, so every started task gives it back. The result is that file name on success, or null for
 * a non-200 response, a cancellation or any exception.
 */
package com.nordelor.GamesWallpapers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.nordelor.GamesWallpapers.util.ImageUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private NumberProgressBar progressBar;

    public FileDownloader(Context context, NumberProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        String fileName = null;

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();

            connection.connect();

            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // used to display the download percentage; -1 if the server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // MODE_PRIVATE replaces any earlier file of the same name.
            output = context.openFileOutput(ImageUtils.customFullImageName, Context.MODE_PRIVATE);

            // Reads in 16 KiB chunks, and each chunk is written before the next read.
            byte data[] = new byte[1024 * 16];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    return null;
                }

                total += count;

                if (fileLength > 0) {  // only if total length is known
                    // total is a long, so total * 100 cannot overflow int; for a 200000-byte file,
                    // after 50000 bytes this publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            // Set only after the loop reaches the end of the stream, so any early return or
            // exception leaves the result null.
            fileName = ImageUtils.customFullImageName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return fileName;
    }

    protected void releaseWakeLock(String result) {
        wakeLock.release();
    }

    /**
     * Runs on the UI thread by way of onProgressUpdate; values[0] is the percentage published in
     * doInBackground.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);

        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        releaseWakeLock(result);
    }

    /**
     * A cancelled task gets this call instead of onPostExecute, and the lock is released all the
     * same.
     */
    @Override
    protected void onCancelled(String result) {
        wakeLock.release();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Acquired without a timeout, so it is held until onPostExecute or onCancelled releases
        // it.
        wakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
