/*
 * Tests the crop screen that sets the wallpaper. It opens the screen from details and checks the
 * size each mode sets, a failed download and the wake lock release on leaving. It also handles a
 * "Set as" intent that needs the storage permission and keeps the crop box inside the image while
 * it is dragged. Results are read from the WallpaperManager shadow, and render draws the screen so
 * the crop view is laid out before boxes are measured.
 */
package com.nordelor.GamesWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.nordelor.GamesWallpapers.Views.CropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Set a wallpaper from the details screen, set a local image sent by "Set as", and keep the crop
 * inside the image.
 */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest extends AppTestSupport {

    private static CropScreenActivity openCropScreen() {
        CropScreenActivity crop = downloadInCropScreen();
        // One draw gives the crop view a size and an image rect before tests read them.
        render(crop);
        return crop;
    }

    /** Opens the crop screen for wallpaper 1 and waits for its download, before any draw. */
    private static CropScreenActivity downloadInCropScreen() {
        // openDetails taps row 0, which is wallpaper 1.
        DetailsActivity details = openDetails(startWithList());
        details.findViewById(R.id.setWallpaper).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("id", -1));
        CropScreenActivity crop = Robolectric.buildActivity(CropScreenActivity.class, intent).setup().get();
        // The free-mode button becomes enabled once the image is ready, so it signals that the
        // download is done.
        idleUntil(() -> crop.findViewById(R.id.scrollable_free).isEnabled());
        assertEquals(View.GONE, crop.findViewById(R.id.progressLoader).getVisibility());
        return crop;
    }

    /** Taps apply and returns the size of the wallpaper that it sets. */
    private static String apply(CropScreenActivity crop) {
        // Clearing earlier toasts lets the wait below see only this apply's toast.
        ShadowToast.reset();
        crop.findViewById(R.id.action_apply).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(crop.getString(R.string.set), ShadowToast.getTextOfLatestToast());
        // The bitmap the shadow received; its size shows which mode ran.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        return wallpaper.getWidth() + "x" + wallpaper.getHeight();
    }

    @Test
    public void setWallpaperDownloadsTheImageAndAppliesTheChosenMode() {
        CropScreenActivity crop = openCropScreen();

        // scrollable, standard: two screens (320x470) wide
        assertEquals("640x470", apply(crop));
        // scrollable, entire: the whole 960x720 image at the screen's height
        crop.findViewById(R.id.scrollable_entire).performClick();
        // 960x720 scaled to the 470 px height: 960 * 470 / 720 = 626.67, which gives 627.
        assertEquals("627x470", apply(crop));
        // fixed, fit: the screen
        ((TabLayout) crop.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The tab switch shows the device preview and hides the crop view, which needs a new draw
        // before apply.
        idleFor(100);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.device).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.crop).getVisibility());
        render(crop);
        assertEquals("320x470", apply(crop));
    }

    @Test
    public void aFailedDownloadLeavesNothingToSet() {
        startWithList();
        // Wallpaper 99 is opened directly, and the test expects its download to fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropScreenActivity.class).putExtra("id", 99);
        CropScreenActivity crop = Robolectric.buildActivity(CropScreenActivity.class, intent).setup().get();
        // The out-of-scope error toast shows that the failure was handled.
        idleUntil(() -> crop.getString(R.string.error_image_crop_outscope).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, crop.findViewById(R.id.progressLoader).getVisibility());
        crop.findViewById(R.id.action_apply).performClick();
        // Apply with no image shows the wait message and sets nothing.
        assertEquals(crop.getString(R.string.wait_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringTheDownloadReleasesTheWakeLock() {
        DetailsActivity details = openDetails(startWithList());
        details.findViewById(R.id.setWallpaper).performClick();
        // the download is held back, so back is pressed while it is still due
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        CropScreenActivity crop = Robolectric.buildActivity(CropScreenActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The wake lock is taken during setup, before any download runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        crop.onBackPressed();
        idleFor(100);
        // Leaving must release the lock even though the download never ran.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void setAsIntentCopiesTheImageAfterTheStoragePermission() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.jpg");
        // A real image from the content files, placed in the cache as if another app had sent it.
        Files.copy(new File("stubs/content/full/5.jpg").toPath(), image.toPath());
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(Uri.fromFile(image), "image/jpeg");
        // Checks that the manifest routes ACTION_ATTACH_DATA for images to CropScreenActivity.
        String handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(CropScreenActivity.class.getName(), handler);

        CropScreenActivity crop = Robolectric.buildActivity(CropScreenActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(crop).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Without the permission, the screen asks for it and keeps its controls disabled.
        assertFalse(crop.findViewById(R.id.scrollable_free).isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer the request by itself, so the grant is made and the result
        // delivered by hand.
        crop.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        idleUntil(() -> crop.findViewById(R.id.scrollable_free).isEnabled());
        File[] copies = new File(crop.getExternalFilesDir(null), "custombackgrounds").listFiles();
        // The copy in custombackgrounds has the same length as the sent file.
        assertEquals(image.length(), copies[0].length());
        render(crop);
        // Gives the same standard result as a downloaded image: two screens wide.
        assertEquals("640x470", apply(crop));
    }

    @Test
    public void cropAndItsShadeStayInsideTheImage() {
        CropScreenActivity crop = openCropScreen();
        CropView cropView = crop.findViewById(R.id.crop);
        RectF image = cropView.getImageRect();
        // The image rect excludes the view's padding, so the padding is added to get touch
        // coordinates.
        float left = image.left + crop.findViewById(R.id.image).getPaddingLeft();
        float top = image.top + crop.findViewById(R.id.image).getPaddingTop();

        // the shade around the box stays on the image
        int[] at = new int[2];
        cropView.getLocationInWindow(at);
        // Samples 4 px past the image's right edge at mid height and expects strong red there, not
        // darkened by the shade.
        int beside = render(crop).getPixel(at[0] + (int) (left + image.width()) + 4, at[1] + (int) (top + image.height() / 2));
        assertTrue(Color.red(beside) > 200);

        // standard, a ratio above one: the top-left corner pulled in, then far out in one move
        RectF box = cropView.getRelativeCropRect();
        // 2 px inside the box's top-left corner, pulled 40 px down and right.
        drag(cropView, left + box.left * image.width() + 2, top + box.top * image.height() + 2, 40, 40);
        box = cropView.getRelativeCropRect();
        assertTrue(box.left > 0);
        // A single step of -500 px jumps far past the image at once, so the limit must hold
        // without any moves in between.
        drag(cropView, left + box.left * image.width() + 2, top + box.top * image.height() + 2, -500, -500, 1);
        assertInside(cropView.getRelativeCropRect());

        // a ratio above two: the top edge pulled in, then far out
        cropView.setCropRatio(2.5f);
        box = cropView.getRelativeCropRect();
        // At the top edge's midpoint, pulled 40 px down.
        drag(cropView, left + box.centerX() * image.width(), top + box.top * image.height() + 2, 0, 40);
        box = cropView.getRelativeCropRect();
        assertTrue(box.left > 0);
        drag(cropView, left + box.centerX() * image.width(), top + box.top * image.height() + 2, 0, -500, 1);
        assertInside(cropView.getRelativeCropRect());

        // free mode: the right edge dragged inwards
        crop.findViewById(R.id.scrollable_free).performClick();
        box = cropView.getRelativeCropRect();
        // 2 px inside the right edge, pulled 100 px left.
        drag(cropView, left + box.right * image.width() - 2, top + box.centerY() * image.height(), -100, 0);
        RectF shrunk = cropView.getRelativeCropRect();
        assertTrue(shrunk.width() < box.width());

        // the whole box dragged far right and down stops at the image's edges, its size kept
        drag(cropView, left + shrunk.centerX() * image.width(), top + shrunk.centerY() * image.height(), 500, 500);
        RectF moved = cropView.getRelativeCropRect();
        assertEquals(1, moved.right, 0.001);
        assertEquals(1, moved.bottom, 0.001);
        // Clamped at 1 on the right and bottom with the width kept, so the box slid rather than
        // shrank.
        assertEquals(shrunk.width(), moved.width(), 0.001);

        // the left edge dragged far left stops at the image's left
        drag(cropView, left + moved.left * image.width() + 2, top + moved.centerY() * image.height(), -500, 0);
        assertEquals(0, cropView.getRelativeCropRect().left, 0.001);
        // The left edge stops at 0 while the right stays at 1, so the box now spans the full
        // width.
        assertEquals(1, cropView.getRelativeCropRect().right, 0.001);
    }

    private static void assertInside(RectF box) {
        // The 0.001 slack allows for float rounding at the edges.
        assertTrue(box.toString(), box.left > -0.001 && box.top > -0.001 && box.right < 1.001 && box.bottom < 1.001);
    }

    @Test
    public void freeModeChosenBeforeTheFirstDrawGetsABox() {
        CropScreenActivity crop = downloadInCropScreen();
        // Free mode is picked before any draw, while the crop view has no size yet.
        crop.findViewById(R.id.scrollable_free).performClick();
        render(crop);
        assertInside(((CropView) crop.findViewById(R.id.crop)).getRelativeCropRect());
    }
}
