/*
 * Checks IdListStore against the string it keeps in App.configStore. Ids stay in insertion order,
 * each followed by a comma. addId returns false for a duplicate, and removeId takes a value and
 * returns false once it is gone.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.util.IdListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The stored form of the favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class IdListStoreTest extends AppTestSupport {

    @Test
    public void idsAreStoredOnceEachAndRemovedByValue() {
        assertTrue(IdListStore.addId(3));
        assertTrue(IdListStore.addId(7));
        assertFalse(IdListStore.addId(3));
        // With 3 then 7 added and the repeated 3 refused, the text is "3,7,", with a trailing
        // comma after the last id as well.
        assertEquals("3,7,", App.configStore.getFavorites());
        assertEquals(Arrays.asList(3, 7), IdListStore.getIds());

        // 3 is a value here, not the index
        assertTrue(IdListStore.removeId(3));
        assertFalse(IdListStore.removeId(3));
        assertEquals("7,", App.configStore.getFavorites());

        IdListStore.clearIds();
        assertTrue(IdListStore.getIds().isEmpty());
    }
}
