/*
 * Tests the main list against the local content server. It covers the row types with ads at rows 4
 * and 9, thumbnail content and toggling a favourite from a row's heart. It also opens a
 * wallpaper's details after a save that failed the first time. Each test launches MainActivity
 * through AppTestSupport and waits until the thumbnails have loaded.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.App.App;
import com.nordelor.GamesWallpapers.util.IdListStore;
import com.nordelor.GamesWallpapers.util.ImageUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Browse the list, favourite from it, open a wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

    /**
     * Fails with a cast error if the view's drawable is not a BitmapDrawable.
     */
    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void listShowsThumbnailsFromTheServerWithAdSlots() {
        MainActivity activity = startWithList();
        RecyclerView list = activity.findViewById(R.id.rView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();

        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Type 1, the ad slot, only at rows 4 and 9, one ad every fifth row; every other row
            // is type 0.
            assertEquals("row " + position, position == 4 || position == 9 ? 1 : 0, adapter.getItemViewType(position));
        }
        // thumbnails/1.jpg, not full/1.jpg, and red as the stand-in's wallpaper 1
        Bitmap thumbnail = bitmapOf((ImageView) list.getChildAt(0).findViewById(R.id.imgItem));
        assertEquals(320, thumbnail.getWidth());
        assertTrue(Color.red(thumbnail.getPixel(10, 10)) > 200);
        // Row 4 may lie below the screen, so the list scrolls and lays out before its holder is
        // read.
        list.scrollToPosition(4);
        idleFor(100);
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView instanceof AdView);
    }

    @Test
    public void heartOnARowTogglesTheFavourite() {
        MainActivity activity = startWithList();
        RecyclerView list = activity.findViewById(R.id.rView);
        // Row 1 is wallpaper 2, as the stored id below shows.
        ImageView heart = list.getChildAt(1).findViewById(R.id.fav_icon);
        assertFalse(filled(heart.getDrawable()));

        heart.performClick();
        // One click records the favourite twice: in IdListStore's list and as a comma-ended id
        // string in the config store.
        assertEquals(Arrays.asList(2), IdListStore.getIds());
        assertEquals("2,", App.configStore.getFavorites());
        assertTrue(filled(heart.getDrawable()));

        // A second click on the same heart removes it again.
        heart.performClick();
        assertEquals(Collections.emptyList(), IdListStore.getIds());
        assertFalse(filled(heart.getDrawable()));
    }

    @Test
    public void tappingAThumbnailOpensItsDetails() {
        MainActivity activity = startWithList();
        RecyclerView list = activity.findViewById(R.id.rView);
        // a save that fails once, here on a folder in the file's place, spoils no later save
        File inTheWay = activity.getFileStreamPath(ImageUtils.customImageName);
        assertTrue(inTheWay.mkdir());
        list.getChildAt(0).findViewById(R.id.imgItem).performClick();
        // Takes the first click's intent out of the way, so the next read gets the second click's.
        shadowOf(activity).getNextStartedActivity();
        // With the directory gone, the second click must write a real file.
        assertTrue(inTheWay.delete());
        list.getChildAt(1).findViewById(R.id.imgItem).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 passes wallpaper id 2 in the "id" extra.
        assertEquals(2, intent.getIntExtra("id", 0));
        assertTrue(activity.getFileStreamPath(ImageUtils.customImageName).isFile());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Game Art Wallpapers", details.getSupportActionBar().getTitle());
        assertEquals(320, bitmapOf((ImageView) details.findViewById(R.id.detailImg)).getWidth());
    }
}
