/*
 * Draws a crop box over an ImageView, darkening the image outside it, and lets the user drag,
 * resize and pinch-scale the box. On the first draw after setImage, it maps the drawable's
 * intrinsic bounds through the ImageView's matrix to get imageRect, then derives the minimum box
 * size and the padding, and builds cropRect through initCropRect. cropRect is kept relative to
 * imageRect's top-left corner: draw translates the canvas by that origin plus padding, and onDown
 * shifts touches the same way. A drag either moves the box or resizes it by the touched edge or
 * corner, freely in free mode and at cropRatio otherwise, and a pinch grows or shrinks it;
 * constrainRect pulls the box back to legal bounds. getRelativeCropRect reports the box as
 * fractions of the image size.
 */
package com.nordelor.GamesWallpapers.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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
import com.nordelor.GamesWallpapers.util.ReflectionUtils;

import java.lang.ref.WeakReference;

public final class CropView extends View {
	/**
	 * Field initializers run before the constructor body, so both listeners exist when init builds
	 * the detectors that use them.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(
			this);
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(
			this);
	private GestureDetectorCompat gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private Drawable cropBoxDrawable;
	private Drawable freeBoxDrawable;
	private boolean freeMode;
	/**
	 * Image bounds in view pixels; stays null until the first draw with an attached image, and
	 * onTouchEvent ignores input until then.
	 */
	private RectF imageRect;
	private Matrix imageMatrix;
	/**
	 * Held weakly; once the ImageView is gone, getImageView clears this view's state through
	 * reset.
	 */
	private WeakReference<ImageView> imageViewRef;
	private Paint overlayPaint;
	/**
	 * Size in pixels of the touch zone around each edge, half of it inside the box and half
	 * outside.
	 */
	private int handleSize;
	/**
	 * Width divided by height; 0 is replaced by the image's own ratio in initCropRect.
	 */
	private float cropRatio;
	/**
	 * Crop box in pixels, measured from imageRect's top-left corner rather than from the view.
	 */
	private RectF cropRect;
	private PointF padding = new PointF();
	/**
	 * Smallest box size, set on first draw to 90dp per side, capped at half of the image's smaller
	 * side.
	 */
	private PointF minSize = new PointF();

	public CropView(Context context) {
		super(context, null);
		init(context, null, 0);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context, attrs, 0);
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private static float min(float f1, float f2, float f3) {
		return Math.min(Math.min(f1, f2), f3);
	}

	private static float min(float f1, float f2, float f3, float f4) {
		return Math.min(Math.min(Math.min(f1, f2), f3), f4);
	}

	private static float max(float f1, float f2, float f3) {
		return Math.max(Math.max(f1, f2), f3);
	}

	private static float max(float f1, float f2, float f3, float f4) {
		return Math.max(Math.max(Math.max(f1, f2), f3), f4);
	}

	// Bit set of touched edges: 1 left, 2 top, 4 right, 8 bottom, 16 inside.
	private int touchHandle = 0;

	/**
	 * Example: cropRect 100..300 on both axes with handleSize 32 gives an inner rect of 116..284
	 * and an outer rect of 84..316. A touch at (90,200) returns 1 (left), at (90,90) returns 3
	 * (top-left corner), at (200,200) returns 16, and a touch past the outer rect returns 0, which
	 * onScroll ignores.
	 */
	private int getHandleAt(float x, float y) {
		RectF rect = new RectF(cropRect);
		rect.inset(handleSize / 2.0F, handleSize / 2.0F);
		RectF outsideRect = new RectF(cropRect);
		outsideRect.inset(-handleSize / 2.0F, -handleSize / 2.0F);
		int handle = 0;
		if (outsideRect.left < x && x < outsideRect.right) {
			if (outsideRect.top < y && y < rect.top) {
				handle = 1 << 1;
			} else if (rect.bottom < y && y < outsideRect.bottom) {
				handle = 1 << 3;
			}
		}
		if (outsideRect.top < y && y < outsideRect.bottom) {
			if (outsideRect.left < x && x < rect.left) {
				handle |= 1 << 0;
			} else if (rect.right < x && x < outsideRect.right) {
				handle |= 1 << 2;
			}
		}

		// The move flag is set only when no edge matched, so edge and corner zones take priority
		// over moving the box.
		if (handle == 0 && cropRect.contains(x, y)) {
			handle = 1 << 4;
		}

		return handle;
	}

	private void reset() {
		cropBoxDrawable = null;
		freeBoxDrawable = null;
		overlayPaint = null;
		imageMatrix = null;
		gestureDetector = null;
		scaleDetector = null;
		imageViewRef = null;
		imageRect = null;
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		gestureDetector = new GestureDetectorCompat(context, gestureListener);
		ReflectionUtils.setTouchSlop(gestureDetector, 0);
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		overlayPaint = new Paint();
		overlayPaint
				.setColor(ContextCompat.getColor(context, R.color.black_semi_transparent));
		overlayPaint.setStyle(Paint.Style.FILL);
		cropBoxDrawable = ResourcesCompat.getDrawable(getResources(),
				R.drawable.crop_box, null);
		freeBoxDrawable = ResourcesCompat.getDrawable(getResources(),
				R.drawable.crop_free_box, null);
		handleSize = DisplayHelper.getInstance().dpToPx(context, 32.0F);
	}

	/**
	 * With resize true (free-mode pinch), only a side that fell below minSize is regrown around
	 * pre's center, and each side is then cut at the image border. With resize false (moving, or a
	 * fixed-ratio pinch), the box keeps its current ratio: it is shrunk to fit the image or grown
	 * to minSize, and then shifted whole back inside. Each of these fixes recurses, with depth
	 * capped at 10.
	 */
	private void constrainRect(boolean resize, RectF pre, int depth) {
		if (depth > 10) {
			return;
		}
		if (resize) {
			if (cropRect.width() < minSize.x) {
				final float cx = pre.centerX();
				cropRect.left = cx - minSize.x / 2;
				cropRect.right = cx + minSize.x / 2;
			}
			if (cropRect.height() < minSize.y) {
				final float cy = pre.centerY();
				cropRect.top = cy - minSize.y / 2;
				cropRect.bottom = cy + minSize.y / 2;
			}
		} else {
			// The ratio is read from the box itself, not from cropRatio, so a free-mode box keeps
			// its shape when moved.
			final float ratio = cropRect.width() / cropRect.height();
			if (imageRect.width() < cropRect.width()) {
				float cy = pre.centerY();
				// Example: image 400 wide, box 500x250 (ratio 2) becomes 0..400 wide and 200 tall,
				// centered on pre's center y.
				cropRect.left = 0;
				cropRect.right = imageRect.width();
				float half_h = cropRect.width() / ratio / 2;
				cropRect.top = cy - half_h;
				cropRect.bottom = cy + half_h;
				constrainRect(resize, pre, depth + 1);
				return;
			} else if (imageRect.height() < cropRect.height()) {
				float cx = pre.centerX();
				cropRect.top = 0;
				cropRect.bottom = imageRect.height();
				float half_w = cropRect.height() * ratio / 2;
				cropRect.left = cx - half_w;
				cropRect.right = cx + half_w;
				constrainRect(resize, pre, depth + 1);
				return;
			} else if (Math.round(minSize.x) > Math.round(cropRect.width())
					|| Math.round(minSize.y) > Math.round(cropRect.height())) {
				float cx = pre.centerX();
				float cy = pre.centerY();
				float half_w, half_h;
				// cropRatio picks the side pinned to minSize, and the box's ratio sets the other
				// side. Example: minSize 90 and ratio 2 with cropRatio above 1 give 180x90.
				if (cropRatio > 1) {
					cropRect.top = cy - minSize.y / 2;
					cropRect.bottom = cy + minSize.y / 2;
					half_w = cropRect.height() * ratio / 2;
					cropRect.left = cx - half_w;
					cropRect.right = cx + half_w;
				} else {
					cropRect.left = cx - minSize.x / 2;
					cropRect.right = cx + minSize.x / 2;
					half_h = cropRect.width() / ratio / 2;
					cropRect.top = cy - half_h;
					cropRect.bottom = cy + half_h;
				}
				constrainRect(resize, pre, depth + 1);
				return;
			}
		}
		// Bring cropRect back inside imageRect.
		if (0 > cropRect.left) {
			if (!resize) {
				cropRect.right -= cropRect.left;
			}
			cropRect.left = 0;
		}
		if (0 > cropRect.top) {
			if (!resize) {
				cropRect.bottom -= cropRect.top;
			}
			cropRect.top = 0;
		}
		if (imageRect.width() < cropRect.right) {
			if (!resize) {
				cropRect.left += imageRect.width() - cropRect.right;
			}
			cropRect.right = imageRect.width();
		}
		if (imageRect.height() < cropRect.bottom) {
			if (!resize) {
				cropRect.top += imageRect.height() - cropRect.bottom;
			}
			cropRect.bottom = imageRect.height();
		}
	}

	/**
	 * A cropRatio of 0 means the image's own aspect ratio. Example: for a 1000x500 image with
	 * cropRatio 1, the box is 500x500 at x 250; with cropRatio 3, it is 1000x333.3 at y 83.3. Free
	 * mode leaves an existing cropRect untouched.
	 */
	private void initCropRect() {
		// Before the first draw, only the stored fields change; draw calls this again once
		// imageRect exists.
		if (imageRect == null) {
			return;
		}

		// Free mode keeps an existing box as it is; fixed-ratio mode always rebuilds a centered
		// box at cropRatio.
		if (!freeMode || cropRect == null) {
			// NOTE: Don't consider image padding.
			float init_ratio = imageRect.width() / imageRect.height();
			cropRect = new RectF();
			if (cropRatio == 0) {
				// The substitution is stored, so getCropRatio afterwards returns the image's ratio
				// instead of 0.
				cropRatio = imageRect.width() / imageRect.height();
			}
			if (cropRatio > init_ratio) {
				cropRect.right = imageRect.width();
				cropRect.bottom = imageRect.width() / cropRatio;
				cropRect.offsetTo(0, imageRect.height() / 2
						- cropRect.height() / 2);
			} else {
				cropRect.right = imageRect.height() * cropRatio;
				cropRect.bottom = imageRect.height();
				cropRect.offsetTo(imageRect.width() / 2 - cropRect.width() / 2,
						0);
			}
		}
		invalidate();
	}

	/**
	 * Each touched edge moves by the delta, held inside the image and at least minSize from the
	 * opposite edge. Example: left 100, right 300, minSize 90 and dx 150 give left min(250, 210) =
	 * 210.
	 */
	private void moveEdges(float dx, float dy) {
		if ((touchHandle & 1 << 0) != 0) {
			cropRect.left = Math.max(cropRect.left + dx, 0);
			cropRect.left = Math.min(cropRect.left, cropRect.right - minSize.x);
		}
		if ((touchHandle & 1 << 1) != 0) {
			cropRect.top = Math.max(cropRect.top + dy, 0);
			cropRect.top = Math.min(cropRect.top, cropRect.bottom - minSize.y);
		}
		if ((touchHandle & 1 << 2) != 0) {
			cropRect.right = Math.min(cropRect.right + dx, imageRect.width());
			cropRect.right = Math.max(cropRect.right, cropRect.left
					+ minSize.x);
		}
		if ((touchHandle & 1 << 3) != 0) {
			cropRect.bottom = Math.min(cropRect.bottom + dy,
					imageRect.height());
			cropRect.bottom = Math.max(cropRect.bottom, cropRect.top
					+ minSize.y);
		}
	}

	/**
	 * A single-edge handle resizes along that edge; any combination of two edges is treated as a
	 * corner. The move handle never reaches here because onScroll handles it first.
	 */
	private void resizeByHandle(float dx, float dy) {
		// resize
		if (touchHandle == 1 << 0 || touchHandle == 1 << 1
				|| touchHandle == 1 << 2 || touchHandle == 1 << 3) {
			// resize edge keeping ratio
			resizeEdgeKeepingRatio(dx, dy);
		} else {
			resizeCornerKeepingRatio(dx, dy);
		}
	}

	/**
	 * The dragged edge first changes one dimension, limited by the image border, by the room on
	 * the perpendicular sides and by minSize. The perpendicular dimension is then recomputed from
	 * cropRatio around the box's center.
	 */
	private void resizeEdgeKeepingRatio(float dx, float dy) {
		if (touchHandle == 1 << 0) {
			cropRect.left = max(cropRect.left + dx, 0, cropRect.left
					- cropRect.top * cropRatio / 2, cropRect.left
					- (imageRect.height() - cropRect.bottom) * cropRatio / 2);
			cropRect.left = min(cropRect.left, cropRect.right - minSize.x,
					cropRect.right - minSize.y * cropRatio);
		} else if (touchHandle == 1 << 1) {
			cropRect.top = max(cropRect.top + dy, 0, cropRect.top
					- cropRect.left * 2 / cropRatio, cropRect.top
					- (imageRect.width() - cropRect.right) * 2 / cropRatio);
			cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y,
					cropRect.bottom - minSize.x / cropRatio);
		} else if (touchHandle == 1 << 2) {
			cropRect.right = min(cropRect.right + dx, imageRect.width(),
					cropRect.right + cropRect.top * cropRatio / 2,
					cropRect.right + (imageRect.height() - cropRect.bottom)
							* cropRatio / 2);
			cropRect.right = max(cropRect.right, cropRect.left + minSize.x,
					cropRect.left + minSize.y * cropRatio);
		} else if (touchHandle == 1 << 3) {
			cropRect.bottom = min(cropRect.bottom + dy, imageRect.height(),
					cropRect.bottom + cropRect.left * 2 / cropRatio,
					cropRect.bottom + (imageRect.width() - cropRect.right)
							* 2 / cropRatio);
			cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y,
					cropRect.top + minSize.x / cropRatio);
		}

		// Example: cropRatio 2 and a new width of 300 give a height of 150, centered on the old
		// center y.
		if (touchHandle == 1 << 0 || touchHandle == 1 << 2) {
			float cy = cropRect.centerY();
			final float half_h = cropRect.width() / cropRatio / 2;
			cropRect.top = cy - half_h;
			cropRect.bottom = cy + half_h;
		} else if (touchHandle == 1 << 1 || touchHandle == 1 << 3) {
			float cx = cropRect.centerX();
			float half_w = cropRect.height() * cropRatio / 2;
			cropRect.left = cx - half_w;
			cropRect.right = cx + half_w;
		}
	}

	/**
	 * Only dy drives a corner resize; the width is then derived as height times cropRatio, and the
	 * edge opposite the dragged corner stays fixed. Example: bottom-right corner, top 0, left 0,
	 * cropRatio 2, bottom 100 and a finger drop of 20 give bottom 120 and right 240.
	 */
	private void resizeCornerKeepingRatio(float dx, float dy) {
		if (touchHandle == (1 << 0) + (1 << 1)) {
			// left top corner.
			cropRect.top = max(cropRect.top + dy, 0, cropRect.top
					- cropRect.left / cropRatio);
			cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y,
					cropRect.bottom - minSize.x / cropRatio);
			cropRect.left = cropRect.right - cropRect.height() * cropRatio;
		} else if (touchHandle == (1 << 0) + (1 << 3)) {
			// left bottom corner.
			cropRect.bottom = min(cropRect.bottom + dy, imageRect.height(),
					cropRect.bottom + cropRect.left / cropRatio);
			cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y,
					cropRect.top + minSize.x / cropRatio);
			cropRect.left = cropRect.right - cropRect.height() * cropRatio;
		} else if (touchHandle == (1 << 1) + (1 << 2)) {
			// right top corner.
			cropRect.top = max(cropRect.top + dy, 0, cropRect.top
					- (imageRect.width() - cropRect.right) / cropRatio);
			cropRect.top = min(cropRect.top, cropRect.bottom - minSize.y,
					cropRect.bottom - minSize.x / cropRatio);
			cropRect.right = cropRect.left + cropRect.height() * cropRatio;
		} else if (touchHandle == (1 << 2) + (1 << 3)) {
			// right bottom corner.
			cropRect.bottom = min(cropRect.bottom + dy, imageRect.height(),
					cropRect.bottom + (imageRect.width() - cropRect.right)
							/ cropRatio);
			cropRect.bottom = max(cropRect.bottom, cropRect.top + minSize.y,
					cropRect.top + minSize.x / cropRatio);
			cropRect.right = cropRect.left + cropRect.height() * cropRatio;
		}
	}

	private ImageView getImageView() {
		ImageView imageView;
		if (imageViewRef == null) {
			imageView = null;
		} else {
			imageView = imageViewRef.get();
			if (imageView == null) {
				this.reset();
			}
		}
		return imageView;
	}

	/**
	 * The four overlay rectangles tile the image area around the box like a pinwheel, so no strip
	 * is darkened twice.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		ImageView imageView = this.getImageView();
		if (null == imageView) {
			return;
		}

		if (imageRect == null || cropRect == null) {
			// On load.

			// imageRect
			Drawable drawable = imageView.getDrawable();
			imageRect = new RectF();
			imageRect.right = drawable.getIntrinsicWidth();
			imageRect.bottom = drawable.getIntrinsicHeight();
			imageMatrix = imageView.getImageMatrix();
			// mapRect applies the ImageView's scale and translation, so imageRect's left and top
			// give the image's offset inside the view; padding is added separately at the
			// translate below.
			imageMatrix.mapRect(imageRect);

			// Init min size
			minSize.x = DisplayHelper.getInstance().dpToPx(getContext(), 90.0F);
			minSize.y = DisplayHelper.getInstance().dpToPx(getContext(), 90.0F);
			// Example: a 300x150 image on screen with 90dp equal to 270px gives min(270, 150, 75)
			// = 75 for both sides.
			minSize.x = min(minSize.x, imageRect.width() / 2,
					imageRect.height() / 2);
			minSize.y = min(minSize.y, imageRect.width() / 2,
					imageRect.height() / 2);

			// init padding
			padding.x = imageView.getPaddingLeft();
			padding.y = imageView.getPaddingTop();

			initCropRect();
		}

		// After this translate, cropRect coordinates can be drawn directly.
		canvas.translate(imageRect.left + padding.x, imageRect.top + padding.y);

		canvas.drawRect(0, 0, cropRect.right, cropRect.top, overlayPaint);
		canvas.drawRect(cropRect.right, 0, imageRect.width(), cropRect.bottom,
				overlayPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, imageRect.height(),
				overlayPaint);
		canvas.drawRect(cropRect.left, cropRect.bottom, imageRect.width(),
				imageRect.height(), overlayPaint);

		if (freeMode) {
			freeBoxDrawable.setBounds(Math.round(cropRect.left),
					Math.round(cropRect.top), Math.round(cropRect.right),
					Math.round(cropRect.bottom));
			freeBoxDrawable.draw(canvas);
		} else {
			cropBoxDrawable.setBounds(Math.round(cropRect.left),
					Math.round(cropRect.top), Math.round(cropRect.right),
					Math.round(cropRect.bottom));

			cropBoxDrawable.draw(canvas);
		}

	}

	public float getCropRatio() {
		return cropRatio;
	}

	public RectF getImageRect() {
		return imageRect;
	}

	/**
	 * Example: image 400x300 and box 100..300 by 0..150 give 0.25, 0, 0.75, 0.5. This needs a
	 * prior draw, because imageRect is null before it.
	 */
	public RectF getRelativeCropRect() {
		float image_w = imageRect.width();
		float image_h = imageRect.height();

		RectF relativeCropRect = new RectF(cropRect);
		relativeCropRect.top /= image_h;
		relativeCropRect.left /= image_w;
		relativeCropRect.right /= image_w;
		relativeCropRect.bottom /= image_h;
		return relativeCropRect;
	}

	/**
	 * The scale detector sees every event. The gesture detector is skipped while a pinch is in
	 * progress, because the condition short-circuits, so a pinch cannot also drag the box.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (imageRect != null) {
			this.scaleDetector.onTouchEvent(event);
			if (this.scaleDetector.isInProgress()
					|| this.gestureDetector.onTouchEvent(event)) {
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Rebuilds the box at the new ratio, unless free mode already has a box; before the first draw
	 * it only stores the value.
	 */
	public void setCropRatio(float ratio) {
		cropRatio = ratio;
		initCropRect();
	}

	public void setFreeMode(boolean on) {
		freeMode = on;
		initCropRect();
	}

	/**
	 * The invalidate leads to draw, which measures the image if imageRect or cropRect is still
	 * null.
	 */
	public void setImage(ImageView imageView) {
		imageViewRef = new WeakReference<>(imageView);
		invalidate();
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		final CropView view;

		GestureListener(CropView cropView) {
			view = cropView;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			// The touch point is shifted by the same offset draw translates by, so it lands in
			// cropRect coordinates; the result drives every onScroll until the next down.
			touchHandle = this.view.getHandleAt(
					event.getX() - this.view.padding.x
							- this.view.imageRect.left,
					event.getY() - this.view.padding.y
							- this.view.imageRect.top);
			return true;
		}

		/**
		 * GestureDetector's distances are previous minus current position, so they are negated to
		 * follow the finger.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
				float dy) {
			if (touchHandle != 0) {
				if (touchHandle == 1 << 4) {
					// The copy gives constrainRect the pre-move center used to re-anchor a resized
					// box.
					RectF pre = new RectF(cropRect);
					cropRect.offset(-dx, -dy);
					constrainRect(false, pre, 0);
				} else {
					if (freeMode) {
						moveEdges(-dx, -dy);
					} else {
						resizeByHandle(-dx, -dy);
					}
				}
				invalidate();
			}
			return true;
		}
	}

	class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		final CropView view;

		ScaleListener(CropView cropView) {
			view = cropView;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: scale factor 1.1 on a 200-wide box gives dw 20; inset(-20) then adds 20 on
			// each side, 40 in total.
			float dw = (detector.getScaleFactor() - 1) * cropRect.width();
			float dh = (detector.getScaleFactor() - 1) * cropRect.height();
			RectF pre = new RectF(cropRect);
			cropRect.inset(-dw, -dh);
			// Free mode uses the side-cutting constraint, and fixed-ratio mode the ratio-keeping
			// one.
			constrainRect(freeMode, pre, 0);
			invalidate();
			return true;
		}
	}
}
