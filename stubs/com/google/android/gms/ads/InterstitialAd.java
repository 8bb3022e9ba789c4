// Stand-in for Google Mobile Ads, which is not served here. It never loads: every load answers on
// the main thread with the no-fill error, and isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No unit id check in this stub; the real InterstitialAd throws if none was set.
     */
    public void loadAd(AdRequest request) {
        request.answerNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
