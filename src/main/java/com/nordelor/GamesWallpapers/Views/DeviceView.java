/*
 * Shows a device preview over an ImageView: it fits a screen-sized rectangle into its own bounds,
 * dims everything outside it, and draws a status bar with the clock, a soft-key bar and a frame
 * drawable inside it. The first draw with an ImageView computes that rectangle and the image
 * matrix that places the drawable within it, and switches the ImageView to MATRIX scaling. Drag
 * and pinch gestures on this view then edit that shared matrix and push it back to the ImageView,
 * clamped by the chosen scale type. createScaledMatrix converts the preview placement into full
 * screen pixels, so it needs a prior draw.
 */
package com.nordelor.GamesWallpapers.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.nordelor.GamesWallpapers.R;
import com.nordelor.GamesWallpapers.util.DisplayHelper;
import com.nordelor.GamesWallpapers.util.MatrixUtils;
import com.nordelor.GamesWallpapers.util.ReflectionUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 在{@link ImageView}上方绘制设备外框的预览视图
 */
public final class DeviceView extends View {

    /**
     * Both listeners are created at field initialization, before init runs, so init can hand them
     * to the detectors.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new ScrollListener();
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener();
    /**
     * Reused buffer for getScale, so reading the matrix during a pinch allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    /**
     * Formatted once in init and never refreshed, so the preview shows the time at which the view
     * was built.
     */
    private String timeText;
    /**
     * Scale that fits the whole drawable inside the screen rectangle, capped at 1. Together with
     * fillScale it sets the pinch limits fitScale/2 and fillScale*2. Both are recomputed only when
     * the scale type is not MATRIX.
     */
    private float fitScale;
    /**
     * Scale at which the drawable covers the screen rectangle on both axes.
     */
    private float fillScale;
    private boolean zoomable;
    /**
     * Clock position: x is measured back from the rectangle's right edge, and y is measured down
     * from its top to the text baseline.
     */
    private PointF timeOffset;
    /**
     * Null until setScaleType is called. A null type is sized like a fit type but gets no pan
     * clamping.
     */
    private ImageView.ScaleType scaleType;
    /**
     * Held weakly so this view does not keep the ImageView alive. getImageView resets state once
     * the ImageView is collected.
     */
    private WeakReference<ImageView> imageRef;
    private Paint timePaint, maskPaint;
    private Drawable boxDrawable, statusBarDrawable, softKeyDrawable;
    /**
     * The one matrix both gestures mutate and pass to the ImageView. It is expressed in the
     * ImageView's content coordinates, that is, after its padding.
     */
    private Matrix imageMatrix;
    private GestureDetectorCompat gestureDetector;
    /**
     * displayRect is the screen rectangle mapped into this view; it is null before the first draw
     * with an ImageView and after reset. viewBounds is the area pans are clamped to: that
     * rectangle, or the whole view for MATRIX.
     */
    private RectF displayRect, viewBounds;
    private ScaleGestureDetector scaleDetector;
    private int statusBarHeight, softKeyHeight;

    /**
     * constructor
     */
    public DeviceView(final Context context) {
        super(context, null);
        init(context, null, 0);
    }

    /**
     * constructor
     */
    public DeviceView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs, 0);
    }

    /**
     * constructor
     */
    public DeviceView(
            final Context context,
            final AttributeSet attrs,
            final int defStyle
    ) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 获得显示内容的宽度
     */
    private int contentWidth(final ImageView imageView) {
        // A null view yields 0, so callers need no check.
        return imageView == null ? 0 :
                imageView.getWidth() - imageView.getPaddingLeft() -
                        imageView.getPaddingRight();
    }

    /**
     * 重置操作
     */
    private void reset() {
        // Drops drawables, detectors and image state once the ImageView is gone. Nulling
        // displayRect also makes onTouchEvent ignore touches. timePaint, timeText and scaleType
        // survive.
        boxDrawable = null;
        statusBarDrawable = null;
        softKeyDrawable = null;
        maskPaint = null;
        imageMatrix = null;
        gestureDetector = null;
        scaleDetector = null;
        imageRef = null;
        displayRect = null;
    }

    /**
     * 初始化操作
     */
    private void init(
            final Context context,
            final AttributeSet attrs,
            final int defStyle
    ) {
        gestureDetector =
                new GestureDetectorCompat(context, gestureListener);
        ReflectionUtils.setTouchSlop(gestureDetector, 0);
        scaleDetector =
                new ScaleGestureDetector(context, scaleListener);
        maskPaint = new Paint();
        maskPaint.setColor(ContextCompat.getColor(context, R.color.black_semi_transparent));
        maskPaint.setStyle(Paint.Style.FILL);
        boxDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_box, null);
        statusBarDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_status_bar, null);
        softKeyDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.device_soft_key, null);
        // Bar heights are in dp and text size in sp, so the preview chrome follows the device
        // density and font scale.
        statusBarHeight = DisplayHelper.getInstance().dpToPx(getContext(), 14);
        softKeyHeight = DisplayHelper.getInstance().dpToPx(getContext(), 18);
        final float size = DisplayHelper.getInstance().spToPixels(getContext(), 7);
        final float padding = DisplayHelper.getInstance().dpToPixels(getContext(), 5);
        timeText = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(Color.WHITE);
        timePaint.setTextSize(size);
        final Rect bounds = new Rect();
        timePaint.getTextBounds(timeText, 0, timeText.length(), bounds);
        timeOffset = new PointF();
        // Example: text 20 px wide and 9 px tall with 5 px padding gives an offset of (25, 14), so
        // the clock ends 5 px before the right edge with its baseline 14 px below the top.
        timeOffset.x = bounds.width() + padding;
        timeOffset.y = bounds.height() + padding;
    }

    /**
     * 获得显示内容的高度
     */
    private int contentHeight(final ImageView imageView) {
        return imageView == null ? 0 :
                imageView.getHeight() - imageView.getPaddingTop() -
                        imageView.getPaddingBottom();
    }

    /**
     * 更新缩放矩阵
     */
    private void updateMatrix()
    {
        // Does nothing until draw has built displayRect, so a scale type set earlier is applied on
        // the first draw.
        final ImageView imageView = getImageView();

        if(imageView != null && displayRect != null)
        {
            viewBounds = scaleType != ImageView.ScaleType.MATRIX
                    ? new RectF(displayRect)
                    : new RectF(0, 0, getWidth(), getHeight());

            final float width = contentWidth(imageView);
            final float height = contentHeight(imageView);
            final Drawable drawable = imageView.getDrawable();
            final int dw = drawable.getIntrinsicWidth();
            final int dh = drawable.getIntrinsicHeight();
            // Example: a 300x600 rectangle and a 1080x1920 drawable give ratios of 0.278 and
            // 0.3125, so fillScale is 0.3125 and fitScale is 0.278.
            final float wViewRatio = displayRect.width() / dw;
            final float hViewRatio = displayRect.height() / dh;

            // For MATRIX the current imageMatrix is reused unchanged, and the scale limits keep
            // their last values.
            if(scaleType != ImageView.ScaleType.MATRIX)
            {
                fillScale = Math.max(wViewRatio, hViewRatio);
                // The cap at 1 means fitting never enlarges a drawable that is smaller than the
                // rectangle.
                fitScale = Math.min(1, Math.min(wViewRatio, hViewRatio));
                final float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? fillScale : fitScale;
                imageMatrix = new Matrix();
                imageMatrix.postScale(scale, scale);
                // Centers the scaled drawable in the ImageView's content box. With a 400x700 box
                // and scale 0.278, the image is 300x533 and lands at (50, 83.3).
                imageMatrix.postTranslate((width - dw * scale) / 2F, (height - dh * scale) / 2F);
            }

            // The ImageView only applies setImageMatrix while its scale type is MATRIX.
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(imageMatrix);
        }
    }

    /**
     * 获得{@link ImageView}对象
     */
    private ImageView getImageView() {
        // Returns null both when no image was set and when the weak reference was cleared; only
        // the latter triggers reset.
        ImageView imageView;

        if (imageRef == null) {

            imageView = null;

        } else {

            imageView = imageRef.get();

            if (imageView == null) {
                reset();
            }
        }

        return imageView;
    }

    /**
     * 获取缩放比例
     */
    private float getScale() {
        // Length of the matrix's transformed x axis. This equals the zoom factor even if a
        // rotation were present; without one it is just MSCALE_X.
        imageMatrix.getValues(matrixValues);
        final float x = matrixValues[Matrix.MSCALE_X];
        final float y = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * 创建自适应缩放的矩阵
     */
    public Matrix createScaledMatrix(final float screenHeight)
    {
        float top, left;
        final ImageView imageView = getImageView();

        if(imageView != null)
        {
            // Padding is added because imageMatrix works in the ImageView's content box, while
            // displayRect is in view pixels.
            top = imageView.getPaddingTop();
            left = imageView.getPaddingLeft();
        }
        else
        {
            top = 0;
            left = 0;
        }

        final Point size = DisplayHelper.getInstance().getScreenSize(getContext());
        // Requires displayRect, so call this only after a draw. Moving the rectangle's corner to
        // the origin and scaling by screen height over rectangle height (for example 1920 / 600 =
        // 3.2) converts preview pixels to screen pixels.
        final float scale = size.y / displayRect.height();
        // preScale applies before imageMatrix, so the result accepts points of an image
        // screenHeight pixels tall. With an intrinsic height of 1920 and screenHeight 960, the
        // ratio 2 doubles source points into the drawable's coordinates.
        final float ratio = imageView.getDrawable().getIntrinsicHeight() / screenHeight;
        Matrix matrix = new Matrix(imageMatrix);
        matrix.postTranslate(left + -displayRect.left, top + -displayRect.top);
        matrix.postScale(scale, scale);
        matrix.preScale(ratio, ratio);

        return matrix;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(final Canvas canvas) {
        // The chrome is drawn after super, so it lies over anything the view itself draws.
        super.draw(canvas);

        final ImageView imageView = getImageView();

        if(imageView != null)
        {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            // Computed once, on the first draw with an ImageView; later size changes do not
            // recompute it.
            if(displayRect == null)
            {
                final Point screenSize = DisplayHelper.getInstance().getScreenSize(getContext());
                final Rect bounds = new Rect();
                bounds.top = imageView.getPaddingTop();
                bounds.left = imageView.getPaddingLeft();
                bounds.right = imageView.getPaddingRight();
                bounds.bottom = imageView.getPaddingBottom();
                // The Rect carries the four ImageView paddings in its fields rather than real
                // corner coordinates.
                final Matrix matrix = MatrixUtils.createFitCenterMatrix(screenSize.x, screenSize.y, viewWidth, viewHeight,
                        bounds);

                // Mapping a full-screen rectangle through the matrix gives the screen's outline
                // inside this view.
                displayRect = new RectF(0, 0, screenSize.x, screenSize.y);
                matrix.mapRect(displayRect);
                // Now that displayRect exists, the initial image matrix can be built.
                updateMatrix();
            }

            // The four strips form a pinwheel. The top strip spans to the rectangle's right, the
            // right strip down to its bottom, the left strip from its top, and the bottom strip
            // from its left. Together they dim everything outside the rectangle exactly once, with
            // no overlap.
            canvas.drawRect(0, 0, displayRect.right, displayRect.top, maskPaint);
            canvas.drawRect(displayRect.right, 0, viewWidth, displayRect.bottom, maskPaint);
            canvas.drawRect(0, displayRect.top, displayRect.left, viewHeight, maskPaint);
            canvas.drawRect(displayRect.left, displayRect.bottom, viewWidth, viewHeight, maskPaint);

            statusBarDrawable.setBounds(Math.round(displayRect.left), Math.round(displayRect.top),
                    Math.round(displayRect.right), Math.round(displayRect.top + statusBarHeight));
            statusBarDrawable.draw(canvas);
            // The clock sits at the right of the status bar, placed with the offsets from init.
            canvas.drawText(timeText, displayRect.right - timeOffset.x, displayRect.top + timeOffset.y, timePaint);

            softKeyDrawable.setBounds(Math.round(displayRect.left), Math.round(displayRect.bottom - softKeyHeight),
                    Math.round(displayRect.right), Math.round(displayRect.bottom));
            softKeyDrawable.draw(canvas);

            // The frame is drawn last, so it lies above both bars.
            boxDrawable.setBounds(Math.round(displayRect.left), Math.round(displayRect.top),
                    Math.round(displayRect.right), Math.round(displayRect.bottom));
            boxDrawable.draw(canvas);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The scale detector always sees the event first, and while a pinch is in progress the
        // scroll detector is skipped, so two fingers do not also pan. Before the first draw, or
        // after reset, there is nothing to move.
        if (displayRect == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || gestureDetector.onTouchEvent(event);
    }

    /**
     * 设置要展示的{@link ImageView}
     */
    public void setImage(final ImageView imageView)
    {
        // invalidate leads to draw, which builds displayRect and the first image matrix if they do
        // not yet exist.
        imageRef = new WeakReference<>(imageView);
        invalidate();
    }

    /**
     * 设置自适应缩放类型
     */
    public void setScaleType(final ImageView.ScaleType scaleType)
    {
        // Before the first draw, updateMatrix does nothing and draw applies the type later.
        this.scaleType = scaleType;
        updateMatrix();
    }

    /**
     * 设置是否可缩放
     */
    public void setZoomable(final boolean zoomable)
    {
        // Only the pinch handler reads this flag; panning works either way.
        this.zoomable = zoomable;
    }

    /**
     * 滑动操作回调
     */
    class ScrollListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(final MotionEvent e) {
            // Returning true claims the gesture, so onTouchEvent returns true and the view keeps
            // receiving the moves that become scrolls.
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float dx, final float dy) {

            boolean result;
            final ImageView imageView = getImageView();

            if (imageView == null) {

                result = false;

            } else {

                // dx and dy are the distance scrolled since the last event, positive when the
                // finger moves left or up, so they are negated to make the image follow the
                // finger.
                imageMatrix.postTranslate(-dx, -dy);
                final Drawable drawable = imageView.getDrawable();

                if (drawable != null) {

                    final RectF drawableBounds = new RectF();
                    drawableBounds.set(0, 0, drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    imageMatrix.mapRect(drawableBounds);
                    // Shifted by minus the padding to match the matrix's content-box coordinates.
                    final RectF viewBoundsEx = new RectF(viewBounds);
                    viewBoundsEx.offset(-imageView.getPaddingLeft(),
                            -imageView.getPaddingTop());

                    // CENTER_CROP keeps the image covering the bounds by closing any gap. For
                    // example, with bounds left 20 and image left 35, the image shifts by -15.
                    if (scaleType == ImageView.ScaleType.CENTER_CROP) {

                        if (drawableBounds.left > viewBoundsEx.left) {
                            imageMatrix.postTranslate(viewBoundsEx.left
                                    - drawableBounds.left, 0);
                        }

                        if (drawableBounds.top > viewBoundsEx.top) {
                            imageMatrix.postTranslate(0, viewBoundsEx.top
                                    - drawableBounds.top);
                        }

                        if (drawableBounds.right < viewBoundsEx.right) {
                            imageMatrix.postTranslate(viewBoundsEx.right
                                    - drawableBounds.right, 0);
                        }

                        if (drawableBounds.bottom < viewBoundsEx.bottom) {
                            imageMatrix.postTranslate(0, viewBoundsEx.bottom
                                    - drawableBounds.bottom);
                        }

                    } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {

                        // CENTER_INSIDE keeps the image inside the bounds by pulling back any edge
                        // that crosses out.
                        if (drawableBounds.left < viewBoundsEx.left) {
                            imageMatrix.postTranslate(viewBoundsEx.left
                                    - drawableBounds.left, 0);
                        }

                        if (drawableBounds.top < viewBoundsEx.top) {
                            imageMatrix.postTranslate(0, viewBoundsEx.top
                                    - drawableBounds.top);
                        }

                        if (drawableBounds.right > viewBoundsEx.right) {
                            imageMatrix.postTranslate(viewBoundsEx.right
                                    - drawableBounds.right, 0);
                        }

                        if (drawableBounds.bottom > viewBoundsEx.bottom) {
                            imageMatrix.postTranslate(0, viewBoundsEx.bottom
                                    - drawableBounds.bottom);
                        }

                    } else if (scaleType == ImageView.ScaleType.MATRIX) {

                        // MATRIX lets the image travel until its far edge reaches the opposite
                        // side of the bounds, so it can never leave them entirely.
                        if (drawableBounds.right < viewBoundsEx.left) {
                            imageMatrix.postTranslate(viewBoundsEx.left
                                    - drawableBounds.right, 0);
                        }

                        if (drawableBounds.bottom < viewBoundsEx.top) {
                            imageMatrix.postTranslate(0, viewBoundsEx.top
                                    - drawableBounds.bottom);
                        }

                        if (drawableBounds.left > viewBoundsEx.right) {
                            imageMatrix.postTranslate(viewBoundsEx.right
                                    - drawableBounds.left, 0);
                        }

                        if (drawableBounds.top > viewBoundsEx.bottom) {
                            imageMatrix.postTranslate(0, viewBoundsEx.bottom
                                    - drawableBounds.top);
                        }
                    }
                }

                // Other scale types, and a missing drawable, leave the pan unclamped; the matrix
                // is pushed to the ImageView in every case.
                imageView.setImageMatrix(imageMatrix);
                result = true;
            }

            return result;
        }
    }

    /**
     * 缩放操作回调
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            final ImageView imageView = getImageView();

            // Pinches are ignored unless setZoomable(true) was called.
            if (imageView != null && zoomable) {

                // The factor is relative to the previous event, so scaling about the focus point
                // compounds over the pinch.
                final float scale = detector.getScaleFactor();
                final float px = detector.getFocusX();
                final float py = detector.getFocusY();
                imageMatrix.postScale(scale, scale, px, py);

                final float curScale = getScale();
                // Example: fillScale 0.3125 and fitScale 0.278 allow scales from 0.139 to 0.625. A
                // step reaching 0.7 is multiplied by 0.625 / 0.7 ≈ 0.893 about the same focus,
                // landing on the limit.
                final float maxScale = fillScale * 2;
                final float minScale = fitScale / 2;

                if (curScale > maxScale) {
                    final float s = maxScale / curScale;
                    imageMatrix.postScale(s, s, px, py);
                }

                if (curScale < minScale) {
                    final float s = minScale / curScale;
                    imageMatrix.postScale(s, s, px, py);
                }

                imageView.setImageMatrix(imageMatrix);
            }

            // Returning true makes the detector measure the next factor from this event.
            return true;
        }
    }
}
