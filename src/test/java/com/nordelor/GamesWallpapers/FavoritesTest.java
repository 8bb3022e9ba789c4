/*
 * Checks the favourites screen reached from the drawer: the empty view, a list built from
 * IdListStore with ad rows mixed in, and clearing behind a confirmation dialog. Ids written
 * straight into IdListStore appear only after the drawer item is chosen again, which is why the
 * test reopens it. The negative button leaves the store unchanged, and only the positive one
 * empties it and brings back the empty view.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.nordelor.GamesWallpapers.fragments.BrowseFragment;
import com.nordelor.GamesWallpapers.util.IdListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The favourites screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestSupport {

    @Test
    public void favouritesAreListedWithAdSlotsAndClearedBehindADialog() {
        MainActivity activity = startWithList();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_favorite, 0);
        idleFor(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());

        // Ids 2 to 6 give five favourites.
        for (int id = 2; id <= 6; id++) {
            IdListStore.addId(id);
        }
        drawer.performIdentifierAction(R.id.nav_favorite, 0);
        idleFor(100);
        RecyclerView list = activity.findViewById(R.id.rView);
        // five favourites and an ad slot after the fourth
        assertEquals(6, list.getAdapter().getItemCount());
        // Positions 0 to 3 are favourites, 4 has view type 1 for the ad slot, and 5 holds the
        // fifth favourite: 5 + 1 = 6.
        assertEquals(1, list.getAdapter().getItemViewType(4));
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());

        activity.findViewById(R.id.action_remove_favs).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps all five ids.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(5, IdListStore.getIds().size());
        activity.findViewById(R.id.action_remove_favs).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(Collections.emptyList(), IdListStore.getIds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());

        // The icon on the empty view leads back to browsing.
        activity.findViewById(R.id.imgIcon).performClick();
        idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frContainer) instanceof BrowseFragment);
    }
}
