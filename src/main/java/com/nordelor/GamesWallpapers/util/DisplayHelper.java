/*
 * Converts dp and sp to pixels and reports the physical screen size. It uses the real display
 * metrics of the default display, which don't subtract system decorations. One shared instance
 * caches the metrics from its first conversion, so later conversions reuse them even with another
 * context or after a rotation. getScreenSize reads real metrics on API 17 and later; on older
 * versions it tries reflection first.
 */
package com.nordelor.GamesWallpapers.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {
    private static final DisplayHelper instance = new DisplayHelper();
    /**
     * Filled lazily by applyDimension and never refreshed; getScreenSize and getRealScreenSize
     * read fresh metrics on each call instead.
     */
    private DisplayMetrics metrics;

    private float applyDimension(Context context, int unit, float value) {
        if (this.metrics == null) {
            this.metrics = getRealMetrics(context);
        }
        return TypedValue.applyDimension(unit, value, this.metrics);
    }

    public static DisplayHelper getInstance() {
        return instance;
    }

    /**
     * Display.getRealMetrics exists only from API 17.
     */
    @TargetApi(17)
    private DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getRealMetrics(metrics);

        return metrics;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The cast truncates, so 10.5 dp at density 1.5 gives 15.75 px and returns 15.
     */
    public int dpToPx(Context context, float dp) {
        return (int) dpToPixels(context, dp);
    }

    @TargetApi(17)
    public Point getScreenSize(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = getRealMetrics(context);
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        Display display = getWindowManager(context).getDefaultDisplay();
        try {
            // Calls the hidden getRawWidth and getRawHeight through reflection; any exception on
            // the way falls back to getRealScreenSize.
            return new Point(((Integer) Display.class.getMethod("getRawWidth").invoke(display, new Object[0])).intValue(), ((Integer) Display.class.getMethod("getRawHeight").invoke(display, new Object[0])).intValue());
        } catch (Exception e) {
            return getRealScreenSize(context);
        }
    }

    public float dpToPixels(Context context, float dp) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public Point getRealScreenSize(Context context) {
        DisplayMetrics metrics = getRealMetrics(context);

        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public float spToPixels(Context context, float sp) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
