/*
 * Draws and drives the package's round dials. This class owns max and progress, draws the ring,
 * arc and thumb from them in onDraw, and turns touch angles into progress. Subclasses supply the
 * callbacks and decide whether touches count. Both setProgress and a drag end in progressChanged,
 * the drag with fromUser true. Progress is stored as given and is only reduced modulo max when
 * drawn.
 */
package com.oblavio.alarmr.circuler_seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The round dial the seek bars of this package share: a ring with the progress drawn clockwise
 * from the top as a fraction of max, and a thumb at its end. A full turn is max; a progress
 * beyond max goes round again. Until setMax is called a full turn is 720 (twelve hours of
 * minutes). A dial that is draggable takes the progress from the angle of the touch.
 */
abstract class RoundDial extends View {

    private int max = 720;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private final float thumbRadius;

    RoundDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled by the screen density, so the ring and thumb keep the
        // same physical size on any screen.
        strokeWidth = 6 * density;
        thumbRadius = 10 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(0xFF2196F3);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        // The subclass hears values set in code too, flagged with fromUser false.
        progressChanged(progress, false);
    }

    /** Told each time the progress is set, by setProgress or (fromUser) by a drag. */
    void progressChanged(int progress, boolean fromUser) {
    }

    void startTracking() {
    }

    void stopTracking() {
    }

    boolean isDraggable() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset takes whichever reaches further, half the stroke or the thumb radius, so both
        // stay inside the view.
        float inset = Math.max(strokeWidth / 2, thumbRadius);
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The oval is shrunk to a centred square so the ring stays round in a non-square view. For
        // example, 300x200 content becomes 200x200 with 50 cut from each side.
        float size = Math.min(oval.width(), oval.height());
        oval.inset((oval.width() - size) / 2, (oval.height() - size) / 2);
        // Nothing is drawn when the view is too small or when max is not positive.
        if (size <= 0 || max <= 0) {
            return;
        }
        // Progress wraps round: with max 720, progress 900 draws as 180/720, a quarter turn.
        float fraction = (float) (progress % max) / max;
        // A non-zero exact multiple of max, such as 720, draws as a full ring rather than an empty
        // one.
        if (fraction == 0 && progress > 0) {
            fraction = 1;
        }
        canvas.drawOval(oval, trackPaint);
        // A start of -90 degrees puts the arc's start at the top, and a positive sweep runs
        // clockwise.
        canvas.drawArc(oval, -90, 360 * fraction, false, progressPaint);
        double angle = 2 * Math.PI * fraction;
        // The sine and cosine of the angle from the top place the thumb on the ring. Screen y
        // grows downward, hence the minus on the y offset.
        canvas.drawCircle(oval.centerX() + (float) (size / 2 * Math.sin(angle)),
                oval.centerY() - (float) (size / 2 * Math.cos(angle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch for the views beneath.
        if (!isDraggable() || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the pager must not take the drag away from the dial
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startTracking();
                progressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                progressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        // Consuming the whole gesture keeps the later MOVE and UP events coming to this dial.
        return true;
    }

    /** The angle of the touch round the centre, clockwise from the top, gives the progress. */
    private void progressFromTouch(MotionEvent event) {
        // atan2(dx, -dy) measures clockwise from the top. A touch straight right of centre gives
        // π/2, which with max 720 becomes progress 180.
        double angle = Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY());
        // atan2 returns values from -π to π, so angles in the left half are shifted into 0 to 2π.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        // The modulo folds an angle of exactly 2π back to 0, which keeps a dragged progress within
        // 0 to max-1.
        int value = (int) (angle / (2 * Math.PI) * max) % max;
        progress = value;
        invalidate();
        progressChanged(value, true);
    }
}
