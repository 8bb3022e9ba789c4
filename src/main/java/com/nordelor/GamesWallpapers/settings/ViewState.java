package com.nordelor.GamesWallpapers.settings;

/**
 * Public mutable fields. Nothing here bounds cardAdInterval or ties it to listAdInterval.
 */
public class ViewState {
    public boolean adsEnabled;
    public int cardAdInterval;
    public int listAdInterval;
}
