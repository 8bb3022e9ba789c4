/*
 * Maps positions in a list that mixes in ads to positions in the plain content, and back. When
 * enabled, the first ad sits at the offset and then one comes every adInterval + 1 positions. When
 * disabled, the conversions return their input and isAdPosition returns false. Offset and interval
 * are plain mutable fields that should be set before any mapping.
 */
package com.nordelor.GamesWallpapers.util;

public class AdPositionMapper {
    private boolean enabled;
    protected int offset = 0;
    protected int adInterval;

    public AdPositionMapper(boolean enabled) {
        this.enabled = enabled;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int contentOffsetStart) {
        this.offset = contentOffsetStart;
    }

    public int getStartPosition() {
        return getOffset() > 0 ? getOffset() : 0;
    }

    /**
     * Returns -1 before the start; with offset 4 and interval 4, position 13 gives (13 - 4) / 5 =
     * 1.
     */
    public int getAdSlot(int listPosition) {
        if (listPosition < getStartPosition()) {
            return -1;
        }
        return (listPosition - getStartPosition()) / (getAdInterval() + 1);
    }

    /**
     * Subtracts the ads at or before this position; with offset 4 and interval 4, list position 13
     * has ads 4 and 9 before it and maps to content 11.
     */
    public int toContentPosition(int listPosition) {
        if (enabled) {
            return listPosition - (getAdSlot(listPosition) + 1);
        }
        return listPosition;
    }

    /**
     * An interval of zero or less counts no ads; with offset 4 and interval 4, content 11 gives
     * (11 - 4) / 4 + 1 = 2 ads, so list position 13.
     */
    public int toListPosition(int contentPosition) {
        if (enabled) {
            int adsBefore;
            if (contentPosition < getStartPosition() || getAdInterval() <= 0) {
                adsBefore = 0;
            } else {
                adsBefore = ((contentPosition - getStartPosition()) / getAdInterval()) + 1;
            }
            adsBefore = Math.max(0, adsBefore);
            return contentPosition + adsBefore;
        }
        return contentPosition;
    }

    /**
     * Maps content position currentPosition - 1 and adds one; with offset 4 and interval 4,
     * current 8 maps content 7 to 8 and returns 9.
     */
    public int nextListPosition(int currentPosition) {
        if (enabled) {
            return toListPosition(currentPosition - 1) + 1;
        }
        return currentPosition;
    }

    public boolean isAdPosition(int listPosition) {
        // Counts from the offset, as getAdSlot does. With offset 4 and interval 4, positions 4, 9
        // and 14 are ads.
        return enabled && listPosition >= getStartPosition()
                && ((listPosition - getStartPosition()) % (adInterval + 1)) == 0;
    }
}
