/*
 * Uses RoundDial unchanged: it is not draggable, so onTouchEvent returns false and the progress is
 * only set in code.
 */
package com.oblavio.alarmr.circuler_seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The world clock's dial: shows a city's time as the progress, in minutes, round a dial whose
 * full turn is max. It only shows the time; touches pass through.
 */
public class WorldClockCircularSeekBar extends RoundDial {

    public WorldClockCircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
