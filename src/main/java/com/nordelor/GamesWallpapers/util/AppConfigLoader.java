package com.nordelor.GamesWallpapers.util;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.settings.AppConfig;

import org.json.JSONObject;

public class AppConfigLoader {

    /**
     * JSON key names do not match the setters they feed, so keep both sides paired as written.
     * Missing strings become "". Missing ints take the defaults shown. Each call replaces
     * App.remoteConfig with a new instance that is always enabled.
     */
    public static void loadConfig(JSONObject template2) {
        App.remoteConfig = new AppConfig();
        App.remoteConfig.setOrder(template2.optInt("Total"));
        App.remoteConfig.setUrl(template2.optString("Name"));
        App.remoteConfig.setName(template2.optString("ImgSrc"));
        App.remoteConfig.setDelay(Integer.valueOf(template2.optInt("AdMode", 0)));
        App.remoteConfig.setColumns(template2.optInt("RefreshRate", 10000));
        App.remoteConfig.setRows(template2.optInt("Delay", 3000));
        App.remoteConfig.setSpacing(template2.optInt("RepeatAtList", 10));
        App.remoteConfig.setPadding(template2.optInt("RepeatAtStack", 10));
        App.remoteConfig.setBannerId(template2.optString("AdBottom"));
        App.remoteConfig.setInterstitialId(template2.optString("AdFull"));
        App.remoteConfig.setFullId(template2.optString("AdNative"));
        App.remoteConfig.setShareText(template2.optString("AdNativeFacebook"));
        App.remoteConfig.setEnabled(true);
    }
}
