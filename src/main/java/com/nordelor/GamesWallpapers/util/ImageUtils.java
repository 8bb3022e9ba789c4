/*
 * Decodes image files into bitmaps sized for a target view, following the EXIF orientation.
 * decodeScaledBitmap chains the steps. calculateInSampleSize reads the file's bounds to pick a
 * power-of-two subsampling, and decodeSampledBitmap decodes and rotates. calculateScaledSize then
 * fits the result to the view, where -1 means that side has no limit. Intermediate bitmaps that
 * get replaced are recycled along the way.
 */
package com.nordelor.GamesWallpapers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class ImageUtils {
    public static String customImageName = "myImage_custom";
    public static String customFullImageName = customImageName + "_full";

    /**
     * Halves the rotated size each step and stops when one more halving would fall below the view,
     * width first; width 4000 and viewWidth 900 go 2000, 1000, then 500 < 900 returns 4. With both
     * sides -1 the loop runs out and returns 1.
     */
    public static int calculateInSampleSize(File imageFile, int viewWidth, int viewHeight) {
        Point size = getImageSize(imageFile);
        for (int inSampleSize = 1; inSampleSize < 1024; inSampleSize *= 2) {
            try {
                if (viewWidth != -1 && size.x / 2 < viewWidth) {
                    return inSampleSize;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            size.x /= 2;
            if (viewHeight != -1 && size.y / 2 < viewHeight) {
                return inSampleSize;
            }
            size.y /= 2;
        }
        return 1;
    }

    /**
     * Multiples of 360 return the same bitmap; recycleOriginal is passed as createBitmap's filter
     * argument, so it sets smoothing and recycles nothing.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle, boolean recycleOriginal) {
        if (angle % 360.0f != 0.0f) {
            Matrix matrix = new Matrix();
            matrix.setRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, recycleOriginal);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap source, int width, int height, boolean filter) {
        // A mutable source or a size change goes through createScaledBitmap; an immutable bitmap
        // already at the size is returned as is.
        if (source.isMutable() || source.getWidth() != width || source.getHeight() != height) {
            source = Bitmap.createScaledBitmap(source, width, height, filter);
        }
        return source;
    }

    /**
     * A null config or an inSampleSize of -1 keeps the decoder's default for that option.
     */
    public static Bitmap decodeSampledBitmap(File imageFile, Bitmap.Config preferredConfig, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (preferredConfig != null) {
            options.inPreferredConfig = preferredConfig;
        }
        if (inSampleSize != -1) {
            options.inSampleSize = inSampleSize;
        }
        Bitmap originalBitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        Bitmap rotatedBitmap = rotateBitmap(originalBitmap, getExifRotation(imageFile), true);
        // Only when rotation made a new bitmap is the unrotated decode freed; without rotation the
        // decoded bitmap itself is returned.
        if (originalBitmap != rotatedBitmap) {
            originalBitmap.recycle();
        }
        return rotatedBitmap;
    }

    public static Bitmap decodeScaledBitmap(File imageFile, Bitmap.Config preferredConfig, int viewWidth, int viewHeight) {
        Bitmap bitmap = decodeSampledBitmap(imageFile, preferredConfig, calculateInSampleSize(imageFile, viewWidth, viewHeight));
        if (bitmap != null) {
            Point scaledSize = calculateScaledSize(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight);
            // Only shrinks; a bitmap already within the fitted size is kept and never enlarged.
            if (bitmap.getWidth() > scaledSize.x || bitmap.getHeight() > scaledSize.y) {
                Bitmap scaledBitmap = scaleBitmap(bitmap, scaledSize.x, scaledSize.y, true);
                if (scaledBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }
        }
        return bitmap;
    }

    /**
     * With one side -1 the other follows the aspect ratio, and with both -1 the original size is
     * kept; 2000x1000 into 900x900 has aspect 2 >= 1, so it recurses with width 900 alone and
     * gives 900x450.
     */
    public static Point calculateScaledSize(int originalWidth, int originalHeight, int viewWidth, int viewHeight) {
        if (viewWidth != -1 || viewHeight != -1) {
            float aspectRatio = ((float) originalWidth) / ((float) originalHeight);
            return (viewWidth == -1 || viewHeight == -1) ? viewWidth != -1 ? new Point(viewWidth, Math.round(((float) viewWidth) / aspectRatio)) : new Point(Math.round(aspectRatio * ((float) viewHeight)), viewHeight) : calculateScaledSize(originalWidth, originalHeight, aspectRatio >= ((float) viewWidth) / ((float) viewHeight) ? viewWidth : -1, aspectRatio >= ((float) viewWidth) / ((float) viewHeight) ? -1 : viewHeight);
        } else {
            return new Point(originalWidth, originalHeight);
        }
    }

    /**
     * Only the header is decoded; width and height are swapped for 90 or 270 degree rotations, so
     * the size matches how the image is shown.
     */
    public static Point getImageSize(File imageFile) {
        Point size = new Point();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int exifRotation = getExifRotation(imageFile);
        if (exifRotation == 90 || exifRotation == 270) {
            size.x = options.outHeight;
            size.y = options.outWidth;
        } else {
            size.x = options.outWidth;
            size.y = options.outHeight;
        }
        return size;
    }

    /**
     * Writes a JPEG at quality 100 to an app-private file. Returns the file name, or null
     * on failure.
     */
    public static String saveCustomImage(Context context, Bitmap img) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            // MODE_PRIVATE replaces any earlier image of the same name, and try-with-resources
            // closes the stream even if write fails.
            try (FileOutputStream fos = context.openFileOutput(customImageName, Context.MODE_PRIVATE)) {
                fos.write(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return customImageName;
    }

    /**
     * Any failure reading EXIF yields 0, as do orientations other than the three plain rotations,
     * such as the flipped ones.
     */
    public static int getExifRotation(File imageFile) {
        int rotationAngle = 0;
        try {
            int orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }
}
