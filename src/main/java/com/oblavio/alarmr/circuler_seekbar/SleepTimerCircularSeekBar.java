/*
 * Wires RoundDial as a draggable dial the same way the alarm dial does, but with its own listener
 * type so the sleep timer's callbacks receive this class. All drawing and touch handling stays in
 * RoundDial.
 */
package com.oblavio.alarmr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sleep timer's dial: a round seek bar whose progress is the minutes to play. Dragging
 * round it sets the progress and tells the listener with fromUser true; setProgress tells it
 * too, with fromUser false, so the listener shows every value set.
 */
public class SleepTimerCircularSeekBar extends RoundDial {

    /**
     * Optional. Each hook checks for null, so without a listener the dial still moves but reports
     * nothing.
     */
    private OnCircularSeekBarChangeListener listener;

    public SleepTimerCircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    void progressChanged(int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    void startTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    @Override
    void stopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    @Override
    boolean isDraggable() {
        return true;
    }

    /**
     * Kept separate from CircularSeekBar's interface so that the callbacks are typed to this dial.
     */
    public interface OnCircularSeekBarChangeListener {

        void onProgressChanged(SleepTimerCircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SleepTimerCircularSeekBar seekBar);

        void onStopTrackingTouch(SleepTimerCircularSeekBar seekBar);
    }
}
