/*
 * Feeds every touch to a ScaleGestureDetector, and to a GestureDetector while no pinch is in
 * progress. The first zoom past 1x copies the matrix that FIT_CENTER produced and switches to
 * MATRIX scaling. Later pinches and drags change that copy. Falling back to 1x, or setting a new
 * drawable, returns to FIT_CENTER. Both listeners share scale and matrix.
 */
package com.norsalor.common.view.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 4x of the fitted picture) and can be dragged while
 * zoomed. A single tap still calls the OnClickListener.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	/** Scale relative to the fitted picture; 1 means not zoomed (FIT_CENTER). */
	private float scale = 1f;
	private Matrix matrix = new Matrix();

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Keeps the zoom within 1x..4x. For example, at 3x a factor of 1.5 would give 4.5,
				// so it is held at 4.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				if (newScale == 1f) {
					resetZoom();
					return true;
				}
				if (scale == 1f) {
					// Starts from the matrix FIT_CENTER computed, then scales around the fingers.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// The applied factor is recomputed from the clamped scale. At 3.5x, a requested
				// 1.5 therefore scales by 4 / 3.5.
				factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on DOWN lets the detector see the rest of the gesture for taps
				// and scrolls.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Waits until no double tap follows, then runs the normal click path.
				performClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags move the picture only while zoomed. The distances are old minus new
				// position, hence the negation.
				if (scale > 1f) {
					matrix.postTranslate(-distanceX, -distanceY);
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	private void resetZoom() {
		scale = 1f;
		matrix.reset();
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by the ImageView constructor too, before the fields exist.
		if (matrix != null) {
			resetZoom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// While zoomed, the drag moves the picture instead of the surrounding pager.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		// Every event is consumed, so clicks arrive only through onSingleTapConfirmed.
		return true;
	}
}
