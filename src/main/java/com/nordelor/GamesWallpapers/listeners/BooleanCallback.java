/*
 * Callback interface that receives a single Boolean result, which may be null.
 */
package com.nordelor.GamesWallpapers.listeners;

public interface BooleanCallback {
    void onResult(Boolean result);
}
