/*
 * Wraps a private SharedPreferences file named AppConfig that holds the cached JSON config, a
 * favorites string, banner and interstitial preference strings, the last update time and an error
 * flag. Each setter commits synchronously. isCacheExpired decides whether the config should be
 * fetched again. It reports expired when no update time was recorded or an error was flagged, and
 * otherwise when more than 12 hours have passed since recordUpdateTime.
 */
package com.nordelor.GamesWallpapers.App;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
    // 12 hours in milliseconds
    private final long cacheDuration = 43200000;
    private static String favoritesPrefKey = "Favorites_pref";
    private static String bannerPrefKey = "banner_pref";
    private static String interstitialPrefKey = "interstitial_pref";
    private final SharedPreferences prefs;

    ConfigStore(Context context) {
        this.prefs = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
    }

    public String getJsonConfig() {
        if (this.prefs.contains("JSON")) {
            return this.prefs.getString("JSON", "");
        }
        return "";
    }

    public void setJsonConfig(String config) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("JSON", config);
        editor.commit();
    }

    public void setErrorHappened(boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("errorHappened", value);
        editor.commit();
    }

    public String getFavorites() {
        String ret = "";
        if (this.prefs.contains(favoritesPrefKey)) {
            ret = this.prefs.getString(favoritesPrefKey, "");
        }
        return ret;
    }

    public void setFavorites(String ids) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(favoritesPrefKey, ids);
        editor.commit();
    }

    public void setBannerPref(String pref) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(bannerPrefKey, pref);
        editor.commit();
    }

    public boolean isCacheExpired() {
        long lastCached = this.prefs.getLong("lastUpdate", 0);
        boolean errorHappened = this.prefs.getBoolean("errorHappened", false);
        boolean ret;

        if (lastCached != 0 && !errorHappened) {
            ret = ((System.currentTimeMillis() - lastCached) > this.cacheDuration);
        } else {
            // Reporting expiry here also clears the error flag, so the next call judges by age
            // alone. Example: lastUpdate 1000 ms ago with errorHappened true returns true and
            // resets the flag, and the next call compares 1000 with 43200000 and returns false.
            setErrorHappened(false);
            ret = true;
        }
        return ret;
    }

    public void recordUpdateTime() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("lastUpdate", System.currentTimeMillis());
        editor.commit();
    }

    public void setInterstitialPref(String pref) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(interstitialPrefKey, pref);
        editor.commit();
    }

    /**
     * Returns null when no banner preference was stored, while getFavorites and getJsonConfig
     * return an empty string in that case.
     */
    public String getBannerPref() {
        String ret = null;
        if (this.prefs.contains(bannerPrefKey)) {
            ret = this.prefs.getString(bannerPrefKey, null);
        }
        return ret;
    }

    public String getInterstitialPref() {
        String ret = null;
        if (this.prefs.contains(interstitialPrefKey)) {
            ret = this.prefs.getString(interstitialPrefKey, null);
        }
        return ret;
    }
}
