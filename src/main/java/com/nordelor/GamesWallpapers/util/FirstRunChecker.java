/*
 * Holds one static check, used without an instance, of whether the device is online.
 */
package com.nordelor.GamesWallpapers.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FirstRunChecker {

    /**
     * True when the ConnectivityManager reports an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network at all counts as offline, without reading its state.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
