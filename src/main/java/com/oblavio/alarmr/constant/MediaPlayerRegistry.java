/*
 * Holds mutable static state for the app: a shared Timer, two task slots, alarm and sleep-timer
 * MediaPlayer references, and minute, second, song name and position values.
 */
package com.oblavio.alarmr.constant;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerRegistry {

    public static Timer timer = new Timer();
    public static TimerTask timerTask = null;

    public static MediaPlayer alarmMediaPlayer;
    public static MediaPlayer sleepTimerMediaPlayer;
    public static TimerTask timerTask1=null;
    public static int setMin=0, setMin1=0;
    public static int setSecond=60;
    public static String setSongName="";
    public static int songPos = 0;

}
