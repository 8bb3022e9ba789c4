// For the tests only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
// method signatures, and SDK 35's android-all lacks it, so WallpaperManager could not load without it.
package android.app.wallpaper;

/**
 * Nothing here constructs it; it only has to exist under this package and name.
 */
public final class WallpaperDescription {
}
