package com.nordelor.GamesWallpapers.util;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.settings.AppConfig;

import org.json.JSONObject;

public class AppConfigLoader {

    /**
     * Each JSON key feeds the setter beside it, named for what the app does with the value.
     * Missing strings become "". Missing ints take the defaults shown. Each call replaces
     * App.remoteConfig with a new instance that is always enabled.
     */
    public static void loadConfig(JSONObject json) {
        App.remoteConfig = new AppConfig();
        App.remoteConfig.setWallpaperCount(json.optInt("Total"));
        App.remoteConfig.setAppName(json.optString("Name"));
        App.remoteConfig.setBaseUrl(json.optString("ImgSrc"));
        App.remoteConfig.setAdMode(json.optInt("AdMode", 0));
        App.remoteConfig.setAdRefreshDelay(json.optInt("RefreshRate", 10000));
        App.remoteConfig.setInterstitialDelay(json.optInt("Delay", 3000));
        App.remoteConfig.setListAdInterval(json.optInt("RepeatAtList", 10));
        App.remoteConfig.setCardAdInterval(json.optInt("RepeatAtStack", 10));
        App.remoteConfig.setBannerId(json.optString("AdBottom"));
        App.remoteConfig.setInterstitialId(json.optString("AdFull"));
        App.remoteConfig.setAdUnitId(json.optString("AdNative"));
        App.remoteConfig.setFacebookAdUnitId(json.optString("AdNativeFacebook"));
        App.remoteConfig.setEnabled(true);
    }
}
