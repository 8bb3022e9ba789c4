/*
 * Callback interface with one no-argument completion method; ConfigLoader calls it when it is
 * done.
 */
package com.nordelor.GamesWallpapers.listeners;

public interface SimpleCallback {
    void onDone();
}
