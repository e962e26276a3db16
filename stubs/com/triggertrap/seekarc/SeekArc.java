// Stand-in for the Triggertrap SeekArc widget: a circular seek bar (an arc with a progress arc and a thumb)
// that reports progress changes and touch tracking to its OnSeekArcChangeListener.
package com.triggertrap.seekarc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenravio.palmtutors.R;

public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int max = 100;
    private int progress = 0;
    private int progressWidth;
    private int arcWidth;
    private int startAngle = 0;
    private int sweepAngle = 360;
    private int rotation = 0;
    private boolean roundEdges = false;
    private boolean touchInside = true;
    private boolean clockwise = true;
    private int thumbOffset;
    private Drawable thumb;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float radius;
    private float thumbX;
    private float thumbY;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        progressWidth = (int) (4 * density);
        arcWidth = (int) (2 * density);
        thumbOffset = (int) (8 * density);
        int arcColor = Color.LTGRAY;
        int progressColor = Color.rgb(0x33, 0x99, 0xCC);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, R.attr.seekArcStyle, 0);
        thumb = a.getDrawable(R.styleable.SeekArc_thumb);
        thumbOffset = a.getDimensionPixelSize(R.styleable.SeekArc_thumbOffset, thumbOffset);
        max = a.getInteger(R.styleable.SeekArc_max, max);
        progress = a.getInteger(R.styleable.SeekArc_progress, progress);
        progressWidth = a.getDimensionPixelSize(R.styleable.SeekArc_progressWidth, progressWidth);
        arcWidth = a.getDimensionPixelSize(R.styleable.SeekArc_arcWidth, arcWidth);
        startAngle = a.getInt(R.styleable.SeekArc_startAngle, startAngle);
        sweepAngle = a.getInt(R.styleable.SeekArc_sweepAngle, sweepAngle);
        rotation = a.getInt(R.styleable.SeekArc_rotation, rotation);
        roundEdges = a.getBoolean(R.styleable.SeekArc_roundEdges, roundEdges);
        touchInside = a.getBoolean(R.styleable.SeekArc_touchInside, touchInside);
        clockwise = a.getBoolean(R.styleable.SeekArc_clockwise, clockwise);
        arcColor = a.getColor(R.styleable.SeekArc_arcColor, arcColor);
        progressColor = a.getColor(R.styleable.SeekArc_progressColor, progressColor);
        a.recycle();

        max = Math.max(1, max);
        progress = clamp(progress, 0, max);
        sweepAngle = clamp(sweepAngle, 0, 360);
        startAngle = clamp(startAngle, 0, 360);

        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        thumbPaint.setColor(progressColor);
        if (roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    /** Set from code: the listener hears the change with fromUser false. */
    public void setProgress(int value) {
        updateProgress(value, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
        float cx = size / 2f;
        radius = size / 2f - Math.max(progressWidth, thumbOffset);
        arcRect.set(cx - radius, cx - radius, cx + radius, cx + radius);
        updateThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int direction = clockwise ? 1 : -1;
        float arcStart = clockwise ? startAngle + rotation - 90 : -90 - (startAngle + rotation);
        canvas.drawArc(arcRect, arcStart, direction * sweepAngle, false, arcPaint);
        canvas.drawArc(arcRect, arcStart, direction * progressSweep(), false, progressPaint);
        if (thumb != null) {
            int tw = thumb.getIntrinsicWidth() / 2;
            int th = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds((int) thumbX - tw, (int) thumbY - th, (int) thumbX + tw, (int) thumbY + th);
            thumb.draw(canvas);
        } else {
            // With no thumb drawable in the attributes, this stub draws a plain circle of radius
            // thumbOffset. The real SeekArc falls back to its own default thumb drawable instead.
            canvas.drawCircle(thumbX, thumbY, thumbOffset, thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchInside && isInsideArc(event.getX(), event.getY())) {
                    return false;
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                return true;
        }
        return false;
    }

    private void updateOnTouch(MotionEvent event) {
        setPressed(true);
        double angle = touchAngle(event.getX(), event.getY());
        if (angle > sweepAngle) {
            return;
        }
        updateProgress((int) Math.round(angle * max / (sweepAngle == 0 ? 360 : sweepAngle)), true);
    }

    /** Degrees from the arc's start, in the arc's direction, 0..360. */
    private double touchAngle(float x, float y) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        double dx = clockwise ? x - cx : cx - x;
        double dy = y - cy;
        double fromTop = Math.toDegrees(Math.atan2(dy, dx) + Math.PI / 2);
        double angle = fromTop - rotation - startAngle;
        while (angle < 0) {
            angle += 360;
        }
        return angle % 360;
    }

    private boolean isInsideArc(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float inner = radius - progressWidth;
        return dx * dx + dy * dy < inner * inner / 4;
    }

    private void updateProgress(int value, boolean fromUser) {
        value = clamp(value, 0, max);
        if (value == progress && !fromUser) {
            return;
        }
        progress = value;
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        updateThumb();
        invalidate();
    }

    private float progressSweep() {
        return (float) progress / max * sweepAngle;
    }

    private void updateThumb() {
        double angle = Math.toRadians(startAngle + rotation + progressSweep() - 90);
        if (!clockwise) {
            angle = Math.toRadians(-(startAngle + rotation + progressSweep()) - 90);
        }
        thumbX = (float) (getMeasuredWidth() / 2f + radius * Math.cos(angle));
        thumbY = (float) (getMeasuredHeight() / 2f + radius * Math.sin(angle));
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
