/*
 * Checks what WorldClockListAdapter shows for cities stored through AlarmDAO: a sun or moon icon,
 * how far the city's time is ahead of or behind the device, and a clock whose progress follows the
 * city's local time. Each test derives its cities' longitudes from the current UTC time, so the
 * expected daytime or night-time holds whenever the test runs. The device's default zone and
 * locale are changed for the test and restored afterwards.
 */
package com.oblavio.alarmr.dashbard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorldClockListAdapterTest {

	/**
	 * Captured when JUnit creates the instance, which happens once per test, so restoreDeviceZone
	 * always restores what the test started with.
	 */
	private final TimeZone deviceZone = TimeZone.getDefault();
	private final Locale deviceLocale = Locale.getDefault();

	@After
	public void restoreDeviceZone() {
		TimeZone.setDefault(deviceZone);
		Locale.setDefault(deviceLocale);
	}

	/**
	 * Builds an ID such as "GMT-05:30" from a signed minute offset; for -330, 330/60 is 5 and
	 * 330%60 is 30.
	 */
	private static String gmt(int minutes) {
		return String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	/**
	 * Two places on the equator, chosen from the current time: one where the sun is highest now
	 * (day), one on the opposite meridian (night), each in the whole-hour zone of its longitude.
	 * The device zone lies half an hour past their middle, so one city is 5 h 30 ahead of it and
	 * the other 6 h 30 behind.
	 */
	@Test
	public void sunOrMoonBySunriseAndSunsetAndOffsetAheadOrBehindTheDevice() {
		// Hours since UTC midnight as a fraction, e.g. 09:00 UTC gives 9.0.
		double utcHours = (System.currentTimeMillis() % 86400000L) / 3600000.0;
		// The longitude whose solar noon is now, 15° per hour; 9.0 gives 45°, and the 0 to 24
		// range of hours maps to 180° down to -180°.
		double dayLng = (12 - utcHours) * 15;
		// The opposite meridian, kept within -180..180: 45° gives -135°.
		double nightLng = dayLng > 0 ? dayLng - 180 : dayLng + 180;
		// The whole-hour zones of those longitudes: 45/15 gives +3 and -135/15 gives -9.
		int dayZone = (int) Math.round(dayLng / 15);
		int nightZone = (int) Math.round(nightLng / 15);
		// With +3 and -9, (3 + -9)/2*60 + 30 is -150, so the device is on GMT-02:30; +3 is then 5
		// h 30 ahead and -9 is 6 h 30 behind.
		TimeZone.setDefault(TimeZone.getTimeZone(gmt((dayZone + nightZone) / 2 * 60 + 30)));
		// Added first, so this city is row 0 and the night city row 1.
		AlarmDAO.addCity("Noon", "0", String.valueOf(dayLng), "Equator", gmt(dayZone * 60));
		AlarmDAO.addCity("Midnight", "0", String.valueOf(nightLng), "Equator", gmt(nightZone * 60));

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		WorldClockListAdapter adapter = new WorldClockListAdapter(activity, null);
		View day = adapter.getView(0, null, null);
		View night = adapter.getView(1, null, null);

		// The city at local noon gets the sun icon and the one at local midnight gets the moon.
		assertEquals(R.drawable.sun, shadowOf(((ImageView) day.findViewById(R.id.imageSun)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.moon, shadowOf(((ImageView) night.findViewById(R.id.imageSun)).getDrawable()).getCreatedFromResId());
		String dayOffset = ((TextView) day.findViewById(R.id.textTimeBehind)).getText().toString();
		String nightOffset = ((TextView) night.findViewById(R.id.textTimeBehind)).getText().toString();
		// Which city is ahead depends on the sign: at 18:00 UTC the day zone is -6 and the night
		// zone +6, the device is on GMT+00:30, and the day city is therefore 6 h 30 behind.
		assertEquals(dayZone > nightZone ? "5 hours 30 min ahead" : "6 hours 30 min behind", dayOffset);
		assertEquals(dayZone > nightZone ? "6 hours 30 min behind" : "5 hours 30 min ahead", nightOffset);
	}

	/** A city on the equator where the sun stands at 3 pm now, on a device in Spanish set to 24 hours. */
	@Test
	public void afternoonCityOnASpanishTwentyFourHourDevice() {
		Locale.setDefault(new Locale("es", "ES"));
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		// The longitude where it is 15:00 solar time now; at 09:00 UTC this gives 90°.
		double lng = (15 - (System.currentTimeMillis() % 86400000L) / 3600000.0) * 15;
		// Brings values above 180 back into range: at 01:00 UTC, 210° becomes -150°.
		lng = lng > 180 ? lng - 360 : lng;
		TimeZone cityZone = TimeZone.getTimeZone(gmt((int) Math.round(lng / 15) * 60));
		AlarmDAO.addCity("Afternoon", "0", String.valueOf(lng), "Equator", cityZone.getID());

		View city = new WorldClockListAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get(), null)
				.getView(0, null, null);
		// The current time in the city's whole-hour zone, which the clock is expected to show.
		Calendar now = Calendar.getInstance(cityZone);
		assertEquals(R.drawable.sun, shadowOf(((ImageView) city.findViewById(R.id.imageSun)).getDrawable()).getCreatedFromResId());
		// The clock's progress is minutes since the city's midnight, e.g. 15:07 gives 907, read by
		// reflection from its progress field.
		assertEquals(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE),
				(int) ReflectionHelpers.getField(city.findViewById(R.id.worldClock), "progress"));
	}
}
