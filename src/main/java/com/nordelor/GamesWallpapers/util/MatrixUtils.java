/*
 * Builds a matrix that shows a drawable centered inside a padded view. It shrinks the drawable
 * evenly when it doesn't fit and never enlarges it. The Rect overload treats null padding as zero
 * on every side.
 */
package com.nordelor.GamesWallpapers.util;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class MatrixUtils {

    public static Matrix createFitCenterMatrix(float drawableWidth, float drawableHeight, float viewWidth, float viewHeight, int padLeft, int padTop, int padRight, int padBottom) {
        Matrix matrix = new Matrix();

        float contentWidth = viewWidth - padLeft;
        contentWidth -= padRight;
        float contentHeight = viewHeight - padTop;
        contentHeight -= padBottom;
        float scale = 1.0f;

        // A 400x200 drawable in 200x200 content gets scale min(0.5, 1) = 0.5, giving 200x100
        // centered at offset (0, 50) plus the padding.
        if (drawableWidth > contentWidth || drawableHeight > contentHeight) {
            scale = Math.min(contentWidth / drawableWidth, contentHeight / drawableHeight);
        }
        matrix.setScale(scale, scale);

        // Adding 0.5 before the int cast rounds a non-negative centering offset to the nearest
        // whole pixel.
        matrix.postTranslate(((int) (((contentWidth - (drawableWidth * scale)) * 0.5f) + 0.5f)) + padLeft, ((int) (((contentHeight - (drawableHeight * scale)) * 0.5f) + 0.5f)) + padTop);

        return matrix;
    }

    public static Matrix createFitCenterMatrix(float drawableWidth, float drawableHeight, float viewWidth, float viewHeight, Rect paddings) {
        if (paddings == null) {
            return createFitCenterMatrix(drawableWidth, drawableHeight, viewWidth, viewHeight, 0, 0, 0, 0);
        }
        return createFitCenterMatrix(drawableWidth, drawableHeight, viewWidth, viewHeight, paddings.left, paddings.top, paddings.right, paddings.bottom);
    }
}
