/*
 * Adds pinch zoom and one-finger panning to an ImageView by keeping its own Matrix and total
 * scale. Touches go to a ScaleGestureDetector and, when no pinch is running, to a GestureDetector
 * whose scrolls become drags. Both paths update mMatrix and mScale and then call apply. apply uses
 * FIT_CENTER at 1x and switches to the MATRIX scale type once zoomed, seeding the matrix from the
 * fitted image. mScale is the zoom relative to the fitted image, so it and mMatrix must always
 * change together.
 */
package com.ixlalor.chat.view.photoimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 5x) and pans with one while zoomed.
 */
public class PhotoImageView extends ImageView implements OnGestureListener {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mDragDetector;

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoImageView.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mDragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports scroll distance as the previous position minus the
                // current one, so negating it moves the image with the finger.
                onDrag(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                PhotoImageView.this.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Skipping the drag detector during a pinch keeps the moving focus point from also panning
        // the image.
        if (!mScaleDetector.isInProgress()) {
            mDragDetector.onTouchEvent(event);
        }
        // Long presses and clicks still reach the listeners set on the view.
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, even when the super
        // call would not claim it.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // At 1x the image is fitted and stays put, so panning happens only while zoomed.
        if (mScale > MIN_SCALE) {
            mMatrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // no inertia: the image stays where the drag left it
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // For example, at mScale 4 a pinch factor of 1.5 targets 6, which clamps to 5, so the
        // matrix scales by 5/4 = 1.25 about the focus point.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * scaleFactor));
        float factor = target / mScale;
        mScale = target;
        // An exact float compare works here, because the clamp returns the MIN_SCALE constant
        // itself.
        if (mScale == MIN_SCALE) {
            // The reset drops all pan and zoom, so the next zoom starts again from the image
            // matrix of the fitted view.
            mMatrix.reset();
        } else {
            mMatrix.postScale(factor, factor, focusX, focusY);
        }
        apply();
    }

    private void apply() {
        if (mScale == MIN_SCALE) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // This runs only on the switch from FIT_CENTER. postConcat applies the fit first and
        // mMatrix after it, so the first zoom step scales about the on-screen focus point.
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the fitted image so zooming continues from what was shown.
            Matrix fitted = new Matrix(getImageMatrix());
            fitted.postConcat(mMatrix);
            mMatrix.set(fitted);
            setScaleType(ScaleType.MATRIX);
        }
        setImageMatrix(mMatrix);
    }
}
