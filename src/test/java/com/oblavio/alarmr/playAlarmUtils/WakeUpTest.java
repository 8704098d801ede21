/*
 * Runs the whole ring path: an alarm is stored and scheduled for the current minute, the alarm
 * held by AlarmManager is fired, the receiver starts WakeUp, and the tone is awaited on WakeUp's
 * own thread. Preferences choose the challenge ("0" shake, "1" math, "2" counting) and a 5-minute
 * snooze before each ring. The tests then solve or fail the challenge, snooze, or switch off, and
 * check the player in MediaPlayerRegistry, the stored alarm rows, the next scheduled alarm and the
 * activity started next. The default time zone is restored after each test because some tests
 * shift it to steer what the receiver sees.
 */
package com.oblavio.alarmr.playAlarmUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.storage.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The alarm rings as the app schedules it: an alarm set for now, the broadcast AlarmManager holds
 * delivered to the receiver, WakeUp opened with its tone and challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    /**
     * Set in setUp before each test and shared by the helpers and assertions.
     */
    private Application app;
    private AlarmManager am;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The device: the packaged tones (opened by descriptor) are playable media, a bare name is
        // no file; the phone has an accelerometer.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // Gives the "asset" source a 1000 ms length so the player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Clears the static player left by an earlier test, so ring's wait cannot pass on a stale
        // player.
        MediaPlayerRegistry.alarmMediaPlayer = null;
    }

    /**
     * Captured per test instance; some tests set another default zone, and tearDown restores this
     * one.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // Removes the descriptor transform installed in setUp.
        DataSource.reset();
        TimeZone.setDefault(zone);
    }

    @Test
    public void mathChallenge_rightAnswerStopsTheAlarm_wrongOneDoesNot() throws Exception {
        WakeUp wakeUp = ring("1", "Digital@Alarmr@digitalAlarmTone.mp3");
        int a = number(wakeUp, R.id.txtEquataion1);
        int b = number(wakeUp, R.id.txtEquataion2);
        // The operator shown is either "+" or "-", so the expected answer is a + b or a - b.
        int ans = text(wakeUp, R.id.txtEquataionOprate).equals("+") ? a + b : a - b;
        TextView right = null, wrong = null;
        // Scans the six answer slots; the one equal to the answer is kept as right and the last
        // other one as wrong.
        for (int id : new int[]{R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9}) {
            TextView slot = wakeUp.findViewById(id);
            if (number(wakeUp, id) == ans) {
                right = slot;
            } else {
                wrong = slot;
            }
        }

        ((android.view.View) wrong.getParent()).performClick();
        // A wrong answer only shows a toast: the tone keeps playing and WakeUp stays open.
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
        assertFalse(wakeUp.isFinishing());

        right.performClick();
        assertDismissed(wakeUp);
    }

    @Test
    public void countingChallenge_targetReachedAndOkStopsTheAlarm() throws Exception {
        WakeUp wakeUp = ring("2", "Digital@Alarmr@digitalAlarmTone.mp3");
        // The target is read from the prompt "Tap up to N".
        int target = Integer.parseInt(text(wakeUp, R.id.txtPuzzleRandom).replace("Tap up to ", ""));

        // The wheel starts on 2; one step down leaves it below every target (2..40).
        wakeUp.findViewById(R.id.button2).performClick();
        wakeUp.findViewById(R.id.btnPuzzleOk).performClick();
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        assertTrue(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());

        // Steps up until the shown number is no longer below the target, then confirms.
        while (number(wakeUp, R.id.textView2) < target) {
            wakeUp.findViewById(R.id.button1).performClick();
        }
        wakeUp.findViewById(R.id.btnPuzzleOk).performClick();
        assertDismissed(wakeUp);
    }

    @Test
    public void shakeChallenge_tenShakesStopTheAlarm() throws Exception {
        WakeUp wakeUp = ring("0", "Digital@Alarmr@digitalAlarmTone.mp3");
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Ten jolts in all: the count reads "9" after the ninth, and the tenth dismisses the
        // alarm.
        for (int shake = 1; shake <= 10; shake++) {
            assertTrue(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
            // A jolt to 30 m/s² and back to rest.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(shake).setValues(new float[]{0f, 0f, 30f}).build());
            // Returning to rest at standard gravity is what separates one shake from the next.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(shake).setValues(new float[]{0f, 0f, SensorManager.GRAVITY_EARTH}).build());
            if (shake == 9) {
                assertEquals("9", text(wakeUp, R.id.txtshakecount));
            }
        }
        assertDismissed(wakeUp);
    }

    @Test
    public void snoozeStopsTheToneAndSchedulesTheReceiverAfterTheSnoozeMinutes() throws Exception {
        WakeUp wakeUp = ring("1", "Digital@Alarmr@digitalAlarmTone.mp3");
        // Times taken either side of the click, so the snooze trigger must lie within 5 minutes
        // after that window, using the "Snooze" value of 5 set in open.
        long before = System.currentTimeMillis();
        wakeUp.findViewById(R.id.btnSnooze).performClick();
        long after = System.currentTimeMillis();

        assertFalse(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
        assertTrue(wakeUp.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snoozed = shadowOf(am).getNextScheduledAlarm();
        long fiveMinutes = 5 * 60 * 1000L;
        assertTrue(snoozed.triggerAtTime >= before + fiveMinutes && snoozed.triggerAtTime <= after + fiveMinutes);
        Intent again = shadowOf(snoozed.operation).getSavedIntent();
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(), again.getComponent().getClassName());
        // The rescheduled broadcast carries the trigger time as "HH:mm" and the stored timestamp
        // of row 0.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(snoozed.triggerAtTime)), again.getStringExtra("time"));
        assertEquals(AlarmDAO.getAlarmData().get(0).get("TimeStamp"), again.getStringExtra("tym"));
        // After snoozing, the home screen is started.
        assertTrue(shadowOf(wakeUp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void morseCodeToneRingsFromTheAssets_andOffSwitchesTheAlarmOff() throws Exception {
        WakeUp wakeUp = ring("1", "Morse code@Alarmr@morsecodeAlarmTone.mp3");

        wakeUp.findViewById(R.id.btnOff).performClick();
        assertFalse(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
        // Off stores status "2" for the alarm that rang.
        assertEquals("2", AlarmDAO.getAlarmData().get(0).get("Status"));
        assertTrue(wakeUp.isFinishing());
        assertEquals(AlarmActivity.class.getName(), shadowOf(wakeUp).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets an alarm for now with the given tone and challenge setting, delivers the broadcast
     * AlarmManager holds for it and opens the WakeUp the receiver starts; returns once its tone
     * plays.
     */
    private WakeUp ring(String challenge, String song) throws Exception {
        WakeUp wakeUp = open(challenge, song);

        // The tone starts on WakeUp's own thread after the volume ramp (300 ms a step).
        long end = System.currentTimeMillis() + 10000;
        while (!(MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying())
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
        return wakeUp;
    }

    /** As ring, but returns as soon as WakeUp is open. */
    private WakeUp open(String challenge, String song) throws Exception {
        // Random "0" keeps the configured challenge, and save() persists the values before the
        // receiver reads them.
        SharedPreferenceUtil.putValue("Random", "0");
        SharedPreferenceUtil.putValue("Challenge", challenge);
        SharedPreferenceUtil.putValue("Snooze", "5");
        SharedPreferenceUtil.save();
        // Keeps the minute from turning between setting the alarm and its delivery.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second >= 58) {
            Thread.sleep((61 - second) * 1000L);
        }
        // The dial gives the hour 12 as "00".
        setAlarm(app, new SimpleDateFormat("hh:mm a").format(new Date()).replaceFirst("^12", "00"), song);

        ShadowAlarmManager alarms = shadowOf(am);
        // Fires the earliest scheduled alarm, which is the one just set because its trigger lies
        // in the current minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Lets the receiver run on the main looper so it can start WakeUp.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WakeUp.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WakeUp.class, started).setup().get();
    }

    /**
     * Stores an alarm at the given "hh:mm AM" time as AlarmActivity's "Set alarm" stores one set
     * on the dial for today (12-hour clock, title "Set alarm title") and schedules it as its
     * setAlarm does.
     */
    public static void setAlarm(Context context, String time, String song) throws Exception {
        // A time with no date parses onto the epoch day; e.g. "07:05 PM" gives 19:05 on 1 January
        // 1970.
        long dateInLong = new SimpleDateFormat("hh:mm a").parse(time).getTime();
        // The day is stored as today's short day name, e.g. "Mon", marking a one-day alarm.
        AlarmDAO.addAlarm(time, "" + dateInLong, "Set alarm title", song, new SimpleDateFormat("E").format(new Date()), "1", "1");

        Calendar calendar = Calendar.getInstance();
        // Reformatting as "HH:mm" gives the 24-hour hour, so "07:05 PM" becomes 19 and 5 on
        // today's calendar.
        String hhmm = new SimpleDateFormat("HH:mm").format(dateInLong);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.split(":")[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hhmm.split(":")[1]));
        // With seconds at 0 the trigger is the start of the current minute.
        calendar.set(Calendar.SECOND, 0);
        // The new alarm is the last row; its index is both the extra and the request code, so each
        // row gets its own PendingIntent.
        int position = AlarmDAO.getAlarmData().size() - 1;
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("snooze", 0);
        intent.putExtra("tym", "");
        intent.putExtra("time", "");
        intent.putExtra("day", "single");
        intent.putExtra("AlarmPosition", position);
        PendingIntent sender = PendingIntent.getBroadcast(context, position, intent, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    private static void assertDismissed(WakeUp wakeUp) {
        // Dismissal means the tone stopped, WakeUp is finishing and the alarm editor is started.
        assertFalse(MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
        assertTrue(wakeUp.isFinishing());
        // A one-day alarm is deleted once dismissed.
        assertTrue(AlarmDAO.getAlarmData().isEmpty());
        assertEquals(AlarmActivity.class.getName(), shadowOf(wakeUp).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(WakeUp wakeUp, int id) {
        return ((TextView) wakeUp.findViewById(id)).getText().toString();
    }

    private static int number(WakeUp wakeUp, int id) {
        return Integer.parseInt(text(wakeUp, id));
    }

    @Test
    public void anAlarmBelowTheFirstRow_itsNotificationAndItsSnoozeBringItBack() throws Exception {
        // Midday here, so the snooze's 5 minutes on stay within this day.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // An offset of (12 - UTC hour) hours makes the local hour 12; at 20:xx UTC the offset is
        // -8 h.
        TimeZone.setDefault(new SimpleTimeZone((12 - utc.get(Calendar.HOUR_OF_DAY)) * 3600000, "Test"));
        // The first row: an alarm at midnight repeating on the next two days.
        AlarmDAO.addAlarm("00:00 AM", "" + new SimpleDateFormat("hh:mm a").parse("00:00 AM").getTime(), "Set alarm title",
                "Digital@Alarmr@digitalAlarmTone.mp3", nextTwoDays(), "1", "1");
        WakeUp wakeUp = ring("1", "Digital@Alarmr@digitalAlarmTone.mp3");
        assertEquals(1, wakeUp.getIntent().getIntExtra("AlarmPosition", 0));

        // A tap on the "Wake up" notification opens this alarm again.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the first notification's content intent must reopen WakeUp for position 1 as a
        // one-day alarm.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(1, tapped.getIntExtra("AlarmPosition", 0));
        assertEquals("single", tapped.getStringExtra("day"));

        wakeUp.findViewById(R.id.btnSnooze).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Peeked rather than removed, so the same alarm can be fired below.
        ShadowAlarmManager.ScheduledAlarm snoozed = shadowOf(am).peekNextScheduledAlarm();
        TimeZone zone = TimeZone.getDefault();
        try {
            // Moves the zone forward by the time left until the trigger, so the receiver reads the
            // snoozed minute as the current local time; e.g. 300000 ms ahead shifts the zone by 5
            // minutes.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis())
                    + (int) (snoozed.triggerAtTime - System.currentTimeMillis()), "Test"));
            shadowOf(am).fireAlarm(snoozed);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the zone even if firing throws, so the rest of the test runs in the midday
            // zone.
            TimeZone.setDefault(zone);
        }
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(WakeUp.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("AlarmPosition", 0));
    }

    @Test
    public void aRepeatingAlarmOnAnotherDay_staysSilentAndLetsTheCpuSleep() throws Exception {
        // An alarm for now on the next two days, scheduled every 24 hours as the editor does.
        String time = new SimpleDateFormat("hh:mm a").format(new Date()).replaceFirst("^12", "00");
        AlarmDAO.addAlarm(time, "" + new SimpleDateFormat("hh:mm a").parse(time).getTime(), "Set alarm title",
                "Digital@Alarmr@digitalAlarmTone.mp3", nextTwoDays(), "1", "1");
        Intent intent = new Intent(app, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("snooze", 0);
        intent.putExtra("tym", "");
        intent.putExtra("time", "");
        // "multiple" with the two days after today, so today is not one of the alarm's days.
        intent.putExtra("day", "multiple");
        intent.putExtra("AlarmPosition", 0);
        // Repeats every 24 hours from now; the first firing is fired by hand below.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 24 * 60 * 60 * 1000,
                PendingIntent.getBroadcast(app, 0, intent, 0));
        shadowOf(am).fireAlarm(shadowOf(am).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // Off-day delivery starts no activity, and the wake lock taken last is released.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aPhoneWhoseMusicVolumeStopsBelowTen_stillRings() throws Exception {
        // A maximum music volume of 7 must not stop the ramp from reaching the tone.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamMaxVolume(7);
        ring("1", "Digital@Alarmr@digitalAlarmTone.mp3");
    }

    @Test
    public void snoozeWhileTheVolumeStillRises_noToneStartsAfterwards() throws Exception {
        // From volume 4 the ramp takes about 1.8 s.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        open("1", "Digital@Alarmr@digitalAlarmTone.mp3").findViewById(R.id.btnSnooze).performClick();
        // Waits longer than the ramp would take, so a tone started after the snooze would be
        // playing by now.
        Thread.sleep(3000);
        assertTrue(MediaPlayerRegistry.alarmMediaPlayer == null || !MediaPlayerRegistry.alarmMediaPlayer.isPlaying());
    }

    @Test
    public void offSwitchesOffTheRingingAlarm_notAnEarlierOneSwitchedOff() throws Exception {
        // An alarm at midnight, switched off in the list.
        AlarmDAO.addAlarm("00:00 AM", "" + new SimpleDateFormat("hh:mm a").parse("00:00 AM").getTime(), "Set alarm title",
                "Digital@Alarmr@digitalAlarmTone.mp3", new SimpleDateFormat("E").format(new Date()), "0", "1");
        ring("1", "Digital@Alarmr@digitalAlarmTone.mp3").findViewById(R.id.btnOff).performClick();

        // Per getAlarmData after Off, row 0 is the alarm that rang, now "2", and row 1 is the
        // midnight alarm, still "0".
        assertEquals("2", AlarmDAO.getAlarmData().get(0).get("Status"));
        assertEquals("00:00 AM", AlarmDAO.getAlarmData().get(1).get("Time"));
        assertEquals("0", AlarmDAO.getAlarmData().get(1).get("Status"));
    }

    /** "[Tue, Wed]" on a Monday, as the editor stores the days. */
    private static String nextTwoDays() {
        // Tomorrow and the day after, as short day names inside brackets.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String days = "[" + new SimpleDateFormat("E").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        return days + ", " + new SimpleDateFormat("E").format(day.getTime()) + "]";
    }
}
