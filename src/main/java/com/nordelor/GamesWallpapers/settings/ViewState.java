package com.nordelor.GamesWallpapers.settings;

/**
 * Public mutable fields. Nothing here bounds index or ties it to count.
 */
public class ViewState {
    public boolean adsEnabled;
    public int cardAdInterval;
    public int listAdInterval;
}
