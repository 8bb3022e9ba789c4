/*
 * Holds app settings in plain fields with getters and setters and no logic or checks, so every
 * value is stored as given, including zero or negative intervals and null strings. The int fields
 * start at 0 and the object fields at null until they are set. Several int fields are read back
 * through Integer getters, which box the stored value.
 */
package com.nordelor.GamesWallpapers.settings;

public class AppConfig {
    private String appName;
    private String baseUrl;
    private boolean enabled;
    private int wallpaperCount;

    /**
     * Intervals and delays are stored unchecked: the setters accept zero or negative values, and
     * nothing here gives them units.
     */
    private int cardAdInterval;
    private int interstitialDelay;
    private int adRefreshDelay;
    private int listAdInterval;

    private String bannerId;
    private String interstitialId;
    private String adUnitId;

    /**
     * Boxed, unlike the other numeric fields, so it stays null until setAdMode is given a value.
     */
    private Integer adMode;

    private String facebookAdUnitId;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setWallpaperCount(int wallpaperCount) {
        this.wallpaperCount = wallpaperCount;
    }

    public void setAdMode(Integer adMode) {
        this.adMode = adMode;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAppName() {
        return appName;
    }

    public void setCardAdInterval(int cardAdInterval) {
        this.cardAdInterval = cardAdInterval;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns null if setAdMode was never called or was given null, so unboxing it can throw.
     */
    public Integer getAdMode() {
        return adMode;
    }

    public void setListAdInterval(int listAdInterval) {
        this.listAdInterval = listAdInterval;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public int getWallpaperCount() {
        return wallpaperCount;
    }

    public void setInterstitialDelay(int interstitialDelay) {
        this.interstitialDelay = interstitialDelay;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    /**
     * Boxes the int field, so unlike getAdMode this never returns null; if the field was never set
     * it returns 0.
     */
    public Integer getCardAdInterval() {
        return cardAdInterval;
    }

    public void setAdRefreshDelay(int adRefreshDelay) {
        this.adRefreshDelay = adRefreshDelay;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Integer getListAdInterval() {
        return listAdInterval;
    }

    public void setFacebookAdUnitId(String facebookAdUnitId) {
        this.facebookAdUnitId = facebookAdUnitId;
    }

    public Integer getInterstitialDelay() {
        return interstitialDelay;
    }

    public Integer getAdRefreshDelay() {
        return adRefreshDelay;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
