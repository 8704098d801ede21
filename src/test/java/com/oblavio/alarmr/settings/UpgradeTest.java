/*
 * Robolectric test of the Upgrade screen opened from the settings Upgrade row. Both purchase and
 * restore end in a toast, the util row's inapp value stays "0", and a newly opened settings screen
 * still shows the Upgrade row.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void purchaseAndRestoreLeaveTheAppUnpaid() {
		SettingScreen settings = SettingScreenTest.open();
		settings.findViewById(R.id.txtUpgrade).performClick();
		// Built from the intent the settings screen started, as the app would open it.
		Upgrade screen = Robolectric.buildActivity(Upgrade.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		screen.findViewById(R.id.imgupgrade).performClick();
		assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btnRestore).performClick();
		assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast());

		assertEquals("0", AlarmDAO.getUtilData().get(0).get("inapp"));
		assertEquals(View.VISIBLE, SettingScreenTest.open().findViewById(R.id.txtUpgrade).getVisibility());
	}
}
