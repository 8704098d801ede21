/*
 * Robolectric tests of page 2 of AlarmActivity: the greeting by hour, the typed name, the date,
 * today's calendar events and the weather card. Each test runs against the StubServer HTTP server
 * that the rule starts, and waitFor polls the main looper while background fetches finish. setHour
 * moves the JVM's default zone so the local clock reads a chosen hour, and restoreZone puts the
 * saved zone back. Calendar events come from RowsProvider rows, which SplashActivity reads before
 * it opens the alarm screen.
 */
package com.oblavio.alarmr.dashbard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.RowsProvider;
import com.oblavio.alarmr.SplashActivity;
import com.oblavio.alarmr.StubServerRule;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.settings.SettingScreen;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Page 2 of AlarmActivity: greeting, date, today's calendar events, the weather card.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardPageTest {

	/**
	 * Started before each test and stopped after it, so weather requests reach the server.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Idles the main looper until done holds, for up to ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 100 ms, ten seconds; the sleep gives background threads time, and
		// idle runs what they posted to the main thread.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked again after the loop, so a condition never met fails instead of passing
		// silently.
		assertTrue(done.getAsBoolean());
	}

	/** Makes the device's clock show the given hour, in a zone of whole hours. */
	private static void setHour(int hour) throws InterruptedException {
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		// Near the end of an hour the hour could roll over during the test; waiting ten seconds
		// moves past that point.
		if (now.getMinute() == 59 && now.getSecond() > 50) {
			Thread.sleep(10000);
			now = ZonedDateTime.now(ZoneOffset.UTC);
		}
		// Java's % keeps the sign of the dividend, hence the + 24 and second % 24: hour 9 at 20:00
		// UTC gives (−11 + 24) % 24 = 13.
		int offset = ((hour - now.getHour()) % 24 + 24) % 24;
		// Offsets above 12 go the other way round: 13 becomes −11, i.e. UTC−11, where the clock
		// also reads 09.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
	}

	/** AlarmActivity as the search screens open it, on page 2. */
	private static AlarmActivity page2(String key) {
		return Robolectric.buildActivity(AlarmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("key", key)).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static SettingScreen settings() {
		return Robolectric.buildActivity(SettingScreen.class).setup().get();
	}

	private static void event(RowsProvider calendar, String title, long start) {
		// An hour-long event: the title is the second value, the start and end the fourth and
		// fifth.
		calendar.rows.add(new Object[] { 1, title, "", start, start + 3600000L, "", 0 });
	}

	/** Starts the app: the splash reads the calendar's events, then opens the alarm screen. */
	private static Intent launch(final int events) throws InterruptedException {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// CalNames is checked first, so the started intent is taken only once all events are read;
		// next caches it because getNextStartedActivity removes the intent it returns.
		waitFor(() -> SplashActivity.CalNames.size() == events
				&& (next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
		return next[0];
	}

	@Test
	public void greetingNameDateAndTodaysEvents() throws Exception {
		setHour(9);
		RowsProvider calendar = RowsProvider.calendar();
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 8);
		today.set(Calendar.MINUTE, 30);
		// 08:30 today is before the 09:00 clock, yet it is still listed.
		event(calendar, "Standup", today.getTimeInMillis());
		((TextView) settings().findViewById(R.id.editTextName)).setText("Dana");
		// The first start only has to read one event; its intent is not used.
		launch(1);

		// Two more events by the next start of the app.
		today.set(Calendar.HOUR_OF_DAY, 13);
		today.set(Calendar.MINUTE, 0);
		event(calendar, "Lunch with Sam", today.getTimeInMillis());
		// A day later, so it is read with the others but not shown among today's events.
		event(calendar, "Dentist", today.getTimeInMillis() + 24 * 3600000L);
		// The second start must read three events; the screen is built from the intent the splash
		// started.
		AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, launch(3)).setup().get();
		((ViewPager) screen.findViewById(R.id.vpPager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Good Morning, ", text(screen, R.id.txtTimeType));
		assertEquals("Dana", text(screen, R.id.txtNameView));
		assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy").format(new Date()), text(screen, R.id.txtDateView));
		// Two events today give four children, spacer, row, spacer, row: child 1 is the 08:30 row
		// and child 3 the 13:00 one.
		LinearLayout events = (LinearLayout) screen.findViewById(R.id.llSetSchedule);
		// A spacer before each row; a row holds the time and the title.
		assertEquals(4, events.getChildCount());
		today.set(Calendar.HOUR_OF_DAY, 8);
		today.set(Calendar.MINUTE, 30);
		LinearLayout row = (LinearLayout) events.getChildAt(1);
		// The expected time uses the default locale's short format, so the check holds in any
		// locale.
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(today.getTime()),
				((TextView) row.getChildAt(0)).getText().toString());
		assertEquals("Standup", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("Lunch with Sam", ((TextView) ((LinearLayout) events.getChildAt(3)).getChildAt(1)).getText().toString());
	}

	@Test
	public void greetingByHour() throws Exception {
		// Boundaries: 0 to 11 is morning, 12 to 16 afternoon, 17 to 23 evening.
		int[] hours = { 0, 11, 12, 16, 17, 23 };
		String[] greetings = { "Good Morning, ", "Good Morning, ", "Good Afternoon, ", "Good Afternoon, ",
				"Good Evening, ", "Good Evening, " };
		for (int i = 0; i < hours.length; i++) {
			setHour(hours[i]);
			// A new screen each round, so the greeting is worked out at that hour.
			assertEquals("hour " + hours[i], greetings[i], text(page2("news"), R.id.txtTimeType));
		}
	}

	@Test
	public void weatherOfTheChosenCityInBothUnitsAndRefresh() throws Exception {
		AlarmDAO.addCityTable("Paris", "48.8566", "2.3522", "France");
		// No weather stored yet: the page fetches it for the city.
		final AlarmActivity screen = page2("weather");
		// Waits for the fetched values, which end in °C by default.
		waitFor(() -> text(screen, R.id.txtTemperatureView).endsWith("\u00b0C"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llWeather).getVisibility());
		assertEquals("Paris", text(screen, R.id.txtCityNameView));
		int temp = Integer.parseInt(text(screen, R.id.txtTemperatureView).replace("\u00b0C", ""));
		// Low ≤ current ≤ high must hold for whatever values the server returns.
		assertTrue(Integer.parseInt(text(screen, R.id.txtTemperatureLow).replace("\u00b0C", "")) <= temp);
		assertTrue(Integer.parseInt(text(screen, R.id.txtTemperatureHigh).replace("\u00b0C", "")) >= temp);
		// The expected texts are rebuilt from the values the fetch stored, through the same
		// BaseActivity helpers.
		assertEquals(SharedPreferenceUtil.getString("Humidity", "") + "%", text(screen, R.id.txtHumidityView));
		assertEquals(BaseActivity.getWindSpeed(SharedPreferenceUtil.getString("WindSpeed", "")) + " kmph",
				text(screen, R.id.txtWindSpeedView));
		Context app = RuntimeEnvironment.getApplication();
		// The icon is checked by resource id: getIcon gives a drawable name, which is looked up in
		// the app's package.
		assertEquals(app.getResources().getIdentifier(BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName", "")),
				"drawable", app.getPackageName()),
				shadowOf(screen.findViewById(R.id.imgCityWeather).getBackground()).getCreatedFromResId());

		// Another city is chosen; refresh fetches its weather.
		AlarmDAO.updateCityName("Cairo", "30.0444", "31.2357", "Egypt", AlarmDAO.getCity().get(0).get("_id"));
		screen.findViewById(R.id.btnRefreshWeather).performClick();
		// Polls for the new name instead of checking at once, since the refresh fetches in the
		// background.
		waitFor(() -> text(screen, R.id.txtCityNameView).equals("Cairo"));

		// Fahrenheit and mph in the settings.
		SettingScreen settings = settings();
		settings.findViewById(R.id.lltempe).performClick();
		settings.findViewById(R.id.ll_windSpeed).performClick();
		AlarmActivity again = page2("weather");
		assertTrue(text(again, R.id.txtTemperatureView).matches("-?\\d+\u00b0F"));
		assertTrue(text(again, R.id.txtTemperatureLow).matches("-?\\d+\u00b0F"));
		assertTrue(text(again, R.id.txtTemperatureHigh).matches("-?\\d+\u00b0F"));
		// In mph the stored wind value is shown as it is, with no conversion.
		assertEquals(SharedPreferenceUtil.getString("WindSpeed", "") + " mph", text(again, R.id.txtWindSpeedView));
	}

	@Test
	public void kelvinShownInCelsiusAndFahrenheit() {
		// With Weather set to "1" and the temperatures stored, the screen shows them at once,
		// without waiting for the server.
		SharedPreferenceUtil.putValue("Weather", "1");
		SharedPreferenceUtil.putValue("Temp", "298.0");
		SharedPreferenceUtil.putValue("TempHigh", "300.9");
		SharedPreferenceUtil.putValue("TempLow", "263.0");
		SharedPreferenceUtil.save();
		AlarmActivity screen = page2("weather");
		// Stored in kelvin: 298.0 − 273.15 = 24.85, shown as 25; 300.9 gives 27.75, so 28; 263.0
		// gives −10.15, so −10.
		assertEquals("25\u00b0C", text(screen, R.id.txtTemperatureView));
		assertEquals("28\u00b0C", text(screen, R.id.txtTemperatureHigh));
		assertEquals("-10\u00b0C", text(screen, R.id.txtTemperatureLow));

		SharedPreferenceUtil.putValue("Feh", "F");
		SharedPreferenceUtil.save();
		screen = page2("weather");
		// Fahrenheit from the same values: 24.85 × 9/5 + 32 = 76.73, shown as 77; 27.75 gives
		// 81.95, so 82; −10.15 gives 13.73, so 14.
		assertEquals("77\u00b0F", text(screen, R.id.txtTemperatureView));
		assertEquals("82\u00b0F", text(screen, R.id.txtTemperatureHigh));
		assertEquals("14\u00b0F", text(screen, R.id.txtTemperatureLow));
	}

	@Test
	public void weatherShownUnderOtherNumberFormats() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is restored in finally, since restoreZone handles only the zone.
		try {
			// a decimal comma: the fetched weather shows in °C
			Locale.setDefault(Locale.GERMANY);
			AlarmDAO.addCityTable("Paris", "48.8566", "2.3522", "France");
			final AlarmActivity screen = page2("weather");
			waitFor(() -> text(screen, R.id.txtTemperatureView).endsWith("\u00b0C"));
			// Whole digits only, with no decimal comma, even though the German locale formats
			// numbers with one.
			assertTrue(text(screen, R.id.txtTemperatureHigh).matches("-?\\d+\u00b0C"));

			// Arabic digits: the stored weather shows in °F
			Locale.setDefault(new Locale("ar"));
			SharedPreferenceUtil.putValue("Temp", "298.0");
			SharedPreferenceUtil.putValue("Feh", "F");
			SharedPreferenceUtil.save();
			// Under an Arabic locale the text still uses ASCII digits: 298.0 K gives 77°F.
			assertEquals("77\u00b0F", text(page2("weather"), R.id.txtTemperatureView));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
