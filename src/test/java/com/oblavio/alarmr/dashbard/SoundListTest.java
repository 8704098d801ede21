/*
 * Drives the tone picker the way a user reaches it: the alarm list opens the editor for the second
 * alarm, the editor starts SoundList, and "done" returns through the editor's Done so the choice
 * is stored. Each activity is built from the intent the previous one started, so extras pass along
 * the chain exactly as they would on a device. The tests then read the stored SongName of both
 * rows, checking that only row 1 changes. The players list is filled by a MediaPlayer create hook,
 * so the tests can count preview players and check their states.
 */
package com.oblavio.alarmr.dashbard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.RowsProvider;
import com.oblavio.alarmr.dao.AlarmDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundListTest {

	/**
	 * Holds the shadow of every MediaPlayer created during a test, in creation order, so index n
	 * is the nth player made.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void twoAlarmsAndAPlayerForTheTones() throws Exception {
		// "hh:mm a" has no date, so the parsed time falls on the epoch day; its millis are stored
		// as the alarm's timestamp string.
		SimpleDateFormat time = new SimpleDateFormat("hh:mm a");
		// Row 0 must stay unchanged in every test; row 1 is the alarm whose tone is edited.
		AlarmDAO.addAlarm("06:15 AM", "" + time.parse("06:15 AM").getTime(), "Gym", "Digital@Alarmr@digitalAlarmTone.mp3", "[Mon]", "1", "1");
		AlarmDAO.addAlarm("08:30 AM", "" + time.parse("08:30 AM").getTime(), "Work", "Classic@Alarmr@classicAlarmTone.mp3", "[Tue]", "1", "1");
		// host: the device's media player knows every tone and song it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The listener runs for each new player, so taps that create players can be counted
		// through players.size().
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The editor of the second alarm opens its tone, as the app opens it. */
	private SoundList openSecondAlarmsTone() {
		AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		// Position 1 selects the second alarm (Work, Classic tone) before its tone button is
		// pressed.
		shadowOf((ListView) editor.findViewById(R.id.alarmList)).performItemClick(1);
		// Runs the tasks the item click posted to the main looper, so the editor shows the second
		// alarm before updateSound is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.updateSound).performClick();
		// Building SoundList from the editor's started intent carries over whatever the editor put
		// in it, such as which alarm is being edited.
		return Robolectric.buildActivity(SoundList.class, shadowOf(editor).getNextStartedActivity()).setup().get();
	}

	/** Done on the tone screen, then Done in the editor it returns to. */
	private void done(SoundList tones) {
		tones.findViewById(R.id.backButton).performClick();
		// The back button starts the editor again rather than finishing, so the next editor is
		// built from that intent to receive the chosen tone.
		AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, shadowOf(tones).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.btnDone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String song(int position) {
		// Reads the stored tone of the alarm at the given row, in the form "name@Alarmr@file" that
		// the assertions compare against.
		return AlarmDAO.getAlarmData().get(position).get("SongName");
	}

	@Test
	public void previewBirdSongThenPickChurchBellForTheSecondAlarm() {
		SoundList tones = openSecondAlarmsTone();
		ListView list = (ListView) tones.findViewById(R.id.listview);

		// Row 1 is the tone the last test expects to be stored as Bird Song; its play button
		// starts a preview.
		list.getAdapter().getView(1, null, list).findViewById(R.id.playSound).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// A freshly built row view still shows the stop icon, so the playing state lives outside
		// the view and survives getView with no recycled view.
		assertEquals(R.drawable.btn_stop, shadowOf(list.getAdapter().getView(1, null, list)
				.findViewById(R.id.playSound).getBackground()).getCreatedFromResId());

		// Clicking the checkable area of row 6 selects a tone without previewing it; per the
		// assertion below, row 6 is Church Bell.
		list.getAdapter().getView(6, null, list).findViewById(R.id.rlCheckable).performClick();
		done(tones);

		assertEquals("Digital@Alarmr@digitalAlarmTone.mp3", song(0));
		assertEquals("Church Bell@Alarmr@churchbellAlarmTone.mp3", song(1));
	}

	@Test
	public void pickADeviceSongForTheSecondAlarm() {
		// host: the device's MediaStore, holding two songs
		RowsProvider songs = RowsProvider.register(MediaStore.AUTHORITY, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATA, MediaStore.Audio.AlbumColumns.ALBUM_ID);
		// Values follow the column order given to register: display name, file path, album id.
		songs.rows.add(new Object[] { "Sunrise.mp3", "/sdcard/Music/Sunrise.mp3", 1 });
		songs.rows.add(new Object[] { "Morning Walk.mp3", "/sdcard/Music/Morning Walk.mp3", 2 });

		SoundList tones = openSecondAlarmsTone();
		tones.findViewById(R.id.txtPlaylist).performClick();
		PlayList music = Robolectric.buildActivity(PlayList.class, shadowOf(tones).getNextStartedActivity()).setup().get();
		ListView list = (ListView) music.findViewById(R.id.listView);
		// Both MediaStore rows appear in the song list.
		assertEquals(2, list.getAdapter().getCount());
		// Picks the second song, Morning Walk.
		shadowOf(list).performItemClick(1);

		// PlayList hands the pick back by starting a new SoundList, which then shows the song name
		// in txtPlaylist.
		tones = Robolectric.buildActivity(SoundList.class, shadowOf(music).getNextStartedActivity()).setup().get();
		assertEquals("Morning Walk.mp3", ((TextView) tones.findViewById(R.id.txtPlaylist)).getText().toString());
		done(tones);

		assertEquals("Digital@Alarmr@digitalAlarmTone.mp3", song(0));
		// A device song is stored as its display name and its full file path joined by "@Alarmr@".
		assertEquals("Morning Walk.mp3@Alarmr@/sdcard/Music/Morning Walk.mp3", song(1));
		// Saving also schedules the alarm, and the PendingIntent's request code equals the alarm's
		// row, here 1.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// scheduled under the second alarm's index
		assertEquals(1, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void previewBirdSongTwiceThenTheBackKeyKeepsItForTheSecondAlarm() {
		SoundList tones = openSecondAlarmsTone();
		ListView list = (ListView) tones.findViewById(R.id.listview);
		// play, stop, play again
		for (int tap = 0; tap < 3; tap++) {
			// Each pass rebuilds row 1 and taps its play button; the three taps create three
			// players in total.
			list.getAdapter().getView(1, null, list).findViewById(R.id.playSound).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, players.size());
		// The second player has been released (END) and the third is playing, so the middle tap
		// stopped the preview instead of leaving it running.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());

		// The back key ends the running preview and starts the editor, as the assertion on player
		// 2 and the next started activity show.
		tones.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
		AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, shadowOf(tones).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		editor.findViewById(R.id.btnDone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving by the back key still stores the last previewed tone as the second alarm's tone.
		assertEquals("Bird Song@Alarmr@birdsongAlarmTone.mp3", song(1));
	}
}
