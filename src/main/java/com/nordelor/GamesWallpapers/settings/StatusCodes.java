package com.nordelor.GamesWallpapers.settings;

public class StatusCodes {

    /**
     * Codes 2, 3, 5 and 6 also pass isLargeCode. 0 and 1 are small only, and 4 and 7 are large
     * only.
     */
    public static boolean isSmallCode(int code) {
        return code == 0 ||
                code == 1 ||
                code == 2 ||
                code == 3 ||
                code == 5 ||
                code == 6;
    }

    public static boolean isLargeCode(int code) {
        return code == 2 ||
                code == 3 ||
                code == 4 ||
                code == 5 ||
                code == 6 ||
                code == 7;
    }
}
