/*
 * Runs a sleep timer screen: the user picks minutes on a circular seek bar (0 to 120) and presses
 * play, and songs from the stored playlist play one after another. When the countdown reaches
 * zero, the volume fades out and the player stops. All running state lives in static fields of
 * MediaPlayerRegistry (player, timer, task, song position, minutes and seconds), so a recreated
 * screen picks up a player that is still going. A java.util.Timer ticks once a second on its own
 * thread and posts each decrement and view update to the main thread through handler. Play posts a
 * "running" notification, and stop replaces it and then clears it.
 */
package com.oblavio.alarmr.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.circuler_seekbar.SleepTimerCircularSeekBar;
import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SleepTimerNew extends BaseActivity {
    public static int NOTIFICATION_ID = 1;
    private TextView btnBack;
    private TextView txtTimer, txtSongName;
    private TextView txtPlay, txtStop, txtTimeRemain, txtAddSong;
    private LinearLayout lltimeRemain;
    private LayoutInflater inflater;
    private SleepTimerCircularSeekBar circularTimer;
    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread or
     * the seek bar listener run on the main thread's queue in the order they were posted.
     */
    private Handler handler = new Handler();
    private View view;
    private AudioManager audioManager;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Path of the song last handed to the player; the completion listener compares against it so
     * that a same-named entry found after wrapping is a different file.
     */
    private String path = "";
    /**
     * Channel used for both the running and the stopped notification; on Android O and later the
     * channel is created on first use.
     */
    public String CHANNEL_ID = "alarm_channel";

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Landscape only, and only if nothing has been inflated into the middle content yet: the
        // landscape layout is put back. The sleep timer views are not wired in this branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
            inflater = LayoutInflater.from(this);
            view = null;
            init_land();
            view = inflater.inflate(
                    R.layout.baselayout_landscape, getMiddleContent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only in portrait, and only when the middle content is still empty, does this inflate the
        // sleep timer layout into it and wire its views. onCreate has already filled it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
            inflater = LayoutInflater.from(this);
            view = null;
            view = inflater.inflate(R.layout.layout_sleeptimer_new, getMiddleContent());
            initSleepTimer(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen by the current orientation. Landscape skips initSleepTimer, so
        // txtTimer and the other timer fields stay null there; onPause checks txtTimer for that
        // reason.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
            init_land();
            theme();
            btnVisibilty(false);
            btnVisibilty1(false);
            layoutVisibilty(false);

        } else {
            inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.layout_sleeptimer_new, getMiddleContent());
            theme();
            btnVisibilty(true);
            btnVisibilty1(true);
            layoutVisibilty(true);
            initSleepTimer(view);
        }
        // Both system services are fetched after the layout is wired; audioManager is read only by
        // fadeIn, which runs on a later click or tick.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Finds the timer views, routes the four buttons to this activity's onClick and caps the seek
     * bar at 120 minutes. It then either restores a countdown whose player is still playing or
     * shows the minutes saved by onPause.
     */
    public void initSleepTimer(View view) {
        txtTimeRemain = (TextView) view.findViewById(R.id.txtTimeRemain);
        lltimeRemain = (LinearLayout) view.findViewById(R.id.lltimeRemain);
        txtPlay = (TextView) view.findViewById(R.id.btnPlay);
        txtAddSong = (TextView) view.findViewById(R.id.btnAdd);
        btnBack = (TextView) view.findViewById(R.id.btnBack);
        txtStop = (TextView) view.findViewById(R.id.btnStop);
        txtSongName = (TextView) view.findViewById(R.id.txtSongName);
        txtStop.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        txtPlay.setOnClickListener(this);
        txtAddSong.setOnClickListener(this);
        circularTimer = (SleepTimerCircularSeekBar) view.findViewById(R.id.timer);
        circularTimer.setMax(120);
        txtTimer = (TextView) view.findViewById(R.id.txtTimer);
        // Each change of the seek bar is posted to the main thread, where it shows the value and
        // stores it in MediaPlayerRegistry.setMin, the minutes the countdown reads on every tick.
        circularTimer.setOnSeekBarChangeListener(new SleepTimerCircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SleepTimerCircularSeekBar circularSeekBar, final int progress, boolean fromUser) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        txtTimer.setText(progress + "");
                        MediaPlayerRegistry.setMin = progress;
                    }
                });
            }

            @Override
            public void onStopTrackingTouch(SleepTimerCircularSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SleepTimerCircularSeekBar seekBar) {
            }
        });
        //*****restore the state of a running player********//
        if (null != MediaPlayerRegistry.sleepTimerMediaPlayer && MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying()) {
            // If the saved position lies past the end of the playlist, the song is looked up by
            // name, ignoring case; with no match the first song is used. Example: a playlist of 2,
            // songPos 2 and a matching name at index 1 give songPos 1.
            if (AlarmDAO.getAlarmSongName().size() <= MediaPlayerRegistry.songPos) {
                boolean found = false;
                for (int i = 0; i < AlarmDAO.getAlarmSongName().size(); i++) {

                    if (AlarmDAO.getAlarmSongName().get(i).get("song_name").equalsIgnoreCase(MediaPlayerRegistry.setSongName)) {
                        MediaPlayerRegistry.songPos = i;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    MediaPlayerRegistry.songPos = 0;
                }
            }
            //******HANDLE TIME *////////////////////
            handleSleepTime();
            // The handleSleepTime call above restarts the one-second tick, which carries on from
            // the seconds left in MediaPlayerRegistry.setSecond. This runnable runs after the
            // current main-thread work and refreshes the song name, dial and remaining time; the
            // size check keeps get() inside the playlist.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (AlarmDAO.getAlarmSongName().size()>MediaPlayerRegistry.songPos)
                    {
                        txtSongName.setText(AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_name"));
                        MediaPlayerRegistry.setSongName = txtSongName.getText().toString().trim();
                        circularTimer.setProgress(MediaPlayerRegistry.setMin);
                        lltimeRemain.setVisibility(View.VISIBLE);
                        // Whole minutes shown are setMin - 1 because the seconds count the current
                        // minute: setMin 30 with setSecond 60 reads "29 min 60 secs".
                        txtTimeRemain.setText(MediaPlayerRegistry.setMin - 1 + " min " + MediaPlayerRegistry.setSecond + " secs");
                    }
                    else
                    {
                        showToast("Please add song in your play list ");
                    }
                }
            });
        } else {
            // Nothing is playing, so the dial shows the minutes that onPause saved in setMin1.
            circularTimer.setProgress(MediaPlayerRegistry.setMin1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The chosen minutes are saved in setMin1 only while nothing is playing and the timer is
        // shown (the landscape layout has none, so txtTimer is null there). initSleepTimer
        // restores them in its else branch. txtTimer only ever holds an integer, so parseInt gets
        // a number.
        if (null != txtTimer && (null == MediaPlayerRegistry.sleepTimerMediaPlayer || !MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying())) {
            MediaPlayerRegistry.setSongName = "";
            MediaPlayerRegistry.setMin1 = Integer.parseInt(txtTimer.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the alarm dashboard with a fade instead of the default back handling; super
        // is not called for this key, and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, AlarmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases here only handle the sleep timer
        // buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnBack:
                Intent intent = new Intent(this, AlarmActivity.class);
                startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btnStop:
                // Stop resets the playlist to its first song, replaces and clears the notification
                // and cancels the tick. It then fades and releases the player and restores the
                // button look.
                MediaPlayerRegistry.songPos = 0;
                clearNotification();
                stopTimer();
                fadeIn();
                stopMode();
                break;

            case R.id.btnPlay:
                // validatePlaySong returns true to block the play: an empty playlist, a dial at 0,
                // or a player already playing.
                if (!validatePlaySong()) {
                    // Any earlier countdown is cancelled before a new one starts. setSecond starts
                    // at 60, so the first tick, which fires at once, shows 59, and the minute
                    // wraps after 60 more ticks.
                    stopTimer();
                    startMode();
                    MediaPlayerRegistry.setSecond = 60;
                    createNototification();
                    // songPos is kept when the countdown ends, so it may lie past a playlist
                    // shortened since; the first song is played then.
                    if (AlarmDAO.getAlarmSongName().size() <= MediaPlayerRegistry.songPos) {
                        MediaPlayerRegistry.songPos = 0;
                    }
                    txtSongName.setText(AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_name"));
                    MediaPlayerRegistry.setSongName = txtSongName.getText().toString().trim();
                    circularTimer.setProgress(MediaPlayerRegistry.setMin);
                    lltimeRemain.setVisibility(View.VISIBLE);
                    txtTimeRemain.setText(MediaPlayerRegistry.setMin - 1 + " min " + MediaPlayerRegistry.setSecond + " secs");
                    // playSong starts the player before handleSleepTime starts ticking; with
                    // setMin 1, the tick at about 60 seconds drops setMin to 0 and stops
                    // everything.
                    playSong();
                    handleSleepTime();
                }
                break;

            case R.id.btnAdd:
                // The playlist editor replaces this screen; nothing here stops the player or the
                // timer.
                startActivity(new Intent(this, CustomPlayList.class));
                this.finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Checks in order: an empty playlist and a dial reading "0" each show a toast and return true.
     * Otherwise the result is whether the player is already playing, which blocks a second start
     * without a toast.
     */
    private boolean validatePlaySong(){
        if (AlarmDAO.getAlarmSongName().size() == 0) {
            showToast("Please add song in your play list ");
            return true;
        }
        else if (txtTimer.getText().toString().equalsIgnoreCase("0"))
        {
            showToast("Set time");
            return true;
        }else {
            return null != MediaPlayerRegistry.sleepTimerMediaPlayer && MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying();
        }
    }

    /**
     * Replaces any running countdown with a new Timer whose task runs at once and then every 1000
     * ms on the timer's own thread. The previous timer and task are cancelled first, so a second
     * task does not also decrement the same counters.
     */
    private void handleSleepTime() {
        if (MediaPlayerRegistry.timer != null) {
            MediaPlayerRegistry.timer.cancel();
        }
        if (MediaPlayerRegistry.timerTask != null) {
            MediaPlayerRegistry.timerTask.cancel();
        }
        MediaPlayerRegistry.timer = new Timer();
        MediaPlayerRegistry.timerTask = new TimerTask() {
            @Override
            public void run() {
                // The playlist size is checked on the timer thread each tick; once songPos lies
                // past its end, the timer cancels itself and the views keep their last values.
                if (AlarmDAO.getAlarmSongName().size() > MediaPlayerRegistry.songPos) {
                    // The decrement, the wrap to the next minute and all view updates run on the
                    // main thread through handler, so a late main thread still counts each tick.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayerRegistry.setSecond--;
                            // Wrap example: with setMin 2 and setSecond 0, a tick makes -1, so
                            // setSecond becomes 59 and setMin 1, shown as "0 min 59 secs". From
                            // setMin 1 the wrap gives 0, and 0 - 1 < 0 ends the countdown.
                            if (MediaPlayerRegistry.setSecond == -1) {
                                MediaPlayerRegistry.setSecond = 59;
                                MediaPlayerRegistry.setMin--;
                                if (MediaPlayerRegistry.setMin - 1 < 0) {
                                // Ending order: the tick stops first, and the button reset is only
                                // posted. The volume then fades, the player is released and the
                                // notification is cleared.
                                stopTimer();
                                    stopMode();
                                fadeIn();
                                clearNotification();
                            }
                        }
                        // These updates still run on the final tick, setting the dial and txtTimer
                        // to 0; the stopMode runnable posted above runs after this one and hides
                        // the remaining-time row again.
                        circularTimer.setProgress(MediaPlayerRegistry.setMin);
                        lltimeRemain.setVisibility(View.VISIBLE);
                        txtTimer.setText(String.valueOf(MediaPlayerRegistry.setMin));
                        txtTimeRemain.setText(MediaPlayerRegistry.setMin - 1 + " min " + MediaPlayerRegistry.setSecond + " secs");
                        }
                    });
                }else {
                    if (MediaPlayerRegistry.timer != null) {
                        MediaPlayerRegistry.timer.cancel();
                    }
                    if (MediaPlayerRegistry.timerTask != null) {
                        MediaPlayerRegistry.timerTask.cancel();
                    }
                }
            }
        };
        MediaPlayerRegistry.timer.schedule(MediaPlayerRegistry.timerTask, 0, 1000);
    }

    //***************************START MODE**********************************//
    private void startMode() {
        // Posted through handler so callers on any thread can use it; alpha 150 dims the play
        // button and 255 shows stop at full strength while playing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                txtPlay.getBackground().setAlpha(150);
                txtStop.getBackground().setAlpha(255);
            }
        });
    }

    //*************************************STOP TIMER*****************************************************//
    protected void stopTimer() {
        // Unlike handleSleepTime, this also nulls both registry fields, so later null checks see
        // no countdown.
        if (MediaPlayerRegistry.timer != null) {
            MediaPlayerRegistry.timer.cancel();
            MediaPlayerRegistry.timer = null;
        }
        if (MediaPlayerRegistry.timerTask != null) {
            MediaPlayerRegistry.timerTask.cancel();
            MediaPlayerRegistry.timerTask = null;
        }
    }

    /**
     * Static so it can be asked without an instance: true when there is no player or it is not
     * playing.
     */
    public static boolean unTouchable() {
        if (null != MediaPlayerRegistry.sleepTimerMediaPlayer) {
            return !MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying();
        } else {
            return true;
        }
    }

    // Lowers the music volume step by step, then stops the player and restores the volume.
    private void fadeIn() {
        // Runs on the calling thread, sleeping 300 ms before each one-step volume drop, so a
        // volume of 10 takes about 3 seconds. The loop rereads the volume after each set and ends
        // when the stream reports 0.
        if (null != MediaPlayerRegistry.sleepTimerMediaPlayer && MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying()) {

            int cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int original_volume = cur_volume;
            while (cur_volume > 0) {
                try {
                    Thread.sleep(300);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume - 1, 0);
                    cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The player is released and the registry field nulled, so the next play builds a new
            // MediaPlayer; the volume saved before the fade is restored last.
            MediaPlayerRegistry.sleepTimerMediaPlayer.stop();
            MediaPlayerRegistry.sleepTimerMediaPlayer.release();
            MediaPlayerRegistry.sleepTimerMediaPlayer = null;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, original_volume, 0);
        }
    }

    /**
     * Undoes startMode: play at full strength, stop dimmed, and the remaining-time row hidden
     * while keeping its space.
     */
    private void stopMode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                txtStop.getBackground().setAlpha(150);
                txtPlay.getBackground().setAlpha(255);
                lltimeRemain.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Plays the playlist entry at songPos through the single shared MediaPlayer, creating it only
     * if the registry holds none. reset, setDataSource and the blocking prepare must run in that
     * order before start; an IOException is printed and leaves no next song queued.
     */
    private void playSong() {
        Log.e("", "song number ==> " + MediaPlayerRegistry.songPos);
        if (MediaPlayerRegistry.sleepTimerMediaPlayer == null) {
            MediaPlayerRegistry.sleepTimerMediaPlayer = new MediaPlayer();

        }
        try {
            path = AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_path");
            Log.e("","initialize media player ==> "+path);
            MediaPlayerRegistry.setSongName = AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_name");
            MediaPlayerRegistry.sleepTimerMediaPlayer.reset();
            MediaPlayerRegistry.sleepTimerMediaPlayer.setDataSource(path);
            MediaPlayerRegistry.sleepTimerMediaPlayer.prepare();
            MediaPlayerRegistry.sleepTimerMediaPlayer.start();
            // The listener is set on every call; on completion it moves to the next song, updates
            // the views and calls playSong again, so songs keep following each other until stop
            // releases the player.
            MediaPlayerRegistry.sleepTimerMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    Log.e("", "Play Song Complete...");
                    // Past the end, an entry with the same name but another path is searched for;
                    // otherwise play wraps to the first song. Example: with 3 songs, song 2
                    // finishes, songPos 3 is out of range, and with no match it becomes 0.
                    MediaPlayerRegistry.songPos++;//seek next
                    if (AlarmDAO.getAlarmSongName().size() <= MediaPlayerRegistry.songPos) {
                        boolean found = false;
                        for (int i = 0; i < AlarmDAO.getAlarmSongName().size(); i++) {
                            if (AlarmDAO.getAlarmSongName().get(i).get("song_name").equalsIgnoreCase(MediaPlayerRegistry.setSongName) && !path.equalsIgnoreCase(AlarmDAO.getAlarmSongName().get(i).get("song_path"))) {
                                MediaPlayerRegistry.songPos = i;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            MediaPlayerRegistry.songPos = 0;
                        }
                        Log.e("","songPosition == "+MediaPlayerRegistry.songPos);
                        // path is replaced only for a valid index with a non-null path; playSong
                        // reads the entry's path again in any case.
                        if(AlarmDAO.getAlarmSongName().size() > MediaPlayerRegistry.songPos && AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_path") != null)
                        {
                            path = AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_path");
                        }
                    } else {
                        path = AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_path");
                    }
                    // Views are refreshed only for a valid entry with a path; the remaining time
                    // shown reuses the countdown's current setMin and setSecond.
                    if(AlarmDAO.getAlarmSongName().size() > MediaPlayerRegistry.songPos && AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_path") != null)
                    {
                        txtSongName.setText(AlarmDAO.getAlarmSongName().get(MediaPlayerRegistry.songPos).get("song_name"));
                        MediaPlayerRegistry.setSongName = txtSongName.getText().toString().trim();
                        circularTimer.setProgress(MediaPlayerRegistry.setMin);
                        lltimeRemain.setVisibility(View.VISIBLE);
                        txtTimeRemain.setText(MediaPlayerRegistry.setMin - 1 + " min " + MediaPlayerRegistry.setSecond + " secs");
                    }
                    playSong();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void callFeedback() {
        // Opens the feedback screen with the extra key set to "sleepTimer", then finishes this
        // screen with a fade.
        Intent intent = new Intent(getApplicationContext(), FeedBack.class);
        intent.putExtra("key", "sleepTimer");
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void createNototification() {
        // Tapping the notification reopens this screen. The request code is a random number from 0
        // to 99, and FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
        Intent notifIntent = new Intent(this, SleepTimerNew.class);
        notifIntent.putExtra("key", "SleepTimer");
        PendingIntent p = PendingIntent.getActivity(this, (int) (Math.random() * 100), notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentIntent(p);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setChannelId(CHANNEL_ID);
        mBuilder.setContentText("Sleep Timer running");
        // The small icon set earlier is replaced here: the mipmap on Lollipop and later, or the
        // drawable plus a white color below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setColor(getResources().getColor(R.color.white));
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later a notification needs a channel; it is created with high
        // importance only when the system has none under CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            if (notificationManager != null) {
                mChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }

            if (mChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel(CHANNEL_ID, "alarm", importance);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        // Posted under id 10002, the same id clearNotification uses, so the two replace each
        // other.
        notificationManager.notify(10002, mBuilder.build());
    }
    protected void clearNotification() {
        // Builds the same notification with "stopped" text and posts it under 10002 over the
        // running one; cancelAll then removes every notification this app has shown, that one
        // included.
        Intent notifIntent = new Intent(this, SleepTimerNew.class);
        notifIntent.putExtra("key", "SleepTimer");
        PendingIntent p = PendingIntent.getActivity(this, (int) (Math.random() * 100), notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentIntent(p);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setChannelId(CHANNEL_ID);
        mBuilder.setContentText("Sleep Timer stopped");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
            mBuilder.setColor(getResources().getColor(R.color.white));
        }
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;
            if (notificationManager != null) {
                mChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }

            if (mChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel(CHANNEL_ID, "alarm", importance);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        notificationManager.notify(10002, mBuilder.build());
        notificationManager.cancelAll();
    }
}
