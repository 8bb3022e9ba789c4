/*
 * Exercises the ad code against ads that never load. It checks that the interstitial stops
 * retrying after five reloads, that each list ad slot runs its own refresh, and that AdMode puts
 * the banner below or above the content. AppTestSupport resets AdManager's static interstitial and
 * retry count before each test, so the counts here start at zero.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.ads.AdManager;
import com.nordelor.GamesWallpapers.util.AppConfigLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ads, through the ads stand-in, which never fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    @Test
    public void interstitialReloadsFiveTimesOnNoFillThenStops() throws Exception {
        // Loads a config naming the interstitial unit that loadInterstitial then requests.
        AppConfigLoader.loadConfig(new JSONObject("{\"AdFull\":\"interstitial-unit\"}"));
        AdManager.loadInterstitial(RuntimeEnvironment.getApplication());
        int answers = 0;
        // Runs the main looper one task at a time and counts the tasks. The cap of 20 ends the
        // loop if reloads never stop, so a count of 6 shows the retries stopped by themselves.
        while (!shadowOf(Looper.getMainLooper()).isIdle() && answers < 20) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            answers++;
        }
        assertEquals("the first load and five reloads", 6, answers);
        // retryCount is static and cleared before each test, so this 5 counts only this test's
        // reloads.
        assertEquals(5, AdManager.retryCount);
    }

    @Test
    public void eachListAdSlotReloadsItsOwnAd() {
        MainActivity activity = startWithList();
        RecyclerView list = activity.findViewById(R.id.rView);
        // View type 1 is the ad row, so each call builds a separate ad slot outside the list's own
        // rows.
        AdView first = (AdView) list.getAdapter().createViewHolder(list, 1).itemView;
        AdView second = (AdView) list.getAdapter().createViewHolder(list, 1).itemView;
        // two rounds of RefreshRate (30 s): each slot's ad answers and is reloaded after it
        idleFor(60100);
        final int[] reloads = new int[2];
        // Listeners are attached only after the first rounds, so each counter sees just the next
        // one.
        first.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                reloads[0]++;
            }
        });
        second.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                reloads[1]++;
            }
        });
        // One more 30 s period plus slack: each slot fails once, so each reloads on its own
        // schedule.
        idleFor(30100);
        assertEquals(1, reloads[0]);
        assertEquals(1, reloads[1]);
    }

    @Test
    public void bannerIsPlacedBelowOrAboveTheContentByAdMode() {
        // AdMode 2 from the content stand-in: below
        MainActivity activity = startWithList();
        ViewGroup banner = activity.findViewById(R.id.adViewBottom);
        // getRules is indexed by rule verb; a set rule holds TRUE or an anchor view's id, and an
        // unset one holds 0.
        int[] bannerRules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        int[] contentRules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.frContainer).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, bannerRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(R.id.adViewBottom, contentRules[RelativeLayout.ABOVE]);
        // the banner for AdBottom, hidden until an ad loads
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        // AdMode 3, from the stored copy: above
        App.configStore.setJsonConfig("{\"Total\":3,\"ImgSrc\":\"http://localhost:8917/\",\"AdMode\":3,\"AdBottom\":\"banner-unit\"}");
        App.configStore.recordUpdateTime();
        activity = startWithList();
        bannerRules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.adViewBottom).getLayoutParams()).getRules();
        contentRules = ((RelativeLayout.LayoutParams) activity.findViewById(R.id.frContainer).getLayoutParams()).getRules();
        // Mode 3 flips both rules: the banner is pinned to the top and the content sits below it.
        assertEquals(RelativeLayout.TRUE, bannerRules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(R.id.adViewBottom, contentRules[RelativeLayout.BELOW]);
    }
}
