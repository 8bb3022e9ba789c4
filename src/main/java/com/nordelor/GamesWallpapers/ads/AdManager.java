package com.nordelor.GamesWallpapers.ads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nordelor.GamesWallpapers.App.App;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Static helpers. The interstitial and retryCount are shared by every caller.
 */
public class AdManager {

    public static InterstitialAd interstitialAd;
    public static int retryCount = 0;

    /**
     * Load and show banner in the provided view
     *
     * @param view the view which holds the ad
     *
     * @return the AdView if a banner id is set, otherwise null
     */
    public static AdView loadBanner(final ViewGroup view, boolean hideUntilLoaded) {
        String bannerId = null;

        // The stored config is used only when no remote config has been set.
        if (App.remoteConfig == null) {
            bannerId = App.configStore.getBannerPref();
        } else {
            bannerId = App.remoteConfig.getBannerId();
        }

        AdView adView = null;

        // A null or empty id means no banner: nothing is added to the view, and null is returned.
        if (!TextUtils.isEmpty(bannerId)) {
            final AdView oldAd;

            oldAd = new AdView(view.getContext()
                    .getApplicationContext());
            oldAd.setAdSize(AdSize.SMART_BANNER);

            // Stays GONE until the listener's onAdLoaded() callback sets it VISIBLE.
            if (hideUntilLoaded) {
                oldAd.setVisibility(View.GONE);
            }

            adView = oldAd;
            adView.setAdUnitId(bannerId);
            view.addView(adView);

            AdRequest adRequest = buildAdRequest();

            // A listener is attached only when the banner starts hidden.
            if (hideUntilLoaded) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        oldAd.setVisibility(View.VISIBLE);
                    }
                });
            }

            adView.loadAd(adRequest);
        }
        return adView;
    }


    /**
     * Load the interstitial ad if an interstitial id is set
     */
    public static void loadInterstitial(Context context) {
        String interstitialId = null;
        if (App.remoteConfig == null) {
            interstitialId = App.configStore.getInterstitialPref();
        } else {
            interstitialId = App.remoteConfig.getInterstitialId();
        }

        if (!TextUtils.isEmpty(interstitialId)) {
            // Each call replaces the shared interstitial. retryCount is not reset here.
            interstitialAd = new InterstitialAd(context.getApplicationContext());
            interstitialAd.setAdUnitId(interstitialId);
            AdRequest adRequest = buildAdRequest();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A call to onAdLoaded() resets the counter, so later failures get five fresh
                    // retries.
                    retryCount = 0;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    // Up to five reloads. Once retryCount reaches 5, failures stop reloading until
                    // onAdLoaded() resets it.
                    if (retryCount < 5) {
                        retryCount++;
                        interstitialAd.loadAd(buildAdRequest());
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A call to onAdClosed() starts a new load, with no retry limit.
                    interstitialAd.loadAd(buildAdRequest());
                }
            });

            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * @return true if the interstitial ad has been created
     */
    public static boolean isInterstitialLoaded() {
        // Only checks that the object exists, not that an ad has loaded. showInterstitial checks
        // isLoaded() before showing.
        return interstitialAd != null;
    }

    /**
     * Show the interstitial ad after a delay
     */
    public static void showInterstitial() {
        // The default is 3000 ms. When a remote config is present, getInterstitialDelay() gives
        // the delay in ms.
        int delay = 3000;

        if (App.remoteConfig != null) {
            delay = App.remoteConfig.getInterstitialDelay();
        }

        if (interstitialAd != null) {

            // new Handler() binds to the calling thread's Looper, so call this on a thread that
            // has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Shown only if isLoaded() is true when the delay ends.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }, delay);
        }
    }

    /**
     * @return the ad request
     */
    public static AdRequest buildAdRequest() {
        // A fresh request for each load, with no extra options set.
        return new AdRequest.Builder()
                .build();
    }
}
