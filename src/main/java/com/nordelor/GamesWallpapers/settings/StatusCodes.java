package com.nordelor.GamesWallpapers.settings;

public class StatusCodes {

    /**
     * The ad modes with a banner. Modes 2, 3, 5 and 6 also have native ads, 0 and 1 only a banner,
     * and 4 and 7 only native ads.
     */
    public static boolean hasBanner(int code) {
        return code == 0 ||
                code == 1 ||
                code == 2 ||
                code == 3 ||
                code == 5 ||
                code == 6;
    }

    public static boolean hasNativeAds(int code) {
        return code == 2 ||
                code == 3 ||
                code == 4 ||
                code == 5 ||
                code == 6 ||
                code == 7;
    }
}
