/*
 * Robolectric tests of the sleep timer and its playlist screens (CustomPlayList, and PlayList1 for
 * the device's music). The @Before method registers three songs as MediaStore rows through
 * RowsProvider and gives each one media info so that the shadow player can open it. The tests
 * build playlists, play with a dial set by a touch, wait for the countdown to tick on its own
 * timer, and stop. They read the player, the timer, setMin and setSecond as static fields of
 * MediaPlayerRegistry, and set setMin and setSecond directly to reach the end of a minute or of
 * the countdown. Song rows are stored and read through AlarmDAO.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.RowsProvider;
import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerNewTest {

	private static final String[] SONGS = { "one.mp3", "two.mp3", "three.mp3" };

	private static String path(String song) {
		// Each song's path is also its data source for the shadow player, so the two must be built
		// the same way.
		return "/sdcard/Music/" + song;
	}

	@Before
	public void deviceMusic() {
		// The device's music: three songs in the MediaStore.
		RowsProvider music = RowsProvider.register("media", "_id", "_display_name", "_data", "album_id", "is_music");
		for (String song : SONGS) {
			music.rows.add(new Object[] { music.rows.size() + 1, song, path(song), 1, 1 });
			// Each song lasts 300000 ms, which is five minutes, with no preparation delay, so
			// playing starts at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(song)),
					new ShadowMediaPlayer.MediaInfo(300000, 0));
		}
	}

	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// The next started screen must be of the given class, and it is then built from that
		// intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private SleepTimerNew openFromFrame() {
		AlarmActivity home = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		home.findViewById(R.id.btnSleepTimer).performClick();
		return next(home, SleepTimerNew.class);
	}

	/** A touch on the dial: at its right edge 30 minutes (a quarter of 120), at its top 0. */
	private void touchDial(SleepTimerNew timer, boolean right) {
		View dial = timer.findViewById(R.id.timer);
		// At the right edge, halfway down, the dial reads 30. At the top, in the middle, it reads
		// 0.
		float x = right ? dial.getWidth() : dial.getWidth() / 2f;
		float y = right ? dial.getHeight() / 2f : 0;
		long now = SystemClock.uptimeMillis();
		// A down and an up event at the same point form one touch, and idling then lets the screen
		// update the text.
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void playlistAddsSongsFromTheDeviceAndRemovesOne() {
		SleepTimerNew timer = openFromFrame();
		timer.findViewById(R.id.btnAdd).performClick();
		CustomPlayList playlist = next(timer, CustomPlayList.class);
		// The playlist starts empty.
		assertEquals(0, ((ListView) playlist.findViewById(R.id.listView)).getAdapter().getCount());

		playlist.findViewById(R.id.txtAdd).performClick();
		PlayList1 music = next(playlist, PlayList1.class);
		ListView songs = (ListView) music.findViewById(R.id.listView);
		assertEquals(3, songs.getAdapter().getCount());
		// Rows 0 and 2 are one.mp3 and three.mp3.
		songs.getChildAt(0).findViewById(R.id.chkBox).performClick();
		songs.getChildAt(2).findViewById(R.id.chkBox).performClick();
		music.findViewById(R.id.txtAdd).performClick();

		playlist = next(music, CustomPlayList.class);
		ListView list = (ListView) playlist.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// A long press on the first row asks for confirmation, and the positive button removes
		// one.mp3.
		list.getChildAt(0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, AlarmDAO.getAlarmSongName().size());
		assertEquals("three.mp3", AlarmDAO.getAlarmSongName().get(0).get("song_name"));
		// Only three.mp3 is stored, with the path that the MediaStore row gave.
		assertEquals(path("three.mp3"), AlarmDAO.getAlarmSongName().get(0).get("song_path"));

		playlist.findViewById(R.id.btnBack).performClick();
		// The back button returns to the sleep timer screen.
		next(playlist, SleepTimerNew.class);
	}

	@Test
	public void aSongThePlayerCannotOpenIsNotTicked() {
		// The player throws when it opens two.mp3, which is the second row, so ticking that row
		// must fail.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path("two.mp3")), new IOException("unsupported"));
		PlayList1 music = Robolectric.buildActivity(PlayList1.class).setup().get();
		CheckBox box = (CheckBox) ((ListView) music.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.chkBox);
		box.performClick();
		assertEquals("Sorry, the player does not support this type of audio file", ShadowToast.getTextOfLatestToast());
		assertFalse(box.isChecked());
		music.findViewById(R.id.txtAdd).performClick();
		// The box was left unticked, so adding stores no song.
		assertEquals(0, AlarmDAO.getAlarmSongName().size());
	}

	@Test
	public void playCountsDownWithANotificationAndStopEndsIt() throws InterruptedException {
		AlarmDAO.addSong("two.mp3", path("two.mp3"), "");
		AlarmDAO.addSong("three.mp3", path("three.mp3"), "");
		SleepTimerNew timer = openFromFrame();
		touchDial(timer, true);
		assertEquals("30", text(timer, R.id.txtTimer));

		timer.findViewById(R.id.btnPlay).performClick();
		// The player is kept in a static field of MediaPlayerRegistry. It starts with the first
		// song stored, two.mp3.
		assertTrue(MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(path("two.mp3")),
				shadowOf(MediaPlayerRegistry.sleepTimerMediaPlayer).getDataSource());
		assertEquals("two.mp3", text(timer, R.id.txtSongName));
		Notification running = shadowOf(notifications()).getAllNotifications().get(0);
		// A notification is posted while the timer runs.
		assertEquals("Sleep Timer running", running.extras.getString(Notification.EXTRA_TEXT));

		// the countdown ticks every second on its own timer
		long end = System.currentTimeMillis() + 10000;
		// The countdown runs on its own timer, so the loop sleeps and idles until two ticks have
		// turned 30 minutes into "29 min 58 secs", for up to ten seconds.
		while (!text(timer, R.id.txtTimeRemain).equals("29 min 58 secs") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("29 min 58 secs", text(timer, R.id.txtTimeRemain));
		assertEquals(View.VISIBLE, timer.findViewById(R.id.lltimeRemain).getVisibility());

		timer.findViewById(R.id.btnStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Stop clears the static player and timer, removes the notification and hides the time
		// remaining.
		assertNull(MediaPlayerRegistry.sleepTimerMediaPlayer);
		assertNull(MediaPlayerRegistry.timer);
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(View.INVISIBLE, timer.findViewById(R.id.lltimeRemain).getVisibility());
	}

	@Test
	public void playWithAnEmptyPlaylistOrNoMinutesPlaysNothing() {
		SleepTimerNew timer = openFromFrame();
		touchDial(timer, true);
		timer.findViewById(R.id.btnPlay).performClick();
		// With no stored songs, play is refused with a toast even though minutes are set.
		assertEquals("Please add song in your play list ", ShadowToast.getTextOfLatestToast());

		AlarmDAO.addSong("one.mp3", path("one.mp3"), "");
		touchDial(timer, false);
		assertEquals("0", text(timer, R.id.txtTimer));
		timer.findViewById(R.id.btnPlay).performClick();
		// With a song stored but the dial at 0, play is refused with a different toast.
		assertEquals("Set time", ShadowToast.getTextOfLatestToast());

		assertNull(MediaPlayerRegistry.sleepTimerMediaPlayer);
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void homeInPortraitAddsNoSecondLayoutAndKeepsTheTickedSong() {
		ActivityController<SleepTimerNew> timer = Robolectric.buildActivity(SleepTimerNew.class).setup();
		Bundle saved = new Bundle();
		// Pausing, saving state and stopping is what pressing home in portrait does, and it must
		// leave one layout in the middle content.
		timer.pause().saveInstanceState(saved).stop();
		assertEquals(1, timer.get().getMiddleContent().getChildCount());
		// the system recreates the screen from the state it saved
		assertEquals(1, Robolectric.buildActivity(SleepTimerNew.class).setup(saved).get().getMiddleContent().getChildCount());

		ActivityController<PlayList1> music = Robolectric.buildActivity(PlayList1.class).setup();
		((ListView) music.get().findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.chkBox).performClick();
		music.pause().saveInstanceState(new Bundle()).stop().restart().resume();
		assertEquals(3, ((ListView) music.get().findViewById(R.id.listView)).getAdapter().getCount());
		music.get().findViewById(R.id.txtAdd).performClick();
		assertEquals(1, AlarmDAO.getAlarmSongName().size());
		assertEquals("two.mp3", AlarmDAO.getAlarmSongName().get(0).get("song_name"));
	}

	@Test
	public void rotatedToLandscapeTheScreensShowOneLayoutAndPause() {
		ActivityController<SleepTimerNew> timer = Robolectric.buildActivity(SleepTimerNew.class).setup();
		ActivityController<PlayList1> music = Robolectric.buildActivity(PlayList1.class).setup();
		// Both screens go through a change to landscape, and the timer is then paused while in
		// landscape.
		RuntimeEnvironment.setQualifiers("+land");
		timer.configurationChange();
		music.configurationChange();
		timer.pause();
		assertEquals(1, timer.get().getMiddleContent().getChildCount());
		assertEquals(1, music.get().getMiddleContent().getChildCount());
	}

	@Test
	public void theMinuteTurnsOverWhenTheMainThreadIsLate() throws InterruptedException {
		AlarmDAO.addSong("two.mp3", path("two.mp3"), "");
		SleepTimerNew timer = openFromFrame();
		touchDial(timer, true);
		timer.findViewById(R.id.btnPlay).performClick();
		long end = System.currentTimeMillis() + 10000;
		// The wait ensures the first tick has happened before the seconds are reset below.
		while (!text(timer, R.id.txtTimeRemain).equals("29 min 59 secs") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// as at the minute's last second; the main thread is then busy through the next two ticks
		MediaPlayerRegistry.setSecond = 0;
		// Sleeping without idling lets several ticks queue up on the main looper. They all run
		// together when idle is called. The check accepts "28 min 50" through "28 min 59" secs,
		// because the number of ticks queued depends on timing, but the minute must have gone from
		// 29 to 28.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(timer, R.id.txtTimeRemain), text(timer, R.id.txtTimeRemain).startsWith("28 min 5"));
		timer.findViewById(R.id.btnStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playAfterTheCountdownEndedAndSongsWereRemovedPlaysTheFirstSong() throws InterruptedException {
		AlarmDAO.addSong("one.mp3", path("one.mp3"), "");
		AlarmDAO.addSong("two.mp3", path("two.mp3"), "");
		SleepTimerNew timer = openFromFrame();
		touchDial(timer, true);
		timer.findViewById(R.id.btnPlay).performClick();
		// Finishing one.mp3 moves the player on to the next stored song, two.mp3.
		shadowOf(MediaPlayerRegistry.sleepTimerMediaPlayer).invokeCompletionListener();
		assertEquals("two.mp3", text(timer, R.id.txtSongName));
		shadowOf(Looper.getMainLooper()).idle();
		// as at the last second of the countdown's last minute
		MediaPlayerRegistry.setMin = 1;
		// With one minute and zero seconds left, the next tick ends the countdown, and the player
		// field becomes null.
		MediaPlayerRegistry.setSecond = 0;
		long end = System.currentTimeMillis() + 10000;
		while (MediaPlayerRegistry.sleepTimerMediaPlayer != null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(MediaPlayerRegistry.sleepTimerMediaPlayer);

		timer.findViewById(R.id.btnAdd).performClick();
		CustomPlayList playlist = next(timer, CustomPlayList.class);
		((ListView) playlist.findViewById(R.id.listView)).getChildAt(0).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		playlist.findViewById(R.id.btnBack).performClick();
		timer = next(playlist, SleepTimerNew.class);
		touchDial(timer, true);
		timer.findViewById(R.id.btnPlay).performClick();
		// Playing again after the countdown ended starts the new first song, two.mp3.
		assertEquals("two.mp3", text(timer, R.id.txtSongName));
		assertTrue(MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying());
		timer.findViewById(R.id.btnStop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
