/*
 * Base for the app's Robolectric tests. A @Before starts the local content server on first use and
 * clears static ad and Picasso state. Static helpers launch screens, advance the paused main
 * looper, draw windows into bitmaps and send fake touch gestures. The looper helpers matter
 * because work finished elsewhere only reaches the UI when a test runs the main looper.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.ads.AdManager;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * Starts the content stand-in once, clears the static state that a new process would not have, and
 * runs the main looper while the app's background work goes on.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public abstract class AppTestSupport {
    /**
     * Static, so only the first test that finds it unset starts the server.
     */
    private static boolean serverStarted;

    @Before
    public void startContentServer() throws Exception {
        if (!serverStarted) {
            ContentServer.start(new File("stubs/content"));
            serverStarted = true;
        }
        // AdManager keeps these in statics, which would otherwise carry one test's ad state into
        // the next.
        AdManager.interstitialAd = null;
        AdManager.retryCount = 0;
        // Each test starts the app anew, as a new process would: without the last test's Picasso,
        // whose requests in flight were cut off when Robolectric reset the loopers.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the private static singleton makes the next Picasso use build a fresh instance.
        singleton.set(null, null);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // At most 500 rounds, or 50 s of looper clock. The real 20 ms sleep lets work on other
        // threads finish and post its result.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more, so a condition still false after the last round fails the test
        // instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity and waits until the list shows its thumbnails. */
    public static MainActivity startWithList() {
        // setup() takes the activity through create, start and resume and makes it visible; its
        // images still arrive later.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> thumbnailsLoaded(activity));
        return activity;
    }

    /** Taps the first thumbnail of the list and starts the details screen that it asks for. */
    public static DetailsActivity openDetails(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rView);
        list.getChildAt(0).findViewById(R.id.imgItem).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is read
        // here and launched by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        idleFor(100);
        return details;
    }

    /** Draws the window as a frame on the screen does, and returns the picture. */
    public static Bitmap render(Activity activity) {
        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the activity must already be set up and
        // measured.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // With native graphics mode on the class, drawing gives real pixels that tests can read.
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A finger put down at (x, y), moved by (dx, dy) in a few steps and lifted. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        drag(view, x, y, dx, dy, 4);
    }

    public static void drag(View view, float x, float y, float dx, float dy, int steps) {
        // All events share one down time; moves follow 10 ms apart and the up is stamped 50 ms
        // after the down.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= steps; step++) {
            // Each step adds an equal share: with dx 40 and 4 steps, the moves land at +10, +20,
            // +30 and +40.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x + dx * step / steps, y + dy * step / steps, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A filled heart is opaque in its middle, an empty one is not. */
    public static boolean filled(Drawable heart) {
        Bitmap bitmap = ((BitmapDrawable) heart).getBitmap();
        // Works only on bitmap drawables; another Drawable type fails the cast.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) == 255;
    }

    /** True once the list shows and every visible row's thumbnail has arrived. */
    public static boolean thumbnailsLoaded(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rView);
        // A list with no rows yet never counts as loaded.
        if (list == null || list.getChildCount() == 0) {
            return false;
        }
        for (int row = 0; row < list.getChildCount(); row++) {
            ImageView thumbnail = list.getChildAt(row).findViewById(R.id.imgItem);
            // Rows without imgItem, such as ad rows, are skipped; any thumbnail without a drawable
            // means loading is still going on.
            if (thumbnail != null && thumbnail.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
