/*
 * Covers how MainActivity gets its JSON config at start: a fresh fetch from App.dataUrl, the copy
 * kept in App.configStore while it is recent, that stored copy again when the fetch fails, and the
 * no-network screen with its retry button. Results are read from the action bar title, which shows
 * the config's Name, and from the list size. State in App.configStore and App.dataUrl is set
 * before startWithList, since the start reads it.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.fragments.NoNetworkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Start and load the config, with its fresh, cached and failed branches, and the offline start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {
    /**
     * The distinct Name shows when this copy is used, and with Total 3 the list holds exactly
     * three items and no ad slot.
     */
    private static final String STORED = "{\"Total\":3,\"Name\":\"Stored copy\",\"ImgSrc\":\"http://localhost:8917/\","
            + "\"AdMode\":0,\"RepeatAtList\":5,\"RepeatAtStack\":4}";

    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void freshStartFetchesTheConfigAndShowsTheList() {
        MainActivity activity = startWithList();

        assertEquals("Game Art Wallpapers", title(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.rView);
        // 12 wallpapers and an ad slot after every fourth
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(App.configStore.getJsonConfig().contains("Game Art Wallpapers"));
        assertEquals("banner-unit", App.configStore.getBannerPref());
        assertFalse("a fresh copy is not due again", App.configStore.isCacheExpired());
    }

    @Test
    public void startWithinTwelveHoursAppliesTheStoredCopy() {
        // Storing a copy and stamping the update time puts the start inside the recent window, so
        // this copy is shown without a fetch replacing it.
        App.configStore.setJsonConfig(STORED);
        App.configStore.recordUpdateTime();

        MainActivity activity = startWithList();

        assertEquals("Stored copy", title(activity));
        RecyclerView list = activity.findViewById(R.id.rView);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void failedFetchAppliesTheStoredCopyAndFetchesAgainNextTime() {
        App.configStore.setJsonConfig(STORED);
        // Kept so the real address can be restored for the last start.
        String dataUrl = App.dataUrl;
        // unreachable (a 404), then a body that is not JSON
        for (String url : new String[]{dataUrl + "0", "http://localhost:8917/thumbnails/1.jpg"}) {
            App.dataUrl = url;
            MainActivity activity = startWithList();

            assertEquals("Stored copy", title(activity));
            assertEquals(STORED, App.configStore.getJsonConfig());
            // The failure is recorded as errorHappened in the AppConfig preferences.
            assertTrue(activity.getSharedPreferences("AppConfig", 0).getBoolean("errorHappened", false));
        }
        // even after a recent update, the error forces one more fetch
        App.configStore.recordUpdateTime();
        // The error flag makes the first check report expired despite the fresh stamp, and that
        // check consumes the flag, so the second reports not expired.
        assertTrue(App.configStore.isCacheExpired());
        assertFalse(App.configStore.isCacheExpired());
        // Set again because the check above consumed it, so the next start fetches anew and shows
        // the served Name.
        App.configStore.setErrorHappened(true);
        App.dataUrl = dataUrl;
        assertEquals("Game Art Wallpapers", title(startWithList()));
    }

    @Test
    public void offlineStartShowsNoNetworkAndItsButtonReloadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3000);

        // The progress dialog is closed on the offline path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContainer) instanceof NoNetworkFragment);
        View button = activity.findViewById(R.id.imgIcon);
        // Retrying while still offline leaves NoNetworkFragment in place.
        button.performClick();
        idleFor(3000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContainer) instanceof NoNetworkFragment);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        button.performClick();
        // Waits for the thumbnails, since the reload fetches the config and then the images.
        idleUntil(() -> thumbnailsLoaded(activity));
        assertEquals("Game Art Wallpapers", title(activity));
    }
}
