/*
 * Holds process-wide static state: a preferences-backed ConfigStore and the data URL, both set
 * when the process starts, plus a remote config and view settings filled in later. initAppSettings
 * reads ad mode and intervals from remoteConfig, so it must run only after remoteConfig is
 * assigned or it throws NullPointerException.
 */
package com.nordelor.GamesWallpapers.App;

import android.app.Application;

import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.settings.AppConfig;
import com.nordelor.GamesWallpapers.settings.StatusCodes;
import com.nordelor.GamesWallpapers.settings.ViewState;
import com.flurry.android.FlurryAgent;

public class App extends Application {
    public static ConfigStore configStore;
    public static AppConfig remoteConfig;
    public static String dataUrl;
    public static ViewState appSettings;

    public static void initAppSettings() {
        appSettings = new ViewState();
        appSettings.adsEnabled = StatusCodes.hasNativeAds(remoteConfig.getAdMode());
        appSettings.listAdInterval = remoteConfig.getListAdInterval();
        appSettings.cardAdInterval = remoteConfig.getCardAdInterval();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.configStore = new ConfigStore(this);
        // parseInt throws NumberFormatException unless app_id is an integer string.
        dataUrl = getString(R.string.DataUrl) + Integer.parseInt(getString(R.string.app_id));
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, getString(R.string.flurry_api_key));
    }
}
