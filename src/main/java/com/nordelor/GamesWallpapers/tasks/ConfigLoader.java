/*
 * Refreshes the app's configuration on a background thread and then signals a listener. When the
 * stored copy has expired, it downloads JSON from the given URL, applies it, and saves it with a
 * fresh update time; on a read or parse failure it flags an error and applies the stored JSON
 * instead. When the stored copy is still current, it schedules that stored JSON to be applied on
 * the handler after one second. Either way, the listener's onDone runs on the same handler 1.1
 * seconds after the task finishes.
 */
package com.nordelor.GamesWallpapers.tasks;

import android.os.AsyncTask;
import android.os.Handler;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.listeners.SimpleCallback;
import com.nordelor.GamesWallpapers.util.AppConfigLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader extends AsyncTask<Void, Void, Integer> {

    private final SimpleCallback listener;
    private URL url;
    /**
     * Created along with the task, so its runnables run on the looper of the thread that
     * constructs ConfigLoader, not on the background thread.
     */
    private final Handler handler = new Handler();

    public ConfigLoader(SimpleCallback listener, String url) throws MalformedURLException {
        this.url = new URL(url);
        this.listener = listener;
    }

    /**
     * Returns the body with its line breaks removed, or null if any exception occurs while
     * reading; an empty body gives an empty string, which the JSON parse then rejects.
     */
    private String readResponse(HttpURLConnection connection) {
        String result = null;

        // read the input stream into a string
        StringBuffer stringBuffer = new StringBuffer();
        BufferedInputStream inputStream = null;

        try {
            // read from the input stream, and append them to the string buffer
            inputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;

            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            result = stringBuffer.toString();
        } catch (Exception e1) {
        } finally {
            try {
                // try to close the input stream
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    private void loadConfig() {
        try {
            JSONObject response = new JSONObject(App.configStore.getJsonConfig());
            applyConfig(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyConfig(JSONObject data) {
        AppConfigLoader.loadConfig(data);
        // optString stores an empty string for a missing key, which AdManager treats as no ad unit
        // being set.
        App.configStore.setBannerPref(data.optString("AdBottom"));
        App.configStore.setInterstitialPref(data.optString("AdFull"));
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Stays 1 on the unexpired path and on failure; only a successful download and parse sets
        // 0.
        int returnCode = 1;

        if (App.configStore.isCacheExpired()) {

            HttpURLConnection connection = null;
        
            try {
                connection = (HttpURLConnection) url.openConnection();

                String response = readResponse(connection);
                if (response == null) {
                    // nothing could be read, fall back to the stored config
                    throw new IOException("No response");
                }
                JSONObject jsonObject = new JSONObject(response);

                applyConfig(jsonObject);
                App.configStore.setJsonConfig(jsonObject.toString());
                App.configStore.recordUpdateTime();

                returnCode = 0;
            } catch (IOException e) {
                e.printStackTrace();
                App.configStore.setErrorHappened(true);
                loadConfig();
                returnCode = 1;
            } catch (JSONException e) {
                e.printStackTrace();
                App.configStore.setErrorHappened(true);
                loadConfig();
                returnCode = 1;
            } finally {
                // disconnect
                connection.disconnect();
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadConfig();
                }
            }, 1000);
        }

        return returnCode;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        if (listener != null) {
            try {
                // This 1100 ms delay is longer than the 1000 ms stored-config post made earlier on
                // this handler, so on the unexpired path onDone runs after that config has been
                // applied.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone();
                    }
                }, 1100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
