/*
 * Checks AdPositionMapper both ways. Enabled with offset 4 and interval 4, every fifth row is an
 * ad and content positions map to the rows around the ads in both directions. Disabled, row and
 * content positions are the same.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nordelor.GamesWallpapers.util.AdPositionMapper;

import org.junit.Test;

/**
 * The mapping between list rows, with ad slots among them, and content positions.
 */
public class AdPositionMapperTest {

    @Test
    public void positionsMapBothWaysAroundTheAdSlots() {
        // as the adapters set it up for an ad every fifth row
        AdPositionMapper mapper = new AdPositionMapper(true);
        mapper.setOffset(4);
        mapper.setAdInterval(4);
        int content = 0;
        for (int row = 0; row < 20; row++) {
            // Rows 4, 9, 14 and 19 are ads, so content 4 sits in row 5 and content 8 in row 10.
            boolean ad = (row + 1) % 5 == 0;
            assertEquals("row " + row, ad, mapper.isAdPosition(row));
            if (!ad) {
                // content counts only the non-ad rows seen so far, so it is the expected content
                // position of this row.
                assertEquals(content, mapper.toContentPosition(row));
                assertEquals(row, mapper.toListPosition(content));
                content++;
            }
        }
        // 12 wallpapers take 14 rows
        assertEquals(14, mapper.nextListPosition(12));
    }

    @Test
    public void disabledMapperLeavesPositionsAsTheyAre() {
        AdPositionMapper mapper = new AdPositionMapper(false);
        mapper.setOffset(4);
        mapper.setAdInterval(4);
        for (int row = 0; row < 10; row++) {
            assertFalse(mapper.isAdPosition(row));
            assertEquals(row, mapper.toContentPosition(row));
            assertEquals(row, mapper.toListPosition(row));
        }
        // With ads off, 12 items need exactly 12 rows.
        assertEquals(12, mapper.nextListPosition(12));
    }
}
