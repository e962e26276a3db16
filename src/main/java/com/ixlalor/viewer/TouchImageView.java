/*
 * Zooms the whole view with a ScaleGestureDetector, keeping the accumulated scale between 1 and
 * MAX_SCALE and pivoting on the pinch focus. Once a gesture has more than one finger, the pinched
 * flag stays set until the next ACTION_DOWN. Until then each event reaches the base class as a
 * cancel, so the gesture cannot end in a click.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom (1x to 4x, around the pinch point); a single tap still clicks.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final ScaleGestureDetector detector;
	private float scale = 1f;
	private boolean pinched;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						// Example: at scale 3.5, a factor of 1.2 gives 4.2, which is clamped to 4;
						// a factor below 1 at scale 1 stays at 1.
						scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
						setPivotX(d.getFocusX());
						setPivotY(d.getFocusY());
						setScaleX(scale);
						setScaleY(scale);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pinched = false;
		}
		if (event.getPointerCount() > 1 || detector.isInProgress()) {
			pinched = true;
		}
		if (pinched) {
			// a pinch is no tap: the click is cancelled
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
