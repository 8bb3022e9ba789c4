/*
 * Exercises DetailsActivity under Robolectric for three actions: toggling the favourite from the
 * toolbar, sharing the image and saving it to external storage. Each test opens the details screen
 * from the started list, clicks a view by id and checks the result in IdListStore, the started
 * intent, a written file or the latest toast. Robolectric records a permission request but never
 * answers it, so the save test calls onRequestPermissionsResult itself, first with a denial and
 * then with a grant. It then waits with idleUntil for the toast before it reads the file.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordelor.GamesWallpapers.util.IdListStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * Favourite from the details screen, share, save to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTestSupport {

    @Test
    public void favouriteMenuTogglesTheStoredId() {
        DetailsActivity details = openDetails(startWithList());
        View button = details.findViewById(R.id.menu_fav);
        // The view found by id is what gets clicked, while the MenuItem read through the toolbar's
        // menu is where the icon state shows.
        MenuItem favourite = ((Toolbar) details.findViewById(R.id.action_bar)).getMenu().findItem(R.id.menu_fav);
        assertFalse(filled(favourite.getIcon()));

        button.performClick();
        // The screen opened by openDetails shows wallpaper 1, so one click stores exactly [1]; the
        // second click removes that value and leaves the list empty.
        assertEquals(Arrays.asList(1), IdListStore.getIds());
        assertTrue(filled(favourite.getIcon()));

        button.performClick();
        assertEquals(Collections.emptyList(), IdListStore.getIds());
        assertFalse(filled(favourite.getIcon()));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() {
        DetailsActivity details = openDetails(startWithList());
        details.findViewById(R.id.share).performClick();

        // Sharing starts a chooser that wraps the ACTION_SEND intent, so the real intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI joins the package-based fileprovider authority with the images path,
        // which maps to the file under getCacheDir checked below.
        assertEquals("content://com.nordelor.GamesWallpapers.fileprovider/images/shared.jpeg", uri.toString());
        assertEquals("image/jpeg", send.getType());
        File shared = new File(details.getCacheDir(), "images/shared.jpeg");
        // The shared copy is 320 px wide, unlike the 960 px file that saving writes.
        assertEquals(320, BitmapFactory.decodeFile(shared.getPath()).getWidth());
    }

    @Test
    public void saveAsksForStorageThenWritesTheFullImage() {
        DetailsActivity details = openDetails(startWithList());
        details.findViewById(R.id.save).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(details.getString(R.string.download_no_permission), ShadowToast.getTextOfLatestToast());

        // The shadow application is granted the permission as well, so a later check of the real
        // permission state agrees with the GRANTED result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        details.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The image is written to a folder named after the package, as "Games Wallpapers
        // <id>.jpg".
        File saved = new File(Environment.getExternalStorageDirectory(), "com.nordelor.GamesWallpapers/Games Wallpapers 1.jpg");
        idleUntil(() -> details.getString(R.string.download).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(960, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // a wallpaper that the server lacks is not reported as saved
        Intent missing = new Intent(details, DetailsActivity.class).putExtra("id", 99);
        DetailsActivity other = Robolectric.buildActivity(DetailsActivity.class, missing).setup().get();
        // The reset keeps the earlier download toast from satisfying the wait below.
        ShadowToast.reset();
        other.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(other.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
    }
}
