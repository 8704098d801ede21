/*
 * Checks how LandscapeAdapter turns a schedule entry string of three semicolon-separated fields
 * into a row. Per the assertions, a last field of "0" shows the entry's time before its title, and
 * "1" shows "All Day" in place of the time.
 */
package com.oblavio.alarmr.landscape;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LandscapeAdapterTest {

	/**
	 * Joins the two schedule text fields of a freshly built row with a space, so one string shows
	 * both.
	 */
	private String shown(LandscapeAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.txtSchedule1)).getText() + " "
				+ ((TextView) row.findViewById(R.id.txtSchedule2)).getText();
	}

	@Test
	public void timedEntryShowsItsTimeAndAllDayEntrySaysAllDay() {
		LandscapeAdapter adapter = new LandscapeAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<String>(Arrays.asList("Dentist;10:30 AM;0", "Holiday;12:00 AM;1")));
		assertEquals("10:30 AM Dentist", shown(adapter, 0));
		assertEquals("All Day Holiday", shown(adapter, 1));
	}
}
