/*
 * Robolectric tests of the feedback screen: the back key finishes it and starts the screen named
 * by its "key" extra, and the support button opens the support form.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.oblavio.alarmr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	private FeedBack open(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBack.class);
		// With a null key no extra is put, which is how the dashboard case is tested.
		if (key != null) {
			intent.putExtra("key", key);
		}
		return Robolectric.buildActivity(FeedBack.class, intent).setup().get();
	}

	private String backTo(FeedBack screen) {
		// onKeyDown is called directly with a back press, rather than the event going through a
		// dispatcher.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void backReturnsToTheScreenItCameFrom() {
		// The key "setting" returns to SettingScreen, and a missing key returns to the dashboard.
		assertEquals("com.oblavio.alarmr.settings.SettingScreen", backTo(open("setting")));
		assertEquals("com.oblavio.alarmr.dashbard.AlarmActivity", backTo(open(null)));
	}

	@Test
	public void supportButtonOpensTheSupportForm() {
		FeedBack screen = open("Alarm");
		screen.findViewById(R.id.btnSupport).performClick();
		assertEquals("com.oblavio.alarmr.settings.Support",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
