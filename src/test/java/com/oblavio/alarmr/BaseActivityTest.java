/*
 * Tests the shared BaseActivity frame under Robolectric, using FeedBack as the concrete screen.
 * The tests cover the stored background, the frame's navigation buttons, the static weather
 * helpers, the inapp flag in Util_Table, and the landscape news and schedule lists.
 * savedAndRotatedHoldsOneLayout is public and static so other screens' tests can call it. unpaid
 * resets BillingService's paid flag after every test, so a purchase in one test does not carry
 * into the next.
 */
package com.oblavio.alarmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.billing.BillingService;
import com.oblavio.storage.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@After
	public void unpaid() {
		BillingService.setPaid(false);
	}

	/**
	 * Saves the screen's state in portrait, then restores it in landscape: each time the middle
	 * content holds one layout.
	 */
	public static <T extends BaseActivity> void savedAndRotatedHoldsOneLayout(Class<T> screen) {
		Bundle state = new Bundle();
		ActivityController<T> portrait = Robolectric.buildActivity(screen).setup();
		// pause and stop run before saveInstanceState, matching the order Android uses before a
		// rotation.
		portrait.pause().stop().saveInstanceState(state);
		assertEquals(1, portrait.get().getMiddleContent().getChildCount());
		// "+land" adds landscape to the current qualifiers for activities built afterwards.
		// setup(state) then restores the saved bundle, and the count of 1 shows that restoring did
		// not inflate a second layout over the first.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(1, Robolectric.buildActivity(screen).setup(state).get().getMiddleContent().getChildCount());
	}

	private FeedBack open() {
		return Robolectric.buildActivity(FeedBack.class).setup().get();
	}

	@Test
	public void screenSitsInTheMiddleContentOverTheStoredBackground() {
		// The value is stored and saved before open(), so it is already present when the screen is
		// built.
		SharedPreferenceUtil.putValue("background", "background5");
		SharedPreferenceUtil.save();
		FeedBack screen = open();
		assertNotNull(screen.getMiddleContent().findViewById(R.id.btnSupport));
		// getCreatedFromResId reports which drawable resource the background was loaded from.
		assertEquals(R.drawable.background5,
				shadowOf(screen.findViewById(R.id.rlBase).getBackground()).getCreatedFromResId());
	}

	@Test
	public void frameButtonsOpenTheirScreens() {
		int[] buttons = { R.id.btnAlarm, R.id.btnSleepTimer, R.id.btnTheme, R.id.btnSetting };
		String[] screens = { "com.oblavio.alarmr.dashbard.AlarmActivity", "com.oblavio.alarmr.settings.SleepTimerNew",
				"com.oblavio.alarmr.settings.ThemeActivity", "com.oblavio.alarmr.settings.SettingScreen" };
		// A fresh screen for each button keeps each getNextStartedActivity result tied to a single
		// click.
		for (int i = 0; i < buttons.length; i++) {
			FeedBack screen = open();
			screen.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void weatherIconsAndWindSpeed() {
		assertEquals("weather_clear_day", BaseActivity.getIcon("01d"));
		assertEquals("weather_clear_night", BaseActivity.getIcon("01n"));
		assertEquals("weather_na", BaseActivity.getIcon("N-A"));
		Context context = RuntimeEnvironment.getApplication();
		for (String code : new String[] { "01d", "01n", "02d", "02n", "03d", "04n", "09d", "10d", "10n", "11n",
				"13d", "50n", "N-A" }) {
			// getIdentifier returns 0 for a missing drawable, so every code, including "N-A", must
			// map to an existing resource; the code is the failure message.
			assertNotEquals(code, 0, context.getResources().getIdentifier(BaseActivity.getIcon(code), "drawable",
					context.getPackageName()));
		}
		// The wind-speed helper returns a formatted string, and this assertion pins it exactly,
		// including two decimals.
		assertEquals("16.09", BaseActivity.getWindSpeed("10"));
	}

	@Test
	public void upgradeStaysUnpaidUnlessBillingAnswersPaid() {
		FeedBack screen = open();
		// With billing unpaid, starting the purchase flow and then calling checkUpgrade leaves
		// inapp at its default "0". Only after setPaid(true) does checkUpgrade store "1".
		screen.navigate().toPurchasePassportActivityForResult();
		screen.checkUpgrade();
		assertEquals("0", AlarmDAO.getUtilData().get(0).get("inapp"));

		BillingService.setPaid(true);
		screen.checkUpgrade();
		assertEquals("1", AlarmDAO.getUtilData().get(0).get("inapp"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeDashboardListsStoredNewsAndTodaysEvents() throws InterruptedException {
		AlarmDAO.addNews("Top@Alarmr@http://feed", "First headline", "http://one");
		// The calendar holds events today, tomorrow and three days ago; the splash reads them.
		RowsProvider calendar = RowsProvider.calendar();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		// hour is 3,600,000 ms, so the events fall today at 08:00 and 16:30, all day today, at
		// 08:00 tomorrow (32 hours), and 64 hours before today's midnight.
		long midnight = today.getTimeInMillis(), hour = 3600000L;
		Object[][] events = { { "Standup", midnight + 8 * hour, 0 }, { "Review", midnight + 16 * hour + hour / 2, 0 },
				{ "Holiday", midnight, 1 }, { "Dentist", midnight + 32 * hour, 0 }, { "Gym", midnight - 64 * hour, 0 } };
		for (Object[] event : events) {
			// Each row follows the calendar column order: id 1, title, empty description, start,
			// an end one hour after the start, empty location, and the all-day flag.
			calendar.rows.add(new Object[] { 1, event[0], "", event[1], (Long) event[1] + hour, "", event[2] });
		}
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Polls in 100 ms steps, up to 100 times, until SplashActivity.CalNames holds one name per
		// event.
		for (int i = 0; i < 100 && SplashActivity.CalNames.size() < events.length; i++) {
			Thread.sleep(100);
		}

		FeedBack screen = open();
		ListView news = (ListView) screen.findViewById(R.id.lvNewsLand);
		assertEquals(1, news.getAdapter().getCount());
		assertEquals("First headline",
				((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
		ListView schedule = (ListView) screen.findViewById(R.id.lvScheduleLand);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < schedule.getAdapter().getCount(); i++) {
			View row = schedule.getAdapter().getView(i, null, schedule);
			shown.add(((TextView) row.findViewById(R.id.txtSchedule1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtSchedule2)).getText());
		}
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		// Only today's events appear: the two timed ones first, in time order and in the locale's
		// short time format, then the all-day one labelled "All Day". The events for tomorrow and
		// three days ago are left out.
		assertEquals(Arrays.asList(time.format(new Date(midnight + 8 * hour)) + " Standup",
				time.format(new Date(midnight + 16 * hour + hour / 2)) + " Review", "All Day Holiday"), shown);
	}
}
