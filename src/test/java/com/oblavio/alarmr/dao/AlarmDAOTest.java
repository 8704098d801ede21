/*
 * Robolectric tests that call AlarmDAO's static methods directly and read rows back as maps keyed
 * by column name. Each test counts on an empty alarm table and one freshly seeded settings row at
 * its start. Every later call addresses an alarm through the "_id" value of its row. The tests
 * cover an alarm's whole life, the sort orders of the alarm and widget lists, a list that stays
 * intact after other reads, and four threads writing at once.
 */
package com.oblavio.alarmr.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmDAOTest {

	@Test
	public void alarmAddedReadUpdatedSwitchedOffRemoved() {
		assertTrue(AlarmDAO.getAlarmData().isEmpty());
		// 27000000 ms is 7.5 hours, matching "07:30"; 28800000 and 3600000 below likewise match
		// 08:00 and 01:00.
		assertTrue(AlarmDAO.addAlarm("07:30", "27000000", "Set alarm title", "Digital@Alarmr@digitalAlarmTone.mp3", "Mon", "1", "1"));

		HashMap<String, String> alarm = AlarmDAO.getAlarmData().get(0);
		assertEquals("07:30", alarm.get("Time"));
		assertEquals("27000000", alarm.get("TimeStamp"));
		assertEquals("Set alarm title", alarm.get("AlarmName"));
		assertEquals("Digital@Alarmr@digitalAlarmTone.mp3", alarm.get("SongName"));
		assertEquals("Mon", alarm.get("DayList"));
		assertEquals("1", alarm.get("Status"));
		assertEquals("1", alarm.get("day"));

		String id = alarm.get("_id");
		AlarmDAO.updateAlarmData(id, "08:00", "28800000", "Work", "Bell@Alarmr@bell.mp3", "Mon,Tue", "1", "2");
		alarm = AlarmDAO.getAlarmData().get(0);
		// All seven fields are joined into one string, so a failure shows every field at once.
		assertEquals("08:00 28800000 Work Bell@Alarmr@bell.mp3 Mon,Tue 1 2", alarm.get("Time") + " " + alarm.get("TimeStamp") + " "
				+ alarm.get("AlarmName") + " " + alarm.get("SongName") + " " + alarm.get("DayList") + " " + alarm.get("Status") + " " + alarm.get("day"));

		AlarmDAO.updateStatusAlarmData(id);
		assertEquals("0", AlarmDAO.getAlarmData().get(0).get("Status"));

		AlarmDAO.removeAlarm(id);
		assertTrue(AlarmDAO.getAlarmData().isEmpty());
	}

	@Test
	public void alarmsOrderedByTimeValueAndSwitchedOffOnesSinkOnlyInTheAlarmList() {
		AlarmDAO.addAlarm("07:30", "27000000", "a", "s", "Mon", "1", "1");
		AlarmDAO.addAlarm("01:00", "3600000", "b", "s", "Mon", "1", "1");
		// Added second but listed first: the list follows the time stamp, 3600000 before 27000000,
		// not the insertion order.
		assertEquals("01:00", AlarmDAO.getAlarmData().get(0).get("Time"));

		AlarmDAO.updateStatusAlarmData(AlarmDAO.getAlarmData().get(0).get("_id"));
		// Switched off, 01:00 drops below 07:30 in the alarm list, while the widget list still
		// keeps it first.
		assertEquals("07:30", AlarmDAO.getAlarmData().get(0).get("Time"));
		assertEquals("01:00", AlarmDAO.getWidgetAlarmrData().get(0).get("Time"));
	}

	@Test
	public void firstStartHasOneUtilRowWithDefaultsAndASettingUpdates() {
		ArrayList<HashMap<String, String>> util = AlarmDAO.getUtilData();
		assertEquals(1, util.size());
		HashMap<String, String> row = util.get(0);
		// The first start seeds exactly one settings row; its defaults are read as one string, in
		// this key order.
		assertEquals("0 5 0 0 background2 C k 1 1 1 1 0", row.get("challenge") + " " + row.get("snooze") + " " + row.get("inapp") + " "
				+ row.get("random") + " " + row.get("background") + " " + row.get("feh") + " " + row.get("speed") + " "
				+ row.get("news_display") + " " + row.get("weather_display") + " " + row.get("schedule_display") + " "
				+ row.get("tweet_display") + " " + row.get("name"));

		AlarmDAO.updateSnooze(row.get("_id"), "15");
		assertEquals("15", AlarmDAO.getUtilData().get(0).get("snooze"));
	}

	@Test
	public void aKeptCityListKeepsItsRowsWhenNewsAndSettingsAreRead() {
		AlarmDAO.addCityTable("Oslo", "59.91", "10.75", "NO");
		AlarmDAO.addNews("World@Alarmr@https://news.example.org/world", "Headline", "https://news.example.org/world/1");
		ArrayList<HashMap<String, String>> cities = AlarmDAO.getCity();
		AlarmDAO.getNews();
		AlarmDAO.getUtilData();
		// The city list is checked only after news and settings are read, so a later read that
		// emptied or refilled a list already handed out would show here.
		assertEquals(1, cities.size());
		assertEquals("Oslo", cities.get(0).get("cityName"));
	}

	@Test
	public void threadsUsingTheDatabaseAtOnceDoNotBreakEachOther() throws InterruptedException {
		// One flag per thread, written only by its own thread and read only after join, which
		// makes the writes visible without locking.
		final boolean[] ok = { true, true, true, true };
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final int n = t;
			threads[t] = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < 20; i++) {
						// &= still runs every add after a failure and keeps the flag false once
						// any of the twenty adds fails.
						ok[n] &= AlarmDAO.addAlarm("07:30", "" + i, "t" + n, "s", "Mon", "1", "1");
						AlarmDAO.getAlarmData();
						AlarmDAO.getUtilData();
					}
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertTrue(ok[0] && ok[1] && ok[2] && ok[3]);
		// Four threads of twenty adds each give 80 rows, none lost.
		assertEquals(80, AlarmDAO.getAlarmData().size());
	}
}
