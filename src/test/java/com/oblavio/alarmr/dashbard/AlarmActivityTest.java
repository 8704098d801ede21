/*
 * Robolectric tests that drive AlarmActivity as a user would: the dial and wheels of the set-alarm
 * page (pager page 0), the rows and row editor of the alarm list (page 1), the tone list and the
 * other pages. After each input a helper idles the main looper so posted work runs, then the test
 * checks the stored rows through AlarmDAO and the broadcasts held by the AlarmManager shadow.
 * localNow pins the local clock to 10:00:05 on a chosen weekday by swapping the JVM's default time
 * zone, and restoreZone puts the saved zone back after each test.
 */
package com.oblavio.alarmr.dashbard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivityTest;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

	/**
	 * Saved when the test instance is made, before any test moves the default zone, which is
	 * shared by the whole JVM.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * The app reads the real clock in the default time zone. This zone makes the local clock read
	 * the given weekday, 10:00:05, now; a test takes well under the 55 seconds left in the minute.
	 */
	private static void localNow(int dayOfWeek) {
		// now is read once and used both for the target time and for the offset, so the two agree.
		long now = System.currentTimeMillis();
		Calendar local = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		local.setTimeInMillis(now);
		local.set(Calendar.HOUR_OF_DAY, 10);
		local.set(Calendar.MINUTE, 0);
		local.set(Calendar.SECOND, 5);
		local.set(Calendar.MILLISECOND, 0);
		// Rolls forward only, zero to six days; e.g. at Monday 14:00 UTC with Wednesday wanted,
		// Monday 10:00:05 becomes Wednesday 10:00:05.
		while (local.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
			local.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The offset is target minus now: in the example 48 h minus 3 h 59 min 55 s, i.e. 44 h 0
		// min 5 s. It lies between about −14 h and under +7 days, well inside an int of
		// milliseconds.
		TimeZone.setDefault(new SimpleTimeZone((int) (local.getTimeInMillis() - now), "Test"));
	}

	private static AlarmActivity open() {
		// setup takes the activity through create, start and resume and makes it visible, so its
		// pages exist before the test reads them.
		return Robolectric.buildActivity(AlarmActivity.class).setup().get();
	}

	private static Fragment fragment(AlarmActivity screen, int page) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vpPager);
		return (Fragment) pager.getAdapter().instantiateItem(pager, page);
	}

	private static View page(AlarmActivity screen, int page) {
		return fragment(screen, page).getView();
	}

	private static void swipeTo(AlarmActivity screen, int page) {
		((ViewPager) screen.findViewById(R.id.vpPager)).setCurrentItem(page);
		// Idling runs the page-change work posted to the main looper before the test looks at the
		// page.
		ShadowLooper.idleMainLooper();
	}

	private static void click(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		// One down, one move straight to the end point, and one up, 500 ms apart; the view sees a
		// single jump, not a path.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Drags the dial of the set-alarm page from the top round to the minutes (twelve hours a turn). */
	private static void dial(View setPage, int minutes) {
		View dial = setPage.findViewById(R.id.clock);
		// The radius is 0.8 of the smaller of half-width and half-height, so the touch stays
		// inside the dial.
		float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f, r = Math.min(x, y) * 0.8f;
		// Clockwise from twelve, 720 minutes a turn; the extra half minute aims at the middle of
		// the minute, away from its edges. For 06:30, 390.5 / 720 of a turn is about 195°, just
		// past the bottom.
		double angle = 2 * Math.PI * (minutes + 0.5) / 720;
		// Screen y grows downward, so subtracting r·cos puts angle zero at the top.
		drag(dial, x, y - r, x + (float) (r * Math.sin(angle)), y - (float) (r * Math.cos(angle)));
	}

	/** Drags the wheel one item at a time until item is in the middle. */
	private static void turn(View setPage, int wheelId, int item) {
		WheelView wheel = (WheelView) setPage.findViewById(wheelId);
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		while (wheel.getCurrentItem() != item) {
			// The sign of current minus target sets the direction: a drag down when the wheel is
			// past the target, up when short of it, a fifth of the wheel height per step.
			drag(wheel, x, y, x, y + Math.signum(wheel.getCurrentItem() - item) * wheel.getHeight() / 5);
		}
	}

	private static View row(AlarmActivity screen, int position) {
		ListView list = (ListView) page(screen, 1).findViewById(R.id.alarmList);
		// getChildAt counts only rows on screen, so the list position is shifted by the first
		// visible one; a row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tap(AlarmActivity screen, int position) {
		ListView list = (ListView) page(screen, 1).findViewById(R.id.alarmList);
		// The position doubles as the row id.
		list.performItemClick(row(screen, position), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks a day of the editor (the list rows have day views with the same ids). */
	private static void day(View listPage, int id) {
		click(listPage.findViewById(R.id.llDays).findViewById(id));
	}

	private static long time(String hhmma) throws ParseException {
		// With no date in the pattern the result is that local time on 1 January 1970, in the
		// default zone, so it depends on the zone localNow set.
		return new SimpleDateFormat("hh:mm a").parse(hhmma).getTime();
	}

	/** An alarm stored as the set-alarm page stores a 12-hour one. */
	private static void store(String hhmma, String dayList, String todayTomorrow) throws ParseException {
		// Status is "1" and the last argument fills the "day" column; the tests find no wake-up
		// for such an alarm until the screen schedules it.
		AlarmDAO.addAlarm(hhmma, "" + time(hhmma), "Set alarm title", "Digital@Alarmr@digitalAlarmTone.mp3", dayList, "1",
				todayTomorrow);
	}

	/** The stored alarms in list order, each as the values of keys joined by "|". */
	private static List<String> alarms(String... keys) {
		List<String> rows = new ArrayList<String>();
		for (HashMap<String, String> alarm : AlarmDAO.getAlarmData()) {
			StringBuilder row = new StringBuilder();
			for (String key : keys) {
				// A missing key appends "null", so a wrong key shows in the failure message.
				row.append(row.length() > 0 ? "|" : "").append(alarm.get(key));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/**
	 * The broadcasts scheduled for the alarm receiver, each as "days from today HH:mm", with
	 * " daily" when it repeats every day, sorted.
	 */
	private static List<String> wakeUps() {
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Local midnight today, in the zone localNow set, is the base for counting days.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		List<String> wakeUps = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
			assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// floorDiv rounds down, so a trigger before midnight counts −1, not 0; tomorrow 06:30
			// is 30.5 h after midnight, giving "1 06:30". An interval of exactly 86400000 ms adds
			// " daily".
			wakeUps.add(Math.floorDiv(alarm.triggerAtTime - today.getTimeInMillis(), 24 * 60 * 60 * 1000L) + " "
					+ new SimpleDateFormat("HH:mm").format(alarm.triggerAtTime) + (alarm.interval == 24 * 60 * 60 * 1000L ? " daily" : ""));
		}
		// Sorting makes the result independent of scheduling order; with single-digit day counts
		// the strings order by day, then time.
		Collections.sort(wakeUps);
		return wakeUps;
	}

	@Test
	public void setTwoAlarmsOnTheDialAndTheWheelsThenSwitchOneOffRenameTheOtherAndDeleteOne() {
		localNow(Calendar.WEDNESDAY);
		AlarmActivity screen = open();
		View setPage = page(screen, 0);
		// 390 minutes is 06:30, already past at Wednesday 10:00:05, so the alarm lands on
		// Thursday.
		dial(setPage, 6 * 60 + 30);
		assertEquals("06:30 AM", setPage.findViewById(R.id.displayTime).getTag());
		// the button shows whole on the default screen, under the dial
		View setAlarm = setPage.findViewById(R.id.btnSetAlarm);
		Rect shown = new Rect();
		assertTrue(setAlarm.getGlobalVisibleRect(shown) && shown.height() == setAlarm.getHeight());
		click(setAlarm);
		// Wednesday 10:00:05 to Thursday 06:30 is 20 h 29 min 55 s, shown as 20 hours 30 minutes.
		assertEquals("Alarm will ring after 20 hours 30 minutes", ShadowToast.getTextOfLatestToast());

		// Setting the alarm moved the pager to the list, so the test swipes back before using the
		// wheels.
		swipeTo(screen, 0);
		click(setPage.findViewById(R.id.displayTime2));
		turn(setPage, R.id.hour, 9);
		turn(setPage, R.id.mins, 15);
		// Hour 9, minute 15 and item 1 of the am/pm wheel give 09:15 PM; btnSetAlarm1 takes the
		// wheels' time into displayTime2.
		turn(setPage, R.id.ampm, 1);
		click(setPage.findViewById(R.id.btnSetAlarm1));
		assertEquals("09:15 PM", text(setPage, R.id.displayTime2));
		click(setPage.findViewById(R.id.btnSetAlarm));

		// the one still ahead today comes first
		assertEquals(Arrays.asList("09:15 PM|Wed|1|1", "06:30 AM|Thu|2|1"), alarms("Time", "DayList", "day", "Status"));
		// 21:15 today is 0 days away and 06:30 tomorrow is 1; neither repeats daily.
		assertEquals(Arrays.asList("0 21:15", "1 06:30"), wakeUps());
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vpPager)).getCurrentItem());
		assertEquals("09:15 PM Set alarm title", text(row(screen, 0), R.id.displayAlarm) + " " + text(row(screen, 0), R.id.alarmName));
		assertEquals("06:30 AM", text(row(screen, 1), R.id.displayAlarm));

		// Row 1 is the 06:30 alarm; its icon switches it off at once, with no editor open.
		click(row(screen, 1).findViewById(R.id.alarmImage));
		assertEquals(Arrays.asList("1", "0"), alarms("Status"));
		assertEquals("Alarm turned off", ShadowToast.getTextOfLatestToast());

		// the first tap after a switch is taken as the end of a long press (changeAlarmIcon)
		tap(screen, 0);
		tap(screen, 0);
		View listPage = page(screen, 1);
		assertEquals(View.VISIBLE, listPage.findViewById(R.id.zoomll).getVisibility());
		assertEquals("09:15 PM", text(listPage, R.id.displayAlarmUpdate));
		((TextView) listPage.findViewById(R.id.alarmNameUpdate)).setText("Evening");
		// Saving from the editor stores DayList in bracketed form, "[Wed]", while the set-alarm
		// page stored plain "Thu".
		click(listPage.findViewById(R.id.btnDone));
		assertEquals(Arrays.asList("Evening|09:15 PM|[Wed]|1", "Set alarm title|06:30 AM|Thu|0"),
				alarms("AlarmName", "Time", "DayList", "Status"));
		assertEquals(View.GONE, listPage.findViewById(R.id.zoomll).getVisibility());

		row(screen, 1).performLongClick();
		// A long press asks for confirmation; the positive button deletes the row and, as the
		// wake-ups show, its broadcast too.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Evening|09:15 PM"), alarms("AlarmName", "Time"));
		assertEquals(Arrays.asList("0 21:15"), wakeUps());
		// The adapter count shows the list view was refreshed as well as the table.
		assertEquals(1, ((ListView) page(screen, 1).findViewById(R.id.alarmList)).getAdapter().getCount());
	}

	@Test
	public void rowIconSwitchesAnAlarmOffAndOnAgainForItsNextTime() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		store("06:30 AM", "Thu", "2");
		store("07:00 AM", "Thu", "2");
		// Both stored Thursday alarms get time stamps from time(), so 06:30 sorts first.
		AlarmActivity screen = open();

		click(row(screen, 0).findViewById(R.id.alarmImage));
		assertEquals(Arrays.asList("07:00 AM|1", "06:30 AM|0"), alarms("Time", "Status"));
		// Position 1 now holds the switched-off 06:30 and must show the off icon.
		assertEquals(R.drawable.alarm_sm1_off,
				shadowOf(row(screen, 1).findViewById(R.id.alarmImage).getBackground()).getCreatedFromResId());

		// switched on, the row sorts back to the top
		click(row(screen, 1).findViewById(R.id.alarmImage));
		// Switched back on, the day stays "2" (tomorrow) and only this alarm gets a wake-up; 07:00
		// was stored without one and is left untouched.
		assertEquals(Arrays.asList("06:30 AM|1|2", "07:00 AM|1|2"), alarms("Time", "Status", "day"));
		assertEquals("Alarm turned on", ShadowToast.getTextOfLatestToast());
		// 06:30 has passed today
		assertEquals(Arrays.asList("1 06:30"), wakeUps());
	}

	@Test
	public void editorChangesTimeDaysNameAndToneAndDoneSavesAndReschedules() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		AlarmActivity screen = open();
		// Two alarms through the dial, 05:00 and 06:30, both past on Wednesday and so both
		// Thursday; each round swipes back because setting moves the pager.
		for (int minutes : new int[] { 5 * 60, 6 * 60 + 30 }) {
			swipeTo(screen, 0);
			dial(page(screen, 0), minutes);
			click(page(screen, 0).findViewById(R.id.btnSetAlarm));
		}
		// Position 1 is the later alarm, 06:30.
		tap(screen, 1);
		View listPage = page(screen, 1);
		// The tone shows as the first part of its stored name, "Digital".
		assertEquals("Set alarm title 06:30 AM Digital", text(listPage, R.id.alarmNameUpdate) + " "
				+ text(listPage, R.id.displayAlarmUpdate) + " " + text(listPage, R.id.updateSound));

		// the time is picked on the set-alarm page, which hands it back to the editor
		click(listPage.findViewById(R.id.displayAlarmUpdate));
		View setPage = page(screen, 0);
		assertEquals("06:30 AM", setPage.findViewById(R.id.displayTime).getTag());
		dial(setPage, 7 * 60 + 45);
		click(setPage.findViewById(R.id.btnSetAlarm));
		// Here the set button adds no alarm: the time goes back to the editor, which stays open,
		// and the final table still has two rows.
		assertEquals("07:45 AM", text(listPage, R.id.displayAlarmUpdate));
		assertEquals(View.VISIBLE, listPage.findViewById(R.id.zoomll).getVisibility());

		// txtDay6 adds Friday to the alarm's Thursday, giving "[Thu, Fri]".
		click(listPage.findViewById(R.id.txtDay6));
		((TextView) listPage.findViewById(R.id.alarmNameUpdate)).setText("Work");
		click(listPage.findViewById(R.id.updateSound));
		Intent toSoundList = shadowOf(screen).getNextStartedActivity();
		// Opening the tone list finishes this screen, so the unsaved name and time must survive
		// through the intents; the test rebuilds each screen from the intent the previous one
		// started.
		assertTrue(screen.isFinishing());

		SoundList soundList = Robolectric.buildActivity(SoundList.class, toSoundList).setup().get();
		ListView tones = (ListView) soundList.findViewById(R.id.listview);
		// Child 1 is the second tone, which shows as "Bird Song".
		click(tones.getChildAt(1).findViewById(R.id.rlCheckable));
		click(soundList.findViewById(R.id.backButton));

		// The back button starts AlarmActivity again, with the editor open on page 1 and the edits
		// restored.
		screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(soundList).getNextStartedActivity()).setup().get();
		listPage = page(screen, 1);
		assertEquals("Work 07:45 AM Bird Song", text(listPage, R.id.alarmNameUpdate) + " "
				+ text(listPage, R.id.displayAlarmUpdate) + " " + text(listPage, R.id.updateSound));
		click(listPage.findViewById(R.id.btnDone));

		assertEquals(Arrays.asList("Set alarm title|05:00 AM|Thu|Digital@Alarmr@digitalAlarmTone.mp3|2",
				"Work|07:45 AM|[Thu, Fri]|Bird Song@Alarmr@birdsongAlarmTone.mp3|2"),
				alarms("AlarmName", "Time", "DayList", "SongName", "day"));
		// several days: one broadcast a day at 07:45, the receiver keeps to the days; the next is
		// Thursday's; the first alarm keeps its own
		assertEquals(Arrays.asList("1 05:00", "1 07:45 daily"), wakeUps());
		// Wednesday 10:00:05 to Thursday 07:45 is 21 h 44 min 55 s, shown as 21 hours 44 minutes,
		// with a trailing space.
		assertEquals("Alarm will ring after 21 hours 44 minutes ", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, listPage.findViewById(R.id.zoomll).getVisibility());
	}

	@Test
	public void editorSwitchTurnsAnAlarmOffAndOnKeepingItsDay() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		store("09:15 PM", "Wed", "1");
		AlarmActivity screen = open();
		// Two rounds: the editor's switch turns the alarm off, then on again.
		for (String status : new String[] { "0", "1" }) {
			tap(screen, 0);
			View listPage = page(screen, 1);
			click(listPage.findViewById(R.id.alarmImageUpdate));
			// The switch writes at once, before Done, and leaves day "1" (today) in place.
			assertEquals(Arrays.asList(status + "|1|09:15 PM"), alarms("Status", "day", "Time"));
			click(listPage.findViewById(R.id.btnDone));
			assertEquals(View.GONE, listPage.findViewById(R.id.zoomll).getVisibility());
		}
		// Switched back on, 21:15 today is scheduled again.
		assertEquals(Arrays.asList("0 21:15"), wakeUps());
	}

	@Test
	public void twentyFourHourWheelsSetAnAlarmForLaterToday() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		// Written before the screen opens, so the screen starts in 24-hour mode.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		store("06:30 AM", "Thu", "2");
		AlarmActivity screen = open();
		swipeTo(screen, 0);
		View setPage = page(screen, 0);
		click(setPage.findViewById(R.id.displayTime2));
		// In this mode hour item 21 stands for 21:00, with no am/pm wheel turned.
		turn(setPage, R.id.hour, 21);
		turn(setPage, R.id.mins, 15);
		assertEquals("21:15", text(setPage, R.id.displayTime));
		click(setPage.findViewById(R.id.btnSetAlarm));

		// The time is stored in 24-hour form, "21:15", and as it is later today it sorts before
		// tomorrow's alarm.
		assertEquals(Arrays.asList("21:15|Wed|1", "06:30 AM|Thu|2"), alarms("Time", "DayList", "day"));
		assertEquals(Arrays.asList("0 21:15"), wakeUps());
	}

	@Test
	public void alarmSetOnTheLastDayOfTheWeekForTomorrowRingsTomorrow() {
		// Saturday is the last day of Calendar's week, so the next day wraps round to Sunday.
		localNow(Calendar.SATURDAY);
		View setPage = page(open(), 0);
		dial(setPage, 6 * 60 + 30);
		click(setPage.findViewById(R.id.btnSetAlarm));

		// 06:30 has passed at Saturday 10:00:05, so it goes to Sunday, day "2".
		assertEquals(Arrays.asList("06:30 AM|Sun|2"), alarms("Time", "DayList", "day"));
		assertEquals(Arrays.asList("1 06:30"), wakeUps());
	}

	@Test
	public void dayRulesForTodayOrTomorrowAndTheNextRepeatDay() throws Exception {
		localNow(Calendar.WEDNESDAY);
		AlarmActivity.SectionFragment listPage = (AlarmActivity.SectionFragment) fragment(open(), 1);
		// isTomorrow is private, so it is reached by reflection; invoke returns its boolean boxed.
		Method isTomorrow = AlarmActivity.SectionFragment.class.getDeclaredMethod("isTomorrow", long.class, String.class);
		isTomorrow.setAccessible(true);
		// today among the days: today while the time is ahead
		assertEquals(false, isTomorrow.invoke(listPage, time("09:15 PM"), "[Mon, Wed]"));
		// 06:30 has passed at 10:00:05, so it falls on tomorrow even though Wednesday is listed.
		assertEquals(true, isTomorrow.invoke(listPage, time("06:30 AM"), "[Mon, Wed]"));

		// the next day of a repeating alarm: today while ahead, else the next day listed this week,
		// else the first day listed, next week
		listPage.getNextDay(time("09:15 PM"), "Mon, Wed");
		// getNextDay is given the plain list, isTomorrow the bracketed one. Wednesday 10:00:05 to
		// 21:15 is 11 h 14 min 55 s, shown as 11 hours 14 minutes.
		assertEquals("Alarm will ring after 11 hours 14 minutes ", ShadowToast.getTextOfLatestToast());
		listPage.getNextDay(time("06:30 AM"), "Mon, Wed, Fri");
		// Today's 06:30 has passed, so Friday: Wednesday 10:00:05 to Friday 06:30 is 1 day 20 h 29
		// min 55 s.
		assertEquals("Alarm will ring after 1 days 20 hours 29 minutes ", ShadowToast.getTextOfLatestToast());
		listPage.getNextDay(time("06:30 AM"), "Mon, Tue");
		// Neither Monday nor Tuesday is left this week, so next Monday: 4 days 20 h 29 min 55 s
		// away, shown as 20 hours 30 minutes.
		assertEquals("Alarm will ring after 4 days 20 hours 30 minutes ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newsAndWorldClockPagesOpen() {
		AlarmActivity screen = open();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vpPager);
		// The four page titles in pager order, compared as one list string.
		assertEquals("[" + screen.getString(R.string.setAlarm) + ", " + screen.getString(R.string.viewAlarm) + ", "
				+ screen.getString(R.string.newsFeed) + ", " + screen.getString(R.string.worldClock) + "]",
				Arrays.asList(pager.getAdapter().getPageTitle(0), pager.getAdapter().getPageTitle(1),
						pager.getAdapter().getPageTitle(2), pager.getAdapter().getPageTitle(3)).toString());
		swipeTo(screen, 2);
		assertNotNull(page(screen, 2).findViewById(R.id.llNewsFeed));
		swipeTo(screen, 3);
		assertNotNull(page(screen, 3).findViewById(R.id.listWorldClock));
	}

	@Test
	public void aRowScrolledIntoTheListShowsOnlyItsOwnDays() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		store("05:00 AM", "Sun", "1");
		for (int minute = 10; minute < 25; minute++) {
			// Sixteen rows in all, enough to need scrolling: Sunday's 05:00 and fifteen Monday
			// alarms, 06:10 to 06:24.
			store("06:" + minute + " AM", "Mon", "2");
		}
		AlarmActivity screen = open();
		ListView list = (ListView) page(screen, 1).findViewById(R.id.alarmList);
		// Row 0 is the Sunday alarm, so its Sunday view shows white.
		assertEquals(Color.WHITE, ((TextView) row(screen, 0).findViewById(R.id.txtDay1)).getCurrentTextColor());

		// the rows scrolled out, Sunday's among them, show the rows scrolled in
		list.scrollListBy(list.getHeight());
		// Scrolling a full list height moves Sunday's row off screen; idling lets the list lay out
		// the rows now showing.
		ShadowLooper.idleMainLooper();
		assertTrue(list.getFirstVisiblePosition() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView sunday = (TextView) list.getChildAt(i).findViewById(R.id.txtDay1);
			// Every row on screen is now a Monday alarm, so its Sunday view must show the off
			// colour and no underline, whichever view the list reused for it.
			assertEquals(screen.getResources().getColor(R.color.alarm_day_off), sunday.getCurrentTextColor());
			assertEquals(0, sunday.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	@Test
	public void alarmListStaysShownWhenTheWorldClockOpensTheScreen() throws ParseException {
		store("06:30 AM", "Thu", "2");
		// Opened with key "clock", as the world clock opens it; without localNow the real zone and
		// day apply.
		AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("key", "clock")).setup().get();
		swipeTo(screen, 2);
		View listPage = page(screen, 1);
		assertEquals(View.VISIBLE, listPage.findViewById(R.id.ll).getVisibility());
		// Swiping on to page 2 must leave the list shown and the editor closed on page 1.
		assertEquals(View.GONE, listPage.findViewById(R.id.zoomll).getVisibility());
	}

	@Test
	public void screenSavedInPortraitAndRestoredInLandscapeHoldsOneLayout() {
		BaseActivityTest.savedAndRotatedHoldsOneLayout(AlarmActivity.class);
	}

	@Test
	public void twelveHourClockInJapaneseTellsTheAfternoonAndSetsTheAlarm() {
		localNow(Calendar.WEDNESDAY);
		// Five hours ahead of localNow's zone, so the local time becomes Wednesday 15:00:05.
		TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 5 * 3600000, "Test"));
		Locale locale = Locale.getDefault();
		// restoreZone does not restore the locale, so the finally block puts it back.
		Locale.setDefault(Locale.JAPAN);
		try {
			// 15:00 here; the page's AM/PM is English like its wheel's
			AlarmActivity screen = open();
			View setPage = page(screen, 0);
			assertEquals("03:00 PM", setPage.findViewById(R.id.displayTime).getTag());
			swipeTo(screen, 1);
			// Swiping away and back must not reset the shown time.
			swipeTo(screen, 0);
			assertEquals("03:00 PM", setPage.findViewById(R.id.displayTime).getTag());

			dial(setPage, 4 * 60 + 30);
			// 4:30 on the 12-hour dial keeps the afternoon, giving 04:30 PM, still ahead today.
			assertEquals("04:30 PM", setPage.findViewById(R.id.displayTime).getTag());
			click(setPage.findViewById(R.id.btnSetAlarm));
			assertEquals(Arrays.asList("04:30 PM|1"), alarms("Time", "day"));
			assertEquals(Arrays.asList("0 16:30"), wakeUps());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aDayTurnedOffAfterDoneFoundTheAlarmAlreadySetIsLeftOut() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		// Stored with a bracketed list, as the editor saves one, and day "1".
		store("09:15 PM", "[Wed, Thu]", "1");
		AlarmActivity screen = open();
		tap(screen, 0);
		View listPage = page(screen, 1);
		click(listPage.findViewById(R.id.btnDone));
		// The day is changed after this first Done, with the editor still on the same alarm.
		assertEquals("Alarm is already set", ShadowToast.getTextOfLatestToast());
		// txtDay5 turns Thursday off, leaving Wednesday alone.
		day(listPage, R.id.txtDay5);
		click(listPage.findViewById(R.id.btnDone));
		assertEquals(Arrays.asList("09:15 PM|[Wed]"), alarms("Time", "DayList"));
		// Only Wednesday's 21:15 today stays scheduled, with no daily repeat.
		assertEquals(Arrays.asList("0 21:15"), wakeUps());
	}

	@Test
	public void twentyFourHourEditorSchedulesEachEditedAlarmOnItsNextDay() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
		store("06:30 AM", "Thu", "2");
		store("07:00 AM", "Thu", "2");
		AlarmActivity screen = open();
		// Monday alone, earlier in the week: next week's
		tap(screen, 0);
		View listPage = page(screen, 1);
		// Monday on and Thursday off leave the alarm with Monday alone.
		day(listPage, R.id.txtDay2);
		day(listPage, R.id.txtDay5);
		click(listPage.findViewById(R.id.btnDone));
		// Wednesday to next Monday is 5 days.
		assertEquals(Arrays.asList("5 06:30"), wakeUps());

		// Wednesday and Thursday at 21:15: daily from today, though the row now sorts first
		tap(screen, 1);
		// Position 1 is the 07:00 alarm here; txtDay4 adds Wednesday to its Thursday.
		day(listPage, R.id.txtDay4);
		click(listPage.findViewById(R.id.displayAlarmUpdate));
		View setPage = page(screen, 0);
		click(setPage.findViewById(R.id.displayTime2));
		turn(setPage, R.id.hour, 21);
		turn(setPage, R.id.mins, 15);
		click(setPage.findViewById(R.id.btnSetAlarm));
		click(listPage.findViewById(R.id.btnDone));
		// DayList keeps the click order, "[Thu, Wed]", and both edited times are stored in 24-hour
		// form.
		assertEquals(Arrays.asList("21:15|[Thu, Wed]|1", "06:30|[Mon]|2"), alarms("Time", "DayList", "day"));
		assertEquals(Arrays.asList("0 21:15 daily", "5 06:30"), wakeUps());
	}

	@Test
	public void alarmEditedAfterTheToneListKeepsTheOtherAlarmsWakeUp() throws ParseException {
		localNow(Calendar.WEDNESDAY);
		store("06:30 AM", "Thu", "2");
		store("07:00 AM", "Thu", "2");
		AlarmActivity screen = open();
		// Position 1 is 07:00; its tone is changed through the tone list and back.
		tap(screen, 1);
		click(page(screen, 1).findViewById(R.id.updateSound));
		SoundList soundList = Robolectric.buildActivity(SoundList.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		click(((ListView) soundList.findViewById(R.id.listview)).getChildAt(1).findViewById(R.id.rlCheckable));
		click(soundList.findViewById(R.id.backButton));
		screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(soundList).getNextStartedActivity()).setup().get();
		View listPage = page(screen, 1);
		click(listPage.findViewById(R.id.btnDone));
		// Only 07:00 is scheduled, since 06:30 was stored without a wake-up.
		assertEquals(Arrays.asList("1 07:00"), wakeUps());

		tap(screen, 0);
		((TextView) listPage.findViewById(R.id.alarmNameUpdate)).setText("Early");
		click(listPage.findViewById(R.id.btnDone));
		assertEquals(Arrays.asList("Early|06:30 AM", "Set alarm title|07:00 AM"), alarms("AlarmName", "Time"));
		// Saving the 06:30 alarm adds its wake-up and keeps 07:00's.
		assertEquals(Arrays.asList("1 06:30", "1 07:00"), wakeUps());
	}
}
