// Stand-in for Google Mobile Ads, which is not served here: an ad's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Full width of the parent, and a banner's usual height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidthInPixels(Context context) {
        return width < 0 ? context.getResources().getDisplayMetrics().widthPixels : toPixels(context, width);
    }

    public int getHeightInPixels(Context context) {
        // This stub fixes the smart-banner height at 50 dp; the real one uses 32, 50 or 90 dp by
        // screen height.
        return toPixels(context, height < 0 ? 50 : height);
    }

    private static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
