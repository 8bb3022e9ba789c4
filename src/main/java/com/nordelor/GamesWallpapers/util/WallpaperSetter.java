/*
 * Sets the system wallpaper from an image file on a background thread, shaped either by a user
 * crop (CropView) or by a device preview's matrix (DeviceView). The two public setters wrap an
 * Action in a WallpaperTask. On the worker thread the action calls applyWallpaper, which decodes
 * the file scaled to the screen height. A BitmapRenderer then builds the final bitmap, which is
 * handed to WallpaperManager. The task turns an exception into its result and shows a success or
 * error toast, and after that AdManager.showInterstitial is called.
 */
package com.nordelor.GamesWallpapers.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.Views.CropView;
import com.nordelor.GamesWallpapers.Views.DeviceView;
import com.nordelor.GamesWallpapers.ads.AdManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WallpaperSetter {
    /**
     * Smooth scaling when drawing.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Work run on the worker thread; an Exception it throws is caught by WallpaperTask and becomes
     * the task's result.
     */
    private interface Action {
        void run();
    }

    /**
     * The result is null on success or the Exception thrown by the action, and onPostExecute reads
     * it on the UI thread.
     */
    static class WallpaperTask extends AsyncTask<Void, Void, Object> {
        final Action action;
        /**
         * The weak reference lets the activity be collected while the task runs.
         */
        final WeakReference<Activity> activityRef;

        WallpaperTask(Action action, Activity activity) {
            this.action = action;
            this.activityRef = new WeakReference<>(activity);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only Exception is caught, so an Error such as OutOfMemoryError is not turned into a
         * result.
         */
        protected Object runAction(Void... params) {
            try {
                this.action.run();
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The activity may be gone by now; then there is no screen to show the toast on.
            if (this.activityRef.get() == null) {
                return;
            }
            if (result instanceof Exception) {
                Toast.makeText(this.activityRef.get(), R.string.crop_error, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activityRef.get(), R.string.set, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on AsyncTask's worker thread.
         */
        protected Object doInBackground(Void... params) {
            return runAction(params);
        }
    }

    static class CropViewAction implements Action {
        final WeakReference<Activity> activityRef;
        final File file;
        final CropView view;

        CropViewAction(Activity activity, File file, CropView view) {
            this.activityRef = new WeakReference<>(activity);
            this.file = file;
            this.view = view;
        }

        public void run() {
            // If the activity was already collected, a null context reaches applyWallpaper. The
            // resulting exception becomes the task's result.
            WallpaperSetter.applyCroppedWallpaper(this.activityRef.get(), this.file, this.view);
        }
    }

    static class DeviceViewAction implements Action {
        final WeakReference<Activity> activityRef;
        final File file;
        final DeviceView view;

        DeviceViewAction(Activity activity, File file, DeviceView view) {
            this.activityRef = new WeakReference<>(activity);
            this.file = file;
            this.view = view;
        }

        /**
         * A collected activity is handled as in the crop action: the resulting exception becomes
         * the task's result.
         */
        public void run() {
            WallpaperSetter.applyDeviceWallpaper(this.activityRef.get(), this.file, this.view);
        }
    }

    /**
     * Turns the decoded bitmap into the bitmap to install; screenSize is the real screen size in
     * pixels.
     */
    private interface BitmapRenderer {
        Bitmap render(Point screenSize, Bitmap bitmap, float bitmapWidth, float bitmapHeight);
    }

    static class CropRenderer implements BitmapRenderer {
        final CropView view;

        CropRenderer(CropView view) {
            this.view = view;
        }

        public Bitmap render(Point screenSize, Bitmap originalBitmap, float bitmapWidth, float bitmapHeight) {
            // The rect is multiplied by the bitmap size, so it is read as fractions; on a
            // 3000x2000 bitmap, left 0.25, right 0.75, top 0 and bottom 1 become 750 to 2250 by 0
            // to 2000.
            RectF crop = this.view.getRelativeCropRect();
            crop.top *= bitmapHeight;
            crop.left *= bitmapWidth;
            crop.right *= bitmapWidth;
            crop.bottom *= bitmapHeight;
            // Scaling by bitmapHeight / crop height makes the output as tall as the decoded
            // bitmap; a 1500x1000 crop of a 2000-high bitmap gets scale 2 and a 3000x2000 output.
            float scale = bitmapHeight / crop.height();
            return WallpaperSetter.cropBitmap(originalBitmap, Math.round(crop.left), Math.round(crop.top), Math.round(crop.width()), Math.round(crop.height()), 0, 0, Math.round(crop.width() * scale), Math.round(crop.height() * scale), Bitmap.Config.ARGB_8888);
        }
    }

    static class DeviceRenderer implements BitmapRenderer {
        final DeviceView view;

        DeviceRenderer(DeviceView view) {
            this.view = view;
        }

        public Bitmap render(Point screenSize, Bitmap originalBitmap, float originalWidth, float originalHeight) {
            // The output is the exact screen size, and any area the matrix leaves uncovered stays
            // fully transparent.
            Bitmap croppedBitmap = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
            new Canvas(croppedBitmap).drawBitmap(originalBitmap, this.view.createScaledMatrix(originalHeight), WallpaperSetter.paint);
            return croppedBitmap;
        }
    }

    public static void setCroppedWallpaper(Activity activity, File file, CropView cropView) {
        executeInBackground(activity, new CropViewAction(activity, file, cropView));
    }

    public static void setDeviceWallpaper(Activity activity, File file, DeviceView deviceView) {
        executeInBackground(activity, new DeviceViewAction(activity, file, deviceView));
    }

    static void applyCroppedWallpaper(Context context, File file, CropView cropView) {
        applyWallpaper(context, file, new CropRenderer(cropView));
    }

    static void applyDeviceWallpaper(Context context, File file, DeviceView deviceView) {
        applyWallpaper(context, file, new DeviceRenderer(deviceView));
    }

    private static void applyWallpaper(Context context, File file, BitmapRenderer renderer) {
        Point realScreenSize = DisplayHelper.getInstance().getRealScreenSize(context);
        // Width -1 with the real screen height fits the decode to the screen height and keeps the
        // aspect ratio; a file that can't be decoded leads to an exception, which the task reports
        // as an error.
        Bitmap originalBitmap = ImageUtils.decodeScaledBitmap(file, Bitmap.Config.ARGB_8888, -1, realScreenSize.y);
        float bitmapWidth = originalBitmap.getWidth();
        float bitmapHeight = originalBitmap.getHeight();
        Bitmap croppedBitmap = renderer.render(realScreenSize, originalBitmap, bitmapWidth, bitmapHeight);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            // An IOException is logged and rethrown, so the task reports the error.
            wallpaperManager.setBitmap(croppedBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // When the wallpaper's desired dimensions differ from the installed bitmap's size, they
        // are set to that size.
        int suggestedWidth = wallpaperManager.getDesiredMinimumWidth();
        int suggestedHeight = wallpaperManager.getDesiredMinimumHeight();
        int currentWidth = croppedBitmap.getWidth();
        int currentHeight = croppedBitmap.getHeight();
        if (!(currentWidth == suggestedWidth && currentHeight == suggestedHeight)) {
            wallpaperManager.suggestDesiredDimensions(currentWidth, currentHeight);
        }
        // A renderer may return the original bitmap, as cropBitmap does when nothing changes, so
        // the rendered one is recycled only when it is a separate object.
        if (originalBitmap != croppedBitmap) {
            croppedBitmap.recycle();
        }
        originalBitmap.recycle();
    }

    private static void executeInBackground(Activity activity, Action action) {
        // The override runs after the toast logic and calls showInterstitial even when the
        // activity is gone, because the early return is inside super.onPostExecute.
        new WallpaperTask(action, activity) {
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                AdManager.showInterstitial();
            }
        }.execute();
    }

    /**
     * Draws the input rectangle scaled into the output rectangle of outputBitmap with the
     * smoothing paint, and returns outputBitmap.
     */
    private static Bitmap drawRegion(Bitmap inputBitmap, int inputRectX, int inputRectY, int inputRectWidth, int inputRectHeight, Bitmap outputBitmap, int outputRectX, int outputRectY, int outputRectWidth, int outputRectHeight, Bitmap.Config rgbFormat) {
        Canvas canvas = new Canvas(outputBitmap);
        Rect inputRect = new Rect(inputRectX, inputRectY, inputRectX + inputRectWidth, inputRectY + inputRectHeight);
        canvas.drawBitmap(inputBitmap, inputRect, new Rect(outputRectX, outputRectY, outputRectX + outputRectWidth, outputRectY + outputRectHeight), paint);
        return outputBitmap;
    }

    private static Bitmap cropBitmap(Bitmap inputBitmap, int inputRectX, int inputRectY, int inputRectWidth, int inputRectHeight, int outputRectX, int outputRectY, int outputRectWidth, int outputRectHeight, Bitmap.Config rgbFormat) {
        // Makes a new bitmap only for a mutable input or for any offset or size that differs from
        // the input's own bounds; a full, unscaled crop of an immutable bitmap returns the input
        // itself.
        if (inputBitmap.isMutable() || inputRectX != 0 || inputRectY != 0 || inputBitmap.getWidth() != inputRectWidth || inputBitmap.getHeight() != inputRectHeight || outputRectX != 0 || outputRectY != 0 || inputBitmap.getWidth() != outputRectWidth || inputBitmap.getHeight() != outputRectHeight) {
            Bitmap outputBitmap = Bitmap.createBitmap(outputRectWidth, outputRectHeight, rgbFormat);
            outputBitmap.setDensity(inputBitmap.getDensity());
            // The white fill shows wherever the drawn region leaves the output uncovered or the
            // source pixels are transparent.
            outputBitmap.eraseColor(Color.WHITE);
            inputBitmap = drawRegion(inputBitmap, inputRectX, inputRectY, inputRectWidth, inputRectHeight, outputBitmap, outputRectX, outputRectY, outputRectWidth, outputRectHeight, rgbFormat);
        }
        return inputBitmap;
    }
}
