package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.ads.AdManager;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * Starts the content stand-in once, clears the app's static state, and runs the main looper while
 * the app's background work goes on.
 */
public abstract class AppTestSupport {
    private static boolean serverStarted;

    @Before
    public void startContentServer() throws IOException {
        if (!serverStarted) {
            ContentServer.start(new File("stubs/content"));
            serverStarted = true;
        }
        App.remoteConfig = null;
        App.appSettings = null;
        AdManager.interstitialAd = null;
        AdManager.retryCount = 0;
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity and waits until the list shows its first thumbnail. */
    public static MainActivity startWithList() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> firstThumbnailLoaded(activity));
        return activity;
    }

    public static boolean firstThumbnailLoaded(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rView);
        return list != null && list.getChildCount() > 0
                && ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.imgItem)).getDrawable() != null;
    }
}
