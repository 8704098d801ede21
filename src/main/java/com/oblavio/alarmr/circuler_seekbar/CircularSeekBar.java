/*
 * Makes the shared RoundDial draggable and forwards its progress and touch start/stop hooks to one
 * optional listener. The set-alarm screen therefore hears both its own setProgress calls and the
 * user's drags.
 */
package com.oblavio.alarmr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The set-alarm dial: a round seek bar whose progress is the alarm time in minutes. Dragging
 * round it sets the progress and tells the listener with fromUser true; setProgress tells it
 * with fromUser false.
 */
public class CircularSeekBar extends RoundDial {

    /**
     * Null until set. Every hook checks it, so the dial still works without a listener.
     */
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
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

    public interface OnCircularSeekBarChangeListener {

        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }
}
