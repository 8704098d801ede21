/*
 * Robolectric tests of the theme picker. A Gallery pick previews a background on the rlBase frame.
 * Done stores the background's name both in SharedPreferenceUtil and in AlarmDAO's util row, while
 * Cancel leaves both unchanged; either button starts AlarmActivity. Each open() builds a new
 * activity, so stored choices carry from one screen to the next within a test.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import com.oblavio.alarmr.BaseActivityTest;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.storage.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

	/** As the frame's theme button opens it. */
	private static ThemeActivity open() {
		return Robolectric.buildActivity(ThemeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ThemeActivity.class)).setup().get();
	}

	/**
	 * Clicks the gallery item at position, passing it as both position and id. Positions count
	 * from 0, so position 3 previews background4.
	 */
	private static ThemeActivity pick(int position) {
		ThemeActivity screen = open();
		((Gallery) screen.findViewById(R.id.LLCoverFlow)).performItemClick(null, position, position);
		return screen;
	}

	/**
	 * Returns the resource id that the frame's background drawable was created from, so the
	 * preview can be compared with R.drawable ids.
	 */
	private static int frame(ThemeActivity screen) {
		return shadowOf(screen.findViewById(R.id.rlBase).getBackground()).getCreatedFromResId();
	}

	/**
	 * Presses the button and returns the class name of the activity it starts. If nothing is
	 * started, getComponent is called on null and the test fails.
	 */
	private static String close(ThemeActivity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void doneAppliesThePickedBackgroundAndCancelKeepsTheOld() {
		ThemeActivity screen = pick(3);
		assertEquals(R.drawable.background4, frame(screen));
		assertEquals(AlarmActivity.class.getName(), close(screen, R.id.btnDoneTheme));
		// The splash, the frame and the widget read the stored name.
		assertEquals("background4", SharedPreferenceUtil.getString("background", ""));
		assertEquals("background4", AlarmDAO.getUtilData().get(0).get("background"));

		screen = pick(0);
		assertEquals(R.drawable.background1, frame(screen));
		assertEquals(AlarmActivity.class.getName(), close(screen, R.id.btnCancelTheme));
		assertEquals("background4", SharedPreferenceUtil.getString("background", ""));
		// A freshly opened screen shows the stored background4, not the cancelled background1
		// preview.
		assertEquals(R.drawable.background4, frame(open()));
	}

	@Test
	public void doneWithoutAPickKeepsTheSavedBackground() {
		close(pick(2), R.id.btnDoneTheme);
		close(pick(0), R.id.btnCancelTheme);
		// Done with no pick keeps what is already stored, so background3 from the first pick
		// survives the cancelled background1.
		assertEquals(AlarmActivity.class.getName(), close(open(), R.id.btnDoneTheme));
		assertEquals("background3", SharedPreferenceUtil.getString("background", ""));
		assertEquals("background3", AlarmDAO.getUtilData().get(0).get("background"));
	}

	@Test
	public void savingStateAndRotatingKeepOneCopyOfTheScreen() {
		BaseActivityTest.savedAndRotatedHoldsOneLayout(ThemeActivity.class);
	}
}
