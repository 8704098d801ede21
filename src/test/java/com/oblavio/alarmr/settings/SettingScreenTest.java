/*
 * Robolectric tests of the settings screen. One test changes every choice through the screen and
 * its popup windows, then checks that each choice is stored both as a preference and in the util
 * row of AlarmDAO, and that a newly opened screen shows it again. The @Before method seeds the
 * snooze and random values that the screen expects to find, and open is shared with MoreAppTest. A
 * second test runs the shared check that saving state and rotating still leave one layout.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivityTest;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	@Before
	public void startedApp() {
		// SplashActivity copies these from the util row at every start.
		SharedPreferenceUtil.putValue("Snooze", AlarmDAO.getUtilData().get(0).get("snooze"));
		SharedPreferenceUtil.putValue("Random", AlarmDAO.getUtilData().get(0).get("random"));
		// Saving writes the two copied values, so the screen opened in the test reads them back.
		SharedPreferenceUtil.save();
	}

	/** As the frame's settings button opens it. */
	static SettingScreen open() {
		return Robolectric.buildActivity(SettingScreen.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingScreen.class)).setup().get();
	}

	private static View popup() {
		// Both the challenge list and the snooze list open as a popup window, and this returns the
		// content of the latest one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int background(SettingScreen screen, int id) {
		// Gives the resource id of the drawable that the view's background was created from.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void choicesAreStoredAndStillThereWhenReopened() {
		SettingScreen screen = open();
		((EditText) screen.findViewById(R.id.editTextName)).setText("Ann");
		// One tap on the news switch turns it off, which is stored as news_display "0".
		screen.findViewById(R.id.btnNews).performClick();
		// Random challenge is turned on and then off again, and the preferred challenge is
		// disabled while it is on.
		screen.findViewById(R.id.btnRandomChallenge).performClick();
		assertEquals("1", SharedPreferenceUtil.getString("Random", ""));
		assertFalse(screen.findViewById(R.id.txtPreferredChallenge).isEnabled());
		screen.findViewById(R.id.btnRandomChallenge).performClick();
		screen.findViewById(R.id.txtPreferredChallenge).performClick();
		// Math is chosen in the challenge popup, which is stored as challenge "1" and shown as
		// "Math Puzzle".
		popup().findViewById(R.id.checkMath).performClick();
		screen.findViewById(R.id.txtSnoozeDuration).performClick();
		popup().findViewById(R.id.check5).performClick();
		screen.findViewById(R.id.lltempe).performClick();
		// One tap on each toggle switches the temperature to F and the wind speed to "m", which
		// shows the mph background.
		screen.findViewById(R.id.ll_windSpeed).performClick();

		// What page 2 and the ringing alarm read.
		String[] keys = { "Name", "NewsDisplay", "Random", "Challenge", "Snooze", "Feh", "Speed" };
		String[] values = { "Ann", "0", "0", "1", "5", "F", "m" };
		String[] columns = { "name", "news_display", "random", "challenge", "snooze", "feh", "speed" };
		HashMap<String, String> util = AlarmDAO.getUtilData().get(0);
		// Each preference key and its util column must hold the same value, and the key or column
		// name is the assertion message.
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], values[i], SharedPreferenceUtil.getString(keys[i], ""));
			assertEquals(columns[i], values[i], util.get(columns[i]));
		}

		// A newly built screen must read every choice back from storage.
		screen = open();
		assertEquals("Ann", ((EditText) screen.findViewById(R.id.editTextName)).getText().toString());
		assertFalse(((CompoundButton) screen.findViewById(R.id.btnNews)).isChecked());
		assertFalse(((CompoundButton) screen.findViewById(R.id.btnRandomChallenge)).isChecked());
		assertEquals("Math Puzzle", ((TextView) screen.findViewById(R.id.txtPreferredChallenge)).getText().toString());
		assertEquals("5 minutes", ((TextView) screen.findViewById(R.id.txtSnoozeDuration)).getText().toString());
		assertEquals(R.drawable.btn_f, background(screen, R.id.lltempe));
		assertEquals(R.drawable.btn_mph, background(screen, R.id.ll_windSpeed));
	}

	@Test
	public void savingStateAndRotatingKeepOneCopyOfTheScreen() {
		BaseActivityTest.savedAndRotatedHoldsOneLayout(SettingScreen.class);
	}
}
