/*
 * A Robolectric test of the more-apps screen: it is opened from the settings screen, it loads the
 * app list from the stub server into a CoverFlow, and tapping an app opens its store page. A
 * second test runs the shared check that saving state and rotating still leave one layout.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblavio.alarmr.BaseActivityTest;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.StubServerRule;
import com.oblavio.alarmr.coverflow.CoverFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

	/**
	 * The stub server supplies the app list and the app images.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** The image of the app the cover flow shows, once it is there. */
	private static ImageView shown(LinearLayout container) {
		// The CoverFlow is added as the container's first child only after the list has loaded, so
		// shown returns null until then.
		CoverFlow coverFlow = (CoverFlow) container.getChildAt(0);
		return coverFlow == null ? null : (ImageView) coverFlow.getSelectedView();
	}

	@Test
	public void listsTheServersAppsButThisOne_tapOpensOne() throws Exception {
		SettingScreen settings = SettingScreenTest.open();
		settings.findViewById(R.id.txtMoreApps).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		MoreApp screen = Robolectric.buildActivity(MoreApp.class, intent).setup().get();
		LinearLayout container = (LinearLayout) screen.findViewById(R.id.llCoverFlow);
		// The loop polls for up to 200 times 50 ms, about ten seconds, until the selected app's
		// image has a drawable.
		for (int i = 0; i < 200 && (shown(container) == null || shown(container).getDrawable() == null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertNotNull(shown(container).getDrawable());
		CoverFlow coverFlow = (CoverFlow) container.getChildAt(0);
		Adapter apps = coverFlow.getAdapter();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < apps.getCount(); i++) {
			// Each item's url is split on "=" and the part after the first "=" is kept. For
			// example, "details?id=org.example.stepcounter" gives "org.example.stepcounter".
			urls.add(((HashMap<?, ?>) apps.getItem(i)).get("url").toString().split("=")[1]);
		}
		// The four apps must be listed in this order, with none added or left out.
		assertEquals("[org.example.sleepnotes, org.example.stepcounter, org.example.tidetables, org.example.pocketatlas]",
				urls.toString());

		// a tap on the second app opens its store link
		coverFlow.performItemClick(coverFlow.getSelectedView(), 1, 1);
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=org.example.stepcounter", store.getDataString());
	}

	@Test
	public void savingStateAndRotatingKeepOneCopyOfTheScreen() {
		BaseActivityTest.savedAndRotatedHoldsOneLayout(MoreApp.class);
	}
}
