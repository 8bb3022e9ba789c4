/*
 * Callback interface that receives an Integer id together with a loaded Bitmap.
 */
package com.nordelor.GamesWallpapers.listeners;

import android.graphics.Bitmap;

public interface IntBitmapCallback {
    void onImageLoaded(Integer id, Bitmap bitmap);
}
