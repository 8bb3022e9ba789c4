package com.nordelor.GamesWallpapers.settings;

/**
 * Plain holder with no validation. Strings that were never set stay null, and int fields stay 0.
 */
public class AppConfig {
    private String url;
    private String name;
    private boolean enabled;
    private int order;

    private int padding;
    private int rows;
    private int columns;
    private int spacing;

    private String bannerId;
    private String interstitialId;
    private String fullId;

    /**
     * Boxed, unlike the other numbers, so it can be null when it was never set.
     */
    private Integer delay;

    private String shareText;

    public String getName() {
        return name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null if setDelay was never called or was given null, so unboxing it can throw.
     */
    public Integer getDelay() {
        return delay;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public int getOrder() {
        return order;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    /**
     * The int field is returned boxed. It is never null, because an unset field is 0.
     */
    public Integer getPadding() {
        return padding;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setFullId(String fullId) {
        this.fullId = fullId;
    }

    public Integer getSpacing() {
        return spacing;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Integer getRows() {
        return rows;
    }

    public Integer getColumns() {
        return columns;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getFullId() {
        return fullId;
    }
}
