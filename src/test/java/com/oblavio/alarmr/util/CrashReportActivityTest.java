/*
 * Checks that CrashReportActivity shows, unchanged in its txtStackTrace view, the text passed in
 * its "stackTrace" intent extra.
 */
package com.oblavio.alarmr.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest {

	@Test
	public void showsTheStackTraceItIsGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashReportActivity.class)
				.putExtra("stackTrace", "java.lang.IllegalStateException: boom");
		// setup() runs create, start and resume, so the view is filled as it would be on screen.
		CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
		assertEquals("java.lang.IllegalStateException: boom",
				((TextView) screen.findViewById(R.id.txtStackTrace)).getText().toString());
	}
}
