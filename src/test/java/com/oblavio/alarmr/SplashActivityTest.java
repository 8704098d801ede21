/*
 * Tests the launch path under Robolectric. start() builds the manifest's launcher activity, then
 * pumps the main looper in 100 ms steps until the splash starts its next activity. page() builds
 * that AlarmActivity and reads which ViewPager page it opened on. Each test changes one input
 * (granted or denied permissions, a stored alarm, a playing alarm player, or the ad reply) and
 * checks where the app lands. StubServerRule serves the HTTP replies the splash fetches, and
 * noPlayer clears the static player after each test.
 */
package com.oblavio.alarmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.playAlarmUtils.WakeUp;
import com.oblavio.storage.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * These are the five permissions the tests grant or deny as a group.
	 */
	private static final String[] ASKED = { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };

	@Rule
	public StubServerRule server = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phoneWithCamera() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	@After
	public void noPlayer() {
		MediaPlayerRegistry.alarmMediaPlayer = null;
	}

	/** Starts the manifest's launcher; returns what it opens once the splash's 1.5 s are over. */
	private Intent start() throws InterruptedException {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher is anything other than SplashActivity.
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		Intent next = null;
		// The loop is capped at 50 rounds of 100 ms, about 5 s. Each round idles the main looper
		// so that work the splash posted there runs before the check.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	private int page(Intent next) {
		assertEquals(AlarmActivity.class.getName(), next.getComponent().getClassName());
		AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, next).setup().get();
		// background2 is Util_Table's default, which confirms the landing screen reads the stored
		// settings.
		assertEquals(R.drawable.background2,
				shadowOf(screen.findViewById(R.id.rlBase).getBackground()).getCreatedFromResId());
		// 0 is the set-alarm page and 1 is the alarm list, as the test names show.
		return ((ViewPager) screen.findViewById(R.id.vpPager)).getCurrentItem();
	}

	@Test
	public void firstStartFetchesWeatherAndAdsAndLandsOnSetAlarm() throws Exception {
		shadowOf(app).grantPermissions(ASKED);
		AlarmDAO.addCityTable("Oslo", "59.91", "10.75", "NO");
		// advList is static, so clearing it makes the count below reflect only this start.
		SplashActivity.advList.clear();
		assertEquals(0, page(start()));
		// "Weather" changes from the "0" set by SharedPreferenceUtil.init to "1", and CityName
		// comes from the city row added above.
		assertEquals("1", SharedPreferenceUtil.getString("Weather", "0"));
		assertEquals("Oslo", SharedPreferenceUtil.getString("CityName", ""));
		// Five apps on the server; the app's own is left out.
		assertEquals(4, SplashActivity.advList.size());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notifications.getNotificationChannel("alarm_channel"));
	}

	@Test
	public void adWhoseUrlHasNoIdIsListed() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		SplashActivity.advList.clear();
		// The ad server's reply as HttpRequest hands it over: a web page, then this app's own entry.
		splash.onResponse("{\"success\":\"1\",\"data\":[{\"url\":\"https://example.org/sleepnotes\",\"androidImg\":\"a.png\"},"
				+ "{\"url\":\"https://play.google.com/store/apps/details?id=" + app.getPackageName()
				+ "\",\"androidImg\":\"b.png\"}]}", 10, false);
		assertEquals(1, SplashActivity.advList.size());
		assertEquals("https://example.org/sleepnotes", SplashActivity.advList.get(0).get("url"));
	}

	@Test
	public void deniedPermissionsStillLandOnSetAlarm() throws Exception {
		shadowOf(app).denyPermissions(ASKED);
		assertEquals(0, page(start()));
	}

	@Test
	public void storedAlarmOpensTheAlarmList() throws Exception {
		shadowOf(app).grantPermissions(ASKED);
		// The alarm's time stamp is the current time in milliseconds; with one stored alarm the
		// splash opens page 1.
		AlarmDAO.addAlarm("7:30 AM", "" + System.currentTimeMillis(), "Set alarm title",
				"Digital@Alarmr@digitalAlarmTone.mp3", "Mon", "1", "1");
		assertEquals(1, page(start()));
	}

	@Test
	public void ringingAlarmOpensWakeUp() throws Exception {
		shadowOf(app).grantPermissions(ASKED);
		MediaPlayerRegistry.alarmMediaPlayer = new MediaPlayer();
		// A player in the STARTED state in the registry counts as a ringing alarm, so the splash
		// opens WakeUp instead of the dashboard.
		shadowOf(MediaPlayerRegistry.alarmMediaPlayer).setState(ShadowMediaPlayer.State.STARTED);
		assertEquals(WakeUp.class.getName(), start().getComponent().getClassName());
	}
}
