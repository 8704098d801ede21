/*
 * Runs the full-screen alarm screen: it plays the ringing alarm's sound and asks the user to pass
 * one of three challenges before the alarm ends, either ten strong accelerometer readings, picking
 * the result of a two-number sum or difference from six choices, or stepping a counter to a shown
 * target. onCreate picks the challenge from shared preferences or at random and inflates its
 * layout. It then starts a background thread that ramps up the music volume and starts a looping
 * player held in MediaPlayerRegistry.alarmMediaPlayer. Snooze schedules a broadcast to
 * AlarmManagerBroadcastReceiver the configured number of minutes ahead and sends the user home. A
 * solved challenge runs stopAlarm and Off runs its own steps in onClick; both update or remove the
 * alarm row through AlarmDAO and open AlarmActivity. The volatile isStopped flag, the static
 * challenge and shake count and the shared player are the state these paths have in common.
 */
package com.oblavio.alarmr.playAlarmUtils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.widget.AlarmrWidget;
import com.oblavio.storage.SharedPreferenceUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Extends BaseActivity, which supplies getMiddleContent as the container each challenge layout is
 * inflated into and the showToast and onClick used below.
 */
public class WakeUp extends BaseActivity {

    /**
     * Tappable containers around the six math-puzzle answer labels txt4 to txt9; a tap on either a
     * container or its label checks the same answer.
     */
    private LinearLayout ll_4, ll_5, ll_6, ll_7, ll_8, ll_9;
    /**
     * Frame animation on imgSnoozeAlarm's background, set by whichever init method ran; it follows
     * window focus and is stopped when the alarm ends.
     */
    private AnimationDrawable frameAnimation;
    private Button btnSnooze, btnDown, btnUp;
    private TextView txtshakecount, textViewUp, textViewMid, textViewBottom, textPuzzleTime, txtEquataion1, txtEquataion2, txtOprate, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txtPuzzleRandom;
    private ImageView imgSnoozeAlarm;
    private LayoutInflater inflater;
    /**
     * The inflated challenge layout; lookups for the challenge's own widgets go through it.
     */
    private View view;
    private Button btnOk;
    private NotificationManager notificationManager;
    /**
     * Assigned in onCreate after the snooze listener is attached, and used only when snooze is
     * clicked.
     */
    private AlarmManager am;
    AudioManager audioManager;
    /**
     * True when the sound's display name matches one of the bundled tones, so the playback thread
     * opens it from the app's assets instead of as a path.
     */
    private boolean isAsset = false;
    /**
     * Index into AlarmDAO.getAlarmData() of the ringing alarm, taken from the AlarmPosition extra
     * with 0 as the default.
     */
    private int alarmPosition = 0;
    /**
     * Counted shake readings; static, so the count survives a new WakeUp instance and returns to 0
     * only after reaching 10.
     */
    private static int count;
    /**
     * Selected challenge as "0" shake, "1" math puzzle or "2" tap-to-target puzzle; static, so it
     * keeps its last value when the preferences match none of the three.
     */
    private static String challange = "random";
    private SensorManager sensorMgr;
    /**
     * Accelerometer state: mAccelCurrent and mAccelLast are the two latest magnitudes of the
     * acceleration vector, both starting at standard gravity, and mAccel is a decaying sum of
     * their differences.
     */
    private float mAccel, mAccelCurrent, mAccelLast;
    private Button btnOff;
    /**
     * Puzzle state: item1, item2 and ans are the math operands and answer; value1 is the tap
     * target and value2 the counter's value, which starts at 2 to match the middle label; nStart
     * and nEnd keep curent, the counter, within 1..50.
     */
    private int item1, item2, value1 = 0, value2 = 2, ans = 0, nStart = 1, nEnd = 50, curent;
    private String oparator;
    /**
     * Channel shared by the wake-up notification and the one clearNotification posts.
     */
    public String CHANNEL_ID = "alarm_channel";
    /**
     * Static and raised after each wake-up notification, so every post uses a new id and earlier
     * ones are not replaced.
     */
    public static int NOTIFICATION_ID = 1;
    private Notification notification;
    /**
     * Music stream volume read before the ramp starts; stopAlarm sets the stream back to it.
     */
    int orgVol;
    /**
     * Set once snooze, Off or a solved challenge stops the alarm, so the volume ramp thread
     * starts no player afterwards.
     */
    private volatile boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(WakeUp.this);
        theme();
        // Set below when a player from an earlier alarm is still sounding.
        boolean isPlaying = false;
        btnVisibilty(false);
        btnVisibilty1(false);
        layoutVisibilty(false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.e("", "Wake up call....");
        // With Random set to "0", the Challenge preference picks the challenge; any other Random
        // value, including the empty default, picks one at random.
        if (SharedPreferenceUtil.getString("Random", "").equalsIgnoreCase("0")) {

            if (SharedPreferenceUtil.getString("Challenge", "0").equalsIgnoreCase("0")) {
                challange = "0";
            }
            if (SharedPreferenceUtil.getString("Challenge", "0").equalsIgnoreCase("1")) {
                challange = "1";
            }
            if (SharedPreferenceUtil.getString("Challenge", "0").equalsIgnoreCase("2")) {
                challange = "2";
            }

        } else {
            // getRandomNuberForEquataion(2, 0) returns 1 or 2, because a draw of 1 maps to 0 + 1,
            // so random mode picks the math puzzle or the tap puzzle.
            challange = "" + getRandomNuberForEquataion(2, 0);
        }

        Log.e("", "challange == " + challange);
        // Each branch inflates its layout into the base container and then looks up its views;
        // btnSnooze, btnOk, frameAnimation and textPuzzleTime are set by these init methods, so
        // the rest of onCreate relies on one of them having run.
        if (challange.contains("0")) {
            inflater = LayoutInflater.from(WakeUp.this);
            view = inflater.inflate(R.layout.layout_shakedecive, getMiddleContent());

            initshakedevice(view);
        } else if (challange.contains("1")) {
            inflater = LayoutInflater.from(WakeUp.this);
            view = inflater.inflate(R.layout.layout_mathpuzzle, getMiddleContent());
            initMathpuzzle(view);
        } else if (challange.contains("2")) {
            inflater = LayoutInflater.from(WakeUp.this);
            view = inflater.inflate(R.layout.layout_randompuzzle, getMiddleContent());
            initRandomPuzzle(view);
            // The tap puzzle is solved when the counter value reached with the up and down buttons
            // equals the shown target.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (value1 == value2) {
                        stopAlarm();
                    } else {
                        showToast("Wrong Answer");
                    }
                }
            });
        }

        // Snooze silences the alarm and sets a one-shot broadcast the Snooze preference's number
        // of minutes ahead; that preference must hold a whole number, since it is parsed with
        // Integer.parseInt.
        btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearNotification();
                isStopped = true;
                // The registry gets a fresh, unprepared player after release, so later isPlaying
                // checks on it return false instead of touching a released instance.
                if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
                    MediaPlayerRegistry.alarmMediaPlayer.stop();
                    MediaPlayerRegistry.alarmMediaPlayer.release();
                    MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                }
                frameAnimation.stop();
                // Without extras, no alarm is rescheduled and the screen stays open.
                if (getIntent().getExtras() != null) {
                    // With a non-empty day extra, the snooze uses request code alarmPosition +
                    // 100, so it does not replace a PendingIntent to the same receiver registered
                    // under alarmPosition. For example, a Snooze value of 5 at 07:00 schedules the
                    // broadcast for 07:05 and puts "07:05" in the time extra.
                    if (getIntent().getStringExtra("day") != null && getIntent().getStringExtra("day").length() > 0) {
                        Calendar cal = Calendar.getInstance();
                        Log.e("", "current " + cal.getTimeInMillis());
                        cal.add(Calendar.MINUTE, Integer.parseInt(SharedPreferenceUtil.getString("Snooze", "")));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        Intent intent = new Intent(WakeUp.this, AlarmManagerBroadcastReceiver.class);
                        // The extras mark this as a snooze and carry the alarm's stored TimeStamp,
                        // the new time, the day and the position, so the receiver can reopen the
                        // same alarm.
                        intent.putExtra("snooze", 2);
                        intent.putExtra("tym", AlarmDAO.getAlarmData().get(alarmPosition).get("TimeStamp"));
                        intent.putExtra("time", simpleDateFormat.format(cal.getTime()));
                        intent.putExtra("day", getIntent().getStringExtra("day"));
                        intent.putExtra("AlarmPosition", alarmPosition);
                        PendingIntent pi = PendingIntent.getBroadcast(WakeUp.this, alarmPosition + 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                        Intent startMain = new Intent();
                        // Sends the user to the home screen and ends this screen while the snooze
                        // is pending.
                        startMain.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                        finish();
                    } else {
                        // Without a day, the broadcast at code alarmPosition is cancelled first;
                        // extras do not count when PendingIntents are matched, so this bare intent
                        // matches any broadcast to this receiver with that code. The snooze then
                        // takes that same code.
                        Intent cancelIntent = new Intent(WakeUp.this, AlarmManagerBroadcastReceiver.class);
                        PendingIntent cancelSender = PendingIntent.getBroadcast(WakeUp.this, alarmPosition, cancelIntent, 0);
                        am.cancel(cancelSender);
                        Calendar cal = Calendar.getInstance();
                        Log.e("", "current " + cal.getTimeInMillis());
                        cal.add(Calendar.MINUTE, Integer.parseInt(SharedPreferenceUtil.getString("Snooze", "")));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        Intent intent = new Intent(WakeUp.this, AlarmManagerBroadcastReceiver.class);
                        intent.putExtra("snooze", 2);
                        intent.putExtra("tym", AlarmDAO.getAlarmData().get(alarmPosition).get("TimeStamp"));
                        intent.putExtra("time", simpleDateFormat.format(cal.getTime()));
                        intent.putExtra("day", getIntent().getStringExtra("day"));
                        intent.putExtra("AlarmPosition", alarmPosition);
                        PendingIntent pi = PendingIntent.getBroadcast(WakeUp.this, alarmPosition, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
                        Intent startMain = new Intent();
                        startMain.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);

                        finish();
                    }
                }
            }
        });

        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Read before the playback thread starts, since the thread uses alarmPosition to find the
        // song path.
        alarmPosition = getIntent().getIntExtra("AlarmPosition", 0);
        // SongName is stored as display name and path joined by "@Alarmr@"; part 0 decides whether
        // the sound is a bundled asset, and part 1 is what the player opens.
        String wavname = AlarmDAO.getAlarmData().get(alarmPosition).get("SongName").split("@Alarmr@")[0];
        if (wavname.equalsIgnoreCase("Alarm Clock") ||
                wavname.equalsIgnoreCase("Bird Song") ||
                wavname.equalsIgnoreCase("Classic") ||
                wavname.equalsIgnoreCase("Cuckoo Clock") ||
                wavname.equalsIgnoreCase("Digital") ||
                wavname.equalsIgnoreCase("Extreme") ||
                wavname.equalsIgnoreCase("Church Bell") ||
                wavname.equalsIgnoreCase("Morse code") ||
                wavname.equalsIgnoreCase("Peeper Frogs")) {
            isAsset = true;
        } else {
            isAsset = false;
        }
        // Records the ringing alarm's position, sound, shown time, a snooze value of 2 and the day
        // in shared preferences, all written by the one save call.
        SharedPreferenceUtil.putValue("AlarmPosition", alarmPosition);
        SharedPreferenceUtil.putValue("SongName", AlarmDAO.getAlarmData().get(alarmPosition).get("SongName"));
        // textPuzzleTime already holds currentTime12() here because the init method above set it.
        SharedPreferenceUtil.putValue("time", textPuzzleTime.getText().toString());
        SharedPreferenceUtil.putValue("snooze", 2);
        SharedPreferenceUtil.putValue("day", getIntent().getStringExtra("day"));
        SharedPreferenceUtil.save();

        // A player still sounding in the shared registry, for example from an alarm that rang
        // earlier, is stopped and released before this screen starts its own.
        if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
            Log.e("", "isPlaying 2 " + MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
            isPlaying = true;
        } else if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
            Log.e("", "isPlaying 1 " + MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
            isPlaying = true;
        }
        if (isPlaying) {
            MediaPlayerRegistry.alarmMediaPlayer.stop();
            MediaPlayerRegistry.alarmMediaPlayer.release();
        }
        Log.e("", "isPlaying == " + isPlaying);

        // Playback runs on its own thread because volumeUp sleeps 300 ms per step; the new player
        // goes into the registry only if nothing stopped the alarm during the ramp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isAsset) {
                    // For assets, nothing plays when alarmPosition is past the end of the alarm
                    // list.
                    if (AlarmDAO.getAlarmData().size() > alarmPosition) {
                        String songPath = AlarmDAO.getAlarmData().get(alarmPosition).get("SongName").split("@Alarmr@")[1];
                        volumeUp();
                        if (isStopped) return;
                        try {
                            createNototification(WakeUp.this);
                            AssetFileDescriptor alarmSound;
                            // An asset descriptor points into the app package file, so the start
                            // offset and length limit playback to this sound; the descriptor can
                            // be closed once setDataSource has taken it.
                            alarmSound = WakeUp.this.getAssets()
                                    .openFd(songPath);
                            MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                            MediaPlayerRegistry.alarmMediaPlayer.reset();
                            MediaPlayerRegistry.alarmMediaPlayer.setDataSource(alarmSound
                                    .getFileDescriptor(), alarmSound.getStartOffset(), alarmSound
                                    .getLength());
                            alarmSound.close();
                            // prepare blocks until the player is ready, which suits this
                            // background thread; looping keeps the sound going until something
                            // calls stop.
                            MediaPlayerRegistry.alarmMediaPlayer.prepare();
                            MediaPlayerRegistry.alarmMediaPlayer.setLooping(true);
                            MediaPlayerRegistry.alarmMediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // In this branch the notification is posted before the ramp rather than after
                    // it, and the path goes to setDataSource as a file path or URI string.
                    createNototification(WakeUp.this);
                    String songPath = AlarmDAO.getAlarmData().get(alarmPosition).get("SongName").split("@Alarmr@")[1];
                    volumeUp();
                    if (isStopped) return;
                    try {
                        MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                        MediaPlayerRegistry.alarmMediaPlayer.reset();
                        MediaPlayerRegistry.alarmMediaPlayer.setDataSource(songPath);
                        MediaPlayerRegistry.alarmMediaPlayer.prepare();
                        MediaPlayerRegistry.alarmMediaPlayer.setLooping(true);
                        MediaPlayerRegistry.alarmMediaPlayer.start();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Exceptions during setup are only printed, so the animation starts whether or
                    // not the sound started.
                    frameAnimation.start();
                }
            }
        }).start();
    }

    /**
     * Raises the music stream one step every 300 ms until it reaches 10, stops rising or the alarm
     * is stopped, remembering the starting level in orgVol so stopAlarm can restore it.
     */
    private void volumeUp() {
        try {
            orgVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int vol = orgVol;
            // Example: starting at 4 on a stream whose maximum is 15, the loop sets 5 through 10,
            // one step per 300 ms, about 1.8 s in all; starting at 10 or above it does nothing.
            // Setting isStopped ends it before the next step.
            while (vol < 10 && !isStopped) {
                try {
                    Thread.sleep(300);
                    Log.e("", "volume" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    // Re-reading the volume after each set means the loop follows what the system
                    // applied, not what was requested; a fixed or capped volume ends it.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol + 1, 0);
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= vol) break;
                    vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animation runs only while this window has focus, so it pauses when another window takes
     * focus and resumes when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            frameAnimation.start();
        else
            frameAnimation.stop();
    }

    /**
     * Sets up the shake challenge: finds the animation, time and button views, and registers the
     * accelerometer listener at normal rate. Both magnitudes start at gravity, so the first
     * reading of a still device gives a change near zero.
     */
    private void initshakedevice(View view) {
        imgSnoozeAlarm = (ImageView) findViewById(R.id.imgSnoozeAlarm);
        imgSnoozeAlarm.setBackgroundResource(R.drawable.alarm);
        frameAnimation = (AnimationDrawable) imgSnoozeAlarm.getBackground();
        textPuzzleTime = (TextView) view.findViewById(R.id.textPuzzleTime);
        btnOff = (Button) view.findViewById(R.id.btnOff);
        btnOff.setOnClickListener(this);

        txtshakecount = (TextView) view.findViewById(R.id.txtshakecount);
        sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorMgr.registerListener(mSensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        btnSnooze = (Button) view.findViewById(R.id.btnSnooze);
        btnOk = (Button) view.findViewById(R.id.btnPuzzleOk);
        textPuzzleTime.setText(currentTime12());
    }

    /**
     * Sets up the math puzzle: two operands in 2..49 from getRandomNuberForEquataion(50, 1), a
     * random + or -, a "?" in the result slot and six candidate answers spread over txt4 to txt9.
     * Each label and its container send clicks to onClick.
     */
    private void initMathpuzzle(View view) {
        imgSnoozeAlarm = (ImageView) findViewById(R.id.imgSnoozeAlarm);
        imgSnoozeAlarm.setBackgroundResource(R.drawable.alarm);
        frameAnimation = (AnimationDrawable) imgSnoozeAlarm.getBackground();
        ans = 0;
        textPuzzleTime = (TextView) view.findViewById(R.id.textPuzzleTime);
        txtEquataion1 = (TextView) view.findViewById(R.id.txtEquataion1);
        txtEquataion2 = (TextView) view.findViewById(R.id.txtEquataion2);
        txtOprate = (TextView) view.findViewById(R.id.txtEquataionOprate);
        btnSnooze = (Button) view.findViewById(R.id.btnSnooze);
        btnOff = (Button) view.findViewById(R.id.btnOff);
        btnOff.setOnClickListener(this);
        btnOk = (Button) view.findViewById(R.id.btnPuzzleOk);
        txt3 = (TextView) view.findViewById(R.id.txt3);
        txt4 = (TextView) view.findViewById(R.id.txt4);
        txt5 = (TextView) view.findViewById(R.id.txt5);
        txt6 = (TextView) view.findViewById(R.id.txt6);
        txt7 = (TextView) view.findViewById(R.id.txt7);
        txt8 = (TextView) view.findViewById(R.id.txt8);
        txt9 = (TextView) view.findViewById(R.id.txt9);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll4);
        ll_5 = (LinearLayout) view.findViewById(R.id.ll5);
        ll_6 = (LinearLayout) view.findViewById(R.id.ll6);
        ll_7 = (LinearLayout) view.findViewById(R.id.ll7);
        ll_8 = (LinearLayout) view.findViewById(R.id.ll8);
        ll_9 = (LinearLayout) view.findViewById(R.id.ll9);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);
        ll_8.setOnClickListener(this);
        ll_9.setOnClickListener(this);
        txt3.setOnClickListener(this);
        txt4.setOnClickListener(this);
        txt5.setOnClickListener(this);
        txt6.setOnClickListener(this);
        txt7.setOnClickListener(this);
        txt8.setOnClickListener(this);
        txt9.setOnClickListener(this);
        item1 = getRandomNuberForEquataion(50, 1);
        item2 = getRandomNuberForEquataion(50, 1);
        oparator = randomOperator();
        txtEquataion1.setText(String.valueOf(item1));
        txtEquataion2.setText(String.valueOf(item2));
        txtOprate.setText(oparator);
        txt3.setText("?");
        textPuzzleTime.setText(currentTime12());
        // Must come after item1, item2 and oparator are set, since it computes ans from them.
        setRandomAnswer();
    }

    /**
     * Sets up the tap puzzle: a target value1 from getRandomNuberForEquataion(50, 10), which
     * returns 2..40, and a three-label counter that starts at 1, 2, 3, with the middle label as
     * the current value.
     */
    private void initRandomPuzzle(View view) {
        imgSnoozeAlarm = (ImageView) findViewById(R.id.imgSnoozeAlarm);
        imgSnoozeAlarm.setBackgroundResource(R.drawable.alarm);
        frameAnimation = (AnimationDrawable) imgSnoozeAlarm.getBackground();
        textPuzzleTime = (TextView) view.findViewById(R.id.textPuzzleTime);
        btnSnooze = (Button) view.findViewById(R.id.btnSnooze);
        btnOff = (Button) view.findViewById(R.id.btnOff);
        btnOff.setOnClickListener(this);
        btnOk = (Button) view.findViewById(R.id.btnPuzzleOk);
        txtPuzzleRandom = (TextView) view.findViewById(R.id.txtPuzzleRandom);
        textPuzzleTime = (TextView) view.findViewById(R.id.textPuzzleTime);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 100, "%03d");
        numericWheelAdapter.setItemResource(R.layout.wheel_text_item);
        numericWheelAdapter.setItemTextResource(R.id.text);
        numericWheelAdapter.setTextColor(Color.WHITE);
        textPuzzleTime.setText(currentTime12());
        value1 = getRandomNuberForEquataion(50, 10);
        txtPuzzleRandom.setText("Tap up to " + value1);
        // The up and down buttons and the three counter labels are looked up on the activity
        // rather than on the inflated view.
        btnUp = (Button) findViewById(R.id.button1);
        btnDown = (Button) findViewById(R.id.button2);
        btnDown.getBackground().setAlpha(100);
        btnUp.getBackground().setAlpha(100);
        textViewUp = (TextView) findViewById(R.id.textView1);
        textViewMid = (TextView) findViewById(R.id.textView2);
        textViewBottom = (TextView) findViewById(R.id.textView3);
        textViewUp.setText("1");
        textViewMid.setText("2");
        textViewBottom.setText("3");
        // curent starts at 2, the same as value2's first value, so a target of 2 is solved without
        // moving the counter.
        curent = Integer.parseInt(String.valueOf(textViewMid.getText()));
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up stops at nEnd (50), above every possible target of at most 40. The labels
                // show curent - 1, curent and curent + 1, and value2 follows curent for the OK
                // check.
                if (curent < nEnd) {
                    curent++;
                    textViewUp.setText(String.valueOf(curent - 1));
                    textViewMid.setText(String.valueOf(curent));
                    textViewBottom.setText(String.valueOf(curent + 1));
                    value2 = curent;
                }
            }
        });
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Down stops at nStart (1), where the top label shows 0.
                if (curent > nStart) {
                    curent--;
                    textViewUp.setText(String.valueOf(curent - 1));
                    textViewMid.setText(String.valueOf(curent));
                    textViewBottom.setText(String.valueOf(curent + 1));
                    value2 = curent;
                }
            }
        });
    }

    /**
     * Posts a "Wake up" notification whose tap reopens WakeUp on the same alarm; the request code
     * is random in 0..99.
     */
    private void createNototification(WakeUp wakeUp) {
        int requestCode = (int) (Math.random() * 100);
        Intent intent = new Intent(WakeUp.this, WakeUp.class);
        intent.putExtra("key", "WakeUp");
        intent.putExtra("AlarmPosition", alarmPosition);
        intent.putExtra("day", getIntent().getStringExtra("day"));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a repeated code among the 100 possible still opens the latest alarm's
        // position and day.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotifyBuilder;

        mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mNotifyBuilder.setContentIntent(pendingIntent);
        mNotifyBuilder.setWhen(System.currentTimeMillis());
        mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentTitle(getString(R.string.app_name));
        mNotifyBuilder.setChannelId(CHANNEL_ID);
        mNotifyBuilder.setContentText("Wake up !!!");

        // On Lollipop and later the mipmap icon replaces the drawable set above; the white colour
        // is applied only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);

        } else {
            mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
            mNotifyBuilder.setColor(getResources().getColor(R.color.white));
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs an existing channel; the high-importance channel is
        // created the first time and reused after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "alarm", importance);
                notificationManager.createNotificationChannel(channel);
            }
        }

        notificationManager.notify(NOTIFICATION_ID, mNotifyBuilder.build());

        // Raised after posting, so the next notification, from this alarm or a later one, gets a
        // new id.
        NOTIFICATION_ID++;

    }

    /**
     * Builds and posts a "Click to stop/snooze alarm" notification under the current id, then
     * calls cancelAll, which removes every notification of this app, that one included. Snooze,
     * Off and stopAlarm call it to clear the wake-up notifications.
     */
    protected void clearNotification() {
        int requestCode = (int) (Math.random() * 100);
        Intent intent = new Intent(WakeUp.this, WakeUp.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mNotifyBuilder;


        mNotifyBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mNotifyBuilder.setContentIntent(pendingIntent);
        mNotifyBuilder.setWhen(System.currentTimeMillis());
        mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setContentTitle(getString(R.string.app_name));
        mNotifyBuilder.setChannelId(CHANNEL_ID);
        mNotifyBuilder.setContentText("Click to stop/snooze alarm");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);

        } else {
            mNotifyBuilder.setSmallIcon(R.drawable.ic_launcher);
            mNotifyBuilder.setColor(getResources().getColor(R.color.white));
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "alarm", importance);
                notificationManager.createNotificationChannel(channel);
            }

        }

        notificationManager.notify(NOTIFICATION_ID, mNotifyBuilder.build());

        notificationManager.cancelAll();

    }

    /**
     * Draws from 1..x - n and replaces a draw of 1 with n + 1. Examples: (50, 1) gives 2..49, (50,
     * 10) gives 2..40 and (2, 0) gives 1 or 2. x must be greater than n, because nextInt needs a
     * positive bound.
     */
    private int getRandomNuberForEquataion(int x, int n) {
        Random r = new Random();
        int randNumber = r.nextInt(x - n) + 1;
        if (randNumber == 1)
            randNumber = n + 1;
        return randNumber;
    }

    /**
     * Formats the current time as "hh:mm a" and shows the twelve o'clock hour as 00: "12:05 PM"
     * becomes "00:05 PM", while "07:30 AM" stays as it is. Part 1 of the split on ":" keeps both
     * the minutes and the AM/PM marker.
     */
    private String currentTime12() {
        String dateTime = "";
        String dateNew;
        String out;
        DateFormat dtf = new SimpleDateFormat("hh:mm a");
        Date date = new Date();
        dateNew = dtf.format(date);
        out = dateNew.split(":")[0];
        if (out.equalsIgnoreCase("12")) {
            dateTime = "00" + ":" + dateNew.split(":")[1];
        } else {
            dateTime = dateNew;
        }
        return dateTime;
    }

    /**
     * Ends the alarm after a solved challenge. It clears notifications and stops playback, then
     * removes a single-day alarm or keeps a multi-day one. It announces when no alarm is left on,
     * opens AlarmActivity, restores the volume and refreshes the home-screen widgets.
     */
    private void stopAlarm() {
        clearNotification();
        isStopped = true;
        if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
            MediaPlayerRegistry.alarmMediaPlayer.stop();
            MediaPlayerRegistry.alarmMediaPlayer.release();
            MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
        }
        if (getIntent().getStringExtra("day") != null && getIntent().getStringExtra("day").length() > 0) {
            Intent alarmActivityIntent = new Intent(WakeUp.this, AlarmActivity.class);
            alarmActivityIntent.putExtra("key", "news");
            startActivity(alarmActivityIntent);
            finish();
            frameAnimation.stop();
        }
        try {
            // DayList is stored as a bracketed, comma-separated list: "[Mon, Wed]" becomes "Mon,
            // Wed" and splits into 2 entries. An empty "[]" leaves "", which still splits into one
            // entry and so counts as a single day.
            String strdays = AlarmDAO.getAlarmData().get(alarmPosition).get("DayList");
            strdays = strdays.replace("[", "");
            strdays = strdays.replace("]", "");
            Log.e("", "alarm day size " + strdays.split(",").length);
            int size = strdays.split(",").length;
            // A one-day alarm is deleted by _id; a multi-day alarm is rewritten with its current
            // fields and "2" as the final argument, keeping its Status.
            if (size == 1) {
                AlarmDAO.removeAlarm(AlarmDAO.getAlarmData().get(alarmPosition).get("_id"));
            } else {
                AlarmDAO.updateAlarmData(
                        AlarmDAO.getAlarmData().get(alarmPosition).get("_id"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("Time"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("TimeStamp"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("AlarmName"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("SongName"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("DayList"),
                        AlarmDAO.getAlarmData().get(alarmPosition).get("Status"), "2");
            }
            // Any alarm with Status "1" counts as on; when none is left, a toast is shown and an
            // ALARM_CHANGED broadcast carries alarmSet false.
            boolean anyAlarmOn = false;
            for (int p = 0; p < AlarmDAO.getAlarmData().size(); p++) {
                if ((AlarmDAO.getAlarmData().get(p).get("Status")).equalsIgnoreCase("1")) {
                    anyAlarmOn = true;
                    break;
                }
            }
            if (!anyAlarmOn) {
                showToast("Alarm turned off");
                Intent i = new Intent("android.intent.action.ALARM_CHANGED");
                i.putExtra("alarmSet", false);
                sendBroadcast(i);
            }
            Intent alarmActivityIntent = new Intent(WakeUp.this, AlarmActivity.class);
            alarmActivityIntent.putExtra("key", "news");
            startActivity(alarmActivityIntent);
            finish();
            frameAnimation.stop();
            // Sets the music stream back to the level volumeUp found before ramping.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, orgVol, 0);
            // Asks AlarmrWidget to redraw every placed widget, so each one shows the updated alarm
            // list.
            int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(),
                    AlarmrWidget.class));
            new AlarmrWidget().onUpdate(this, AppWidgetManager.getInstance(this), ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts shakes. Each reading takes the magnitude of the x, y and z acceleration, decays
     * mAccel by 0.9 and adds the change from the previous magnitude, then counts a shake when
     * mAccel passes 12. A still device reads about 9.8 each time, so the change stays near 0 and
     * mAccel falls towards 0.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
            float delta = mAccelCurrent - mAccelLast;
            mAccel = mAccel * 0.9f + delta;
            // Example: with mAccel at 2, a jump in magnitude from 9.8 to 20 gives 1.8 + 10.2 =
            // 12.0, just short; a larger jump counts. Several readings within one motion can each
            // count.
            if (mAccel > 12) {
                count++;
                if (count <= 10) {
                    Log.e("", "count === >>" + count);
                    txtshakecount.setText(""+count);
                }
            }
            // On the tenth counted reading the count returns to 0 and the alarm stops; the label
            // shows counts up to 10 only.
            if (count >= 10) {
                count = 0;
                stopAlarm();
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Override required by BaseActivity, left empty on this screen.
     */
    @Override
    protected void callFeedback() {

    }

    /**
     * Computes ans from item1, oparator and item2, so with operands in 2..49 it lies between -47
     * and 98. It then fills six labels with ans and five distinct values from a shuffled 0..99.
     */
    private void setRandomAnswer() {
        if (oparator.equalsIgnoreCase("+"))
            ans = item1 + item2;
        else if (oparator.equalsIgnoreCase("-"))
            ans = item1 - item2;
        else if (oparator.equalsIgnoreCase("+")) {
            ans = item1 + item2;
        } else if (oparator.equalsIgnoreCase("-")) {
            ans = item1 - item2;
        }

        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 100; i++) {
            list.add(i);
        }
        Collections.shuffle(list);
        // A decoy can equal ans, and any label whose text equals ans solves the puzzle.
        int[] ansArr = new int[]{ans, list.get(0), list.get(1), list.get(2), list.get(3), list.get(4)};
        int[] randomNum = new int[6];
        Random rnd = new Random();
        // Builds a random order of the indexes 0..5, redrawing whenever a value repeats: i-- makes
        // the same slot draw again. Math.abs of a remainder by 6 always lies in 0..5, so the loop
        // ends once all six values are drawn, which puts ans in a random one of the six labels.
        for (int i = 0; i < 6; i++) {
            randomNum[i] = Math.abs(rnd.nextInt() % 6);
            for (int j = 0; j < i; j++) {
                if (randomNum[i] == randomNum[j]) {
                    i--;
                    break;
                }
            }
        }
        txt4.setText(String.valueOf(ansArr[randomNum[0]]));
        txt5.setText(String.valueOf(ansArr[randomNum[1]]));
        txt6.setText(String.valueOf(ansArr[randomNum[2]]));
        txt7.setText(String.valueOf(ansArr[randomNum[3]]));
        txt8.setText(String.valueOf(ansArr[randomNum[4]]));
        txt9.setText(String.valueOf(ansArr[randomNum[5]]));
    }

    /**
     * Draws a random order of 0..3 with the same redraw loop and returns the operator at its first
     * index; with two of each operator in the array, + and - come up equally often.
     */
    private String randomOperator() {
        String[] strArr = new String[]{"+", "-", "+", "-"};

        int[] randomNum = new int[4];
        Random rnd = new Random();
        for (int i = 0; i < 4; i++) {
            randomNum[i] = Math.abs(rnd.nextInt() % 4);
            for (int j = 0; j < i; j++) {
                if (randomNum[i] == randomNum[j]) {
                    i--;
                    break;
                }
            }
        }
        return strArr[randomNum[0]];
    }

    /**
     * Short toast used by the math-puzzle checks; the other paths call the inherited showToast.
     */
    private void showTost(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets BaseActivity handle the click first, then handles Off and the math-puzzle answers. Off
     * ends the alarm without a challenge; each answer container and its label compare their number
     * with ans and call stopAlarm on a match.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnOff:
                // Off sets a single-day alarm's Status to "2" instead of deleting it and leaves a
                // multi-day alarm's Status as it is; both get "2" as the final argument.
                String strdays = AlarmDAO.getAlarmData().get(alarmPosition).get("DayList");
                strdays = strdays.replace("[", "");
                strdays = strdays.replace("]", "");
                int size = strdays.split(",").length;
                if (size == 1) {
                    AlarmDAO.updateAlarmData(
                            AlarmDAO.getAlarmData().get(alarmPosition).get("_id"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("Time"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("TimeStamp"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("AlarmName"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("SongName"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("DayList"),
                            "2", "2");
                } else {
                    AlarmDAO.updateAlarmData(
                            AlarmDAO.getAlarmData().get(alarmPosition).get("_id"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("Time"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("TimeStamp"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("AlarmName"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("SongName"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("DayList"),
                            AlarmDAO.getAlarmData().get(alarmPosition).get("Status"), "2");
                }
                clearNotification();
                // Set here too, so an unfinished volume ramp starts no player after Off.
                isStopped = true;
                try {
                    // Any exception while stopping the player is swallowed, so the rest of Off
                    // still runs.
                    if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
                        MediaPlayerRegistry.alarmMediaPlayer.stop();
                        MediaPlayerRegistry.alarmMediaPlayer.release();
                        MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
                    }
                } catch (Exception e) {
                }
                if (getIntent().getStringExtra("day") != null && getIntent().getStringExtra("day").length() > 0) {
                    Intent alarmActivityIntent = new Intent(WakeUp.this, AlarmActivity.class);
                    alarmActivityIntent.putExtra("key", "news");
                    startActivity(alarmActivityIntent);
                    finish();
                    frameAnimation.stop();
                }

                boolean anyAlarmOn = false;
                for (int p = 0; p < AlarmDAO.getAlarmData().size(); p++) {
                    if ((AlarmDAO.getAlarmData().get(p).get("Status")).equalsIgnoreCase("1")) {
                        anyAlarmOn = true;
                        break;
                    }
                }
                if (!anyAlarmOn) {
                    showToast("Alarm turned off");
                    Intent i = new Intent("android.intent.action.ALARM_CHANGED");
                    i.putExtra("alarmSet", false);
                    sendBroadcast(i);
                }

                Intent alarmActivityIntent = new Intent(WakeUp.this, AlarmActivity.class);
                alarmActivityIntent.putExtra("key", "news");
                startActivity(alarmActivityIntent);
                finish();
                frameAnimation.stop();
                break;
            case R.id.ll4:
                // Integer.parseInt reads the label's number; setRandomAnswer fills the labels with
                // whole numbers, including negatives such as "-12".
                if (ans == Integer.parseInt(txt4.getText().toString())) {
                    stopAlarm();
                } else {
                    showTost("Wrong answer");
                }
                break;
            case R.id.ll5:
                if (ans == Integer.parseInt(txt5.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.ll6:
                if (ans == Integer.parseInt(txt6.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.ll7:
                if (ans == Integer.parseInt(txt7.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.ll8:
                if (ans == Integer.parseInt(txt8.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.ll9:
                if (ans == Integer.parseInt(txt9.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            // txt3, the "?" slot, has no case here, so a tap on it reaches only BaseActivity's
            // handler.
            case R.id.txt4:
                if (ans == Integer.parseInt(txt4.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.txt5:
                if (ans == Integer.parseInt(txt5.getText().toString())) {
                    stopAlarm();
                } else {
                    showTost("Wrong answer");
                }
                break;
            case R.id.txt6:
                if (ans == Integer.parseInt(txt6.getText().toString())) {
                    stopAlarm();
                } else {
                    showTost("Wrong answer");
                }
                break;
            case R.id.txt7:
                if (ans == Integer.parseInt(txt7.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
            case R.id.txt8:
                if (ans == Integer.parseInt(txt8.getText().toString())) {
                    stopAlarm();
                } else {
                    showTost("Wrong answer");
                }
                break;
            case R.id.txt9:
                if (ans == Integer.parseInt(txt9.getText().toString())) {
                    stopAlarm();
                } else {

                    showTost("Wrong answer");
                }
                break;
        }
    }

    /**
     * Registers the accelerometer listener again when the shake challenge is active; onPause
     * removes it, so no readings arrive while the screen is in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (challange.contains("0")) {
            sensorMgr.registerListener(mSensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no shake is counted once the activity is pausing.
        if (challange.contains("0")) {
            sensorMgr.unregisterListener(mSensorListener);
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen instead of leaving the alarm screen
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent startMain = new Intent();
            startMain.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
