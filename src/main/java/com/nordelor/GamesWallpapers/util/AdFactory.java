/*
 * Builds AdMob AdView instances for the app's lists and cards. computeAdSize measures a container
 * that has already been laid out. It subtracts the card's inset and the height of its dismiss
 * view, then converts the rest from pixels to dp to make an AdSize. createAdView wraps a size it
 * is given in list layout params, while createAdContainer uses a fixed size and wraps the view in
 * an AdViewHolder.
 */
package com.nordelor.GamesWallpapers.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.Views.AdViewHolder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdFactory {

    /**
     * The container must already be measured and must hold a view with id dismissAd; any exception
     * here, such as a NullPointerException from a missing view, falls back to a 350 by 300 size.
     */
    public static AdSize computeAdSize(Context context, ViewGroup container) {
        try {
            int containerWidth = container.getMeasuredWidth();
            int containerHeight = container.getMeasuredHeight();

            int cardElevation = (int) context.getResources().getDimension(R.dimen.card_elevation);
            int cardRadius = (int) context.getResources().getDimension(R.dimen.card_radius);
            // Card content inset: rounded corner overlap plus elevation shadow
            int horizontalInset = (int) ((1 - Math.sqrt(2) / 2) * cardRadius) + cardElevation;
            // The vertical inset counts 1.5 times the elevation, where the horizontal inset counts
            // it once.
            int verticalInset = (int) ((int) (cardRadius * (1 - Math.sqrt(2) / 2)) + cardElevation * 1.5);
            int dismissHeight = container.findViewById(R.id.dismissAd).getHeight();
            float density = context.getResources().getDisplayMetrics().density;
            // Dividing by density turns pixels into dp; for example a 1080 px width, a horizontal
            // inset of 10 and density 3 give (1080 + 20 - 20) / 3 - 2 = 358.
            return new AdSize((int) ((containerWidth + 20 - horizontalInset * 2) / density) - 2,
                    (int) ((containerHeight - dismissHeight + 20 - verticalInset * 2) / density));
        } catch (Exception e) {
            e.printStackTrace();
            return new AdSize(350, 300);
        }
    }

    public static AdView createAdView(Context context, String adUnitId, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    public static AdViewHolder createAdContainer(Context context, String adUnitId) {
        AdView adView = new AdView(context);
        // Width -1 is AdSize.FULL_WIDTH, so the ad spans the available width at a height of 300
        // dp.
        AdSize adSize = new AdSize(-1, 300);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        // The row height is the ad's 300 dp converted to pixels, so the list reserves the ad's
        // exact height.
        adView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(context)));
        return new AdViewHolder(adView);
    }
}
