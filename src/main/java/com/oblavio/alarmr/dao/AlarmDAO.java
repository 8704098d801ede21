/*
 * Stores and reads alarms, songs, weather cities, a city list, news items and Util_Table settings
 * rows in SQLite through static methods. Each method gets the database from DatabaseUtil, runs one
 * statement, and passes its statement, cursor or database to DatabaseUtil.closeResource in a
 * finally block. Readers turn every row into a HashMap of column strings inside a new ArrayList,
 * so callers depend on the exact key strings each reader uses. Writers bind their arguments by
 * position, through either a compiled SQLiteStatement or execSQL with an argument array.
 * Exceptions inside the try blocks are printed and swallowed. Inserts signal them by returning
 * false, and reads return whatever rows were collected before the failure.
 */
package com.oblavio.alarmr.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.oblavio.storage.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so the class is used without an instance and keeps no state between
 * calls beyond the SQL text fields.
 */
public class AlarmDAO {

	/**
	 * Orders only by today_tomorrow and then time_stamp. Unlike GET_ALARM, it does not sort by
	 * status first, so rows with different status values are mixed together.
	 */
	private final static String GET_WIDGET_ALARMR_DATA = "SELECT * FROM Alarm_Table ORDER BY today_tomorrow ASC , time_stamp ASC";
	/**
	 * Sorts by status descending, then today_tomorrow and time_stamp ascending. For example, rows
	 * (status '0', day '0'), (status '1', day '1') and (status '1', day '0') come back as (1,0),
	 * (1,1), (0,0).
	 */
	private final static String GET_ALARM = "SELECT * FROM Alarm_Table ORDER BY status DESC , today_tomorrow ASC , time_stamp ASC";
	/**
	 * Lists seven columns and leaves out _id. The placeholders follow this order, and addAlarm
	 * binds its parameters in the same order. OR REPLACE swaps out an existing row only when a
	 * bound value conflicts with a uniqueness constraint in the table. Otherwise a new row is
	 * added.
	 */
	private final static String INSERT_ALARM = "INSERT OR REPLACE INTO Alarm_Table (time,time_stamp,alarm_name,song_name,day_list,status,today_tomorrow) values(?,?,?,?,?,?,?)";
	
	/**
	 * Has no ORDER BY, so getAlarmSongName returns rows in whatever order SQLite scans them.
	 */
	private final static String GET_SONG = "SELECT * FROM SleepTimer";
	/**
	 * Three placeholders that addSong binds in the order name, path, image.
	 */
	private final static String INSERT_SONG = "INSERT OR REPLACE INTO SleepTimer (song_name,song_path,song_image) values(?,?,?)";
	
	/**
	 * These remove and delete strings are public and not final, unlike the other SQL fields. The
	 * methods below read whatever value they hold at the time of the call.
	 */
	public static String REMOVE_ALARM = "DELETE FROM Alarm_Table WHERE _id = ?";
	public static String REMOVE_SONG = "DELETE FROM SleepTimer WHERE _id = ?";
	/**
	 * Matches on newsTitle instead of _id, so one call deletes every row that shares the title.
	 */
	public static String REMOVE_NEWS = "DELETE FROM News_Table WHERE newsTitle = ?";
	public static String REMOVE_CITY = "DELETE FROM Weather_Table WHERE _id = ?";
	/**
	 * No WHERE clause: both of these statements empty their whole table.
	 */
	public static String DELETE_WEATHER = "DELETE FROM Weather_Table";
	public static String DELETE_NEWS = "DELETE FROM News_Table";
	/**
	 * Despite the name, this writes to Weather_Table. Its rows are read back by getCityLatLng and
	 * removed by removeCity.
	 */
	private final static String INSERT_CITY_NAME = "INSERT OR REPLACE INTO Weather_Table (cityName,lat,lng,country,timezone) values(?,?,?,?,?)";
	private final static String GET_CITY_NAME = "SELECT * FROM Weather_Table";
	/**
	 * Has five placeholders, including timezone, but addCityTable binds only the first four.
	 */
	private final static String INSERT_CITY_TABLE = "INSERT OR REPLACE INTO City_Table (cityName,lat,lng,country,timezone) values(?,?,?,?,?)";
	private final static String GET_CITY_TABLE = "SELECT * FROM City_Table";
	private final static String INSERT_NEWS_TABLE = "INSERT OR REPLACE INTO News_Table (newsTitle,newsItem,newsUrl) values(?,?,?)";
	private final static String GET_NEWS_TABLE = "SELECT * FROM News_Table";
	/**
	 * Reads every settings row. getUtilData maps thirteen named columns from each row.
	 */
	private final static String GET_UTIL_TABLE = "SELECT * FROM Util_Table";

	/**
	 * Returns true only after execute completes without an exception. Any failure, including a
	 * failure to get the database or compile the statement, returns false.
	 */
	public static boolean addAlarm(String time, String time_stamp,
			String alarm_name, String song_name, String day_list, String status,
			String today_tomorrow) {
		// Declared outside the try so the finally block can still hand it to closeResource when
		// compiling or binding fails partway.
		SQLiteStatement statement = null;
		try {
			// GETTING DATABASE INSTANCE.
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(INSERT_ALARM);
			// Android's bindString throws IllegalArgumentException for a null value. A null
			// argument therefore ends in the catch, and the method returns false with no row
			// written.
			statement.bindString(1, time);
			statement.bindString(2, time_stamp);
			statement.bindString(3, alarm_name);
			statement.bindString(4, song_name);
			statement.bindString(5, day_list);
			statement.bindString(6, status);
			statement.bindString(7, today_tomorrow);
			statement.execute();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(null, statement, null);
		}
		// Reached only through the catch block, because the try returns true on success.
		return false;
	}
	
	/**
	 * Works the same way as addAlarm but returns nothing. A failed insert, for example from a null
	 * argument to bindString, shows up only as a printed stack trace.
	 */
	public static void addSong( String song_name, String song_path, String song_image) {

		SQLiteStatement statement = null;
		try {
			// GETTING DATABASE INSTANCE.
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(INSERT_SONG);
			statement.bindString(1, song_name);
			statement.bindString(2, song_path);
			statement.bindString(3, song_image);
			statement.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(null, statement, null);
		}
	
	}
	

	/**
	 * Returns one map per SleepTimer row, keyed _id, song_name, song_path and song_image. If the
	 * table is empty or the query fails before any row is read, the result is an empty list, never
	 * null.
	 */
	public static ArrayList<HashMap<String, String>> getAlarmSongName() {

		ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			cursor = sqLiteDatabase.rawQuery(GET_SONG, null);
			// The cursor starts before the first row, so moveToNext both advances and tests. With
			// zero rows the loop body never runs.
			while (cursor.moveToNext()) {
				// A fresh map for every row is needed. Reusing one map would make every list entry
				// the same object holding the last row's values.
				hashMap = new HashMap<String, String>();
				// If a column is missing, getColumnIndex returns -1 and getString fails. The catch
				// then keeps the rows already added and returns a shorter list.
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("song_name",cursor.getString(cursor.getColumnIndex("song_name")));
				hashMap.put("song_path",cursor.getString(cursor.getColumnIndex("song_path")));
				hashMap.put("song_image",cursor.getString(cursor.getColumnIndex("song_image")));
				
				songList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return songList;
	}

	

	/**
	 * Deletes the SleepTimer row whose _id matches. If no row matches, nothing changes and no
	 * error is raised.
	 */
	public static void removeSong(String _id) {
		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(REMOVE_SONG);
			// The id is bound as text instead of being spliced into the SQL, so quotes in the
			// value cannot change the statement.
			stmt.bindString(1, _id);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}
	}
	
	/**
	 * Removes every News_Table row whose title equals the argument, so two items with the same
	 * title disappear together.
	 */
	public static void removeNews(String newsTitle) {
		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(REMOVE_NEWS);
			stmt.bindString(1, newsTitle);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}
	}
	

	/**
	 * Deletes one Alarm_Table row by _id. It does not touch any alarm already scheduled elsewhere
	 * from that row.
	 */
	public static void removeAlarm(String id) {

		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(REMOVE_ALARM);
			stmt.bindString(1, id);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}

	}

	/**
	 * Reads all alarms in GET_ALARM order. The map keys differ from the column names: time becomes
	 * Time, time_stamp becomes TimeStamp, alarm_name becomes AlarmName, song_name becomes
	 * SongName, day_list becomes DayList, status becomes Status, and today_tomorrow becomes day.
	 * Callers must use these keys.
	 */
	public static ArrayList<HashMap<String, String>> getAlarmData() {

		ArrayList<HashMap<String, String>> alarmList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// rawQuery with null selection arguments, because GET_ALARM has no placeholders.
			cursor = sqLiteDatabase.rawQuery(GET_ALARM, null);

			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("Time",
						cursor.getString(cursor.getColumnIndex("time")));
				hashMap.put("TimeStamp",
						cursor.getString(cursor.getColumnIndex("time_stamp")));
				hashMap.put("AlarmName",
						cursor.getString(cursor.getColumnIndex("alarm_name")));
				hashMap.put("SongName",
						cursor.getString(cursor.getColumnIndex("song_name")));
				hashMap.put("DayList",
						cursor.getString(cursor.getColumnIndex("day_list")));
				hashMap.put("Status",
						cursor.getString(cursor.getColumnIndex("status")));
				// The key here is day, while the column is today_tomorrow. This matches the day
				// parameter that updateAlarmData writes back to the same column.
				hashMap.put("day",
						cursor.getString(cursor.getColumnIndex("today_tomorrow")));
				alarmList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return alarmList;
	}
	
	
	/**
	 * Builds maps with exactly the same keys as getAlarmData, so the same row handling works for
	 * both lists. Only the row order differs, as set by GET_WIDGET_ALARMR_DATA.
	 */
	public static ArrayList<HashMap<String, String>> getWidgetAlarmrData() {

		ArrayList<HashMap<String, String>> alarmList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// On an empty table or a query failure, the method returns an empty list instead of
			// null.
			cursor = sqLiteDatabase.rawQuery(GET_WIDGET_ALARMR_DATA, null);

			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("Time",
						cursor.getString(cursor.getColumnIndex("time")));
				hashMap.put("TimeStamp",
						cursor.getString(cursor.getColumnIndex("time_stamp")));
				hashMap.put("AlarmName",
						cursor.getString(cursor.getColumnIndex("alarm_name")));
				hashMap.put("SongName",
						cursor.getString(cursor.getColumnIndex("song_name")));
				hashMap.put("DayList",
						cursor.getString(cursor.getColumnIndex("day_list")));
				hashMap.put("Status",
						cursor.getString(cursor.getColumnIndex("status")));
				hashMap.put("day",
						cursor.getString(cursor.getColumnIndex("today_tomorrow")));
				alarmList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return alarmList;
	}

	/**
	 * Sets status to the text '0' for one alarm, leaving its other columns unchanged. An id with
	 * no matching row changes nothing.
	 */
	public static void updateStatusAlarmData(String _id) {
		SQLiteDatabase sqLiteDatabase = null;
		// The '0' is written into the SQL itself, so only the _id placeholder takes an argument.
		String Query = "UPDATE Alarm_Table SET status = '0' WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// execSQL binds the array entries to the placeholders in order. Here that is a single
			// entry for _id.
			sqLiteDatabase.execSQL(Query, new Object[] { _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, null);
		}

	}
	
	/**
	 * Arguments map to columns by position: each to the column of its name, and day to
	 * today_tomorrow, with _id last for the WHERE clause. Reordering the
	 * array silently writes values into the wrong columns.
	 */
	public static void updateAlarmData(String _id, String time, String time_stamp,
			String alarm_name, String song_name, String day_list,String status,String day) {
		// Named differently from the other methods' local, but it plays the same role: held
		// outside the try so the finally block can pass it to closeResource.
		SQLiteDatabase sqLiteDatabase_update = null;
		// Replaces all seven data columns at once, so a caller that wants to change one field must
		// pass the current values of the others.
		String Query = "UPDATE Alarm_Table SET time = ?,time_stamp = ?,alarm_name = ?,song_name = ?"
				+ ",day_list = ?,status = ?,today_tomorrow = ? WHERE _id = ?";

		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			// Eight arguments for eight placeholders. Leaving one out makes execSQL fail, and the
			// catch then leaves the row unchanged.
			sqLiteDatabase_update.execSQL(Query, new Object[] { time, time_stamp, alarm_name, song_name,
					day_list, status, day, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Inserts into Weather_Table through INSERT_CITY_NAME, binding all five columns including
	 * timezone. It returns true after execute and false on any exception.
	 */
	public static boolean addCity(String cityName,String lat,String lng,String country,String timezone) {
		SQLiteStatement statement = null;
		try {
			// GETTING DATABASE INSTANCE.
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(INSERT_CITY_NAME);
			statement.bindString(1, cityName);
			statement.bindString(2, lat);
			statement.bindString(3, lng);
			statement.bindString(4, country);
			statement.bindString(5, timezone);
			
			statement.execute();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(null, statement, null);
		}
		return false;
	}
	
	/**
	 * Returns true once the news row is written. A null title, item or url makes bindString throw,
	 * and the method then returns false.
	 */
	public static boolean addNews(String newsTitle,String newsItem,String newsUrl) {
		SQLiteStatement statement = null;
		try {
			// GETTING DATABASE INSTANCE.
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(INSERT_NEWS_TABLE);
			statement.bindString(1, newsTitle);
			statement.bindString(2, newsItem);
			statement.bindString(3, newsUrl);
			
			statement.execute();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(null, statement, null);
		}
		return false;
	}
	
	/**
	 * Binds only four of INSERT_CITY_TABLE's five placeholders. SQLite treats the unbound timezone
	 * placeholder as NULL, so City_Table rows written here have no timezone.
	 */
	public static boolean addCityTable(String cityName,String lat,String lng,String country) {
		SQLiteStatement statement = null;
		try {
			// GETTING DATABASE INSTANCE.
			SQLiteDatabase sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			statement = sqLiteDatabase.compileStatement(INSERT_CITY_TABLE);
			statement.bindString(1, cityName);
			statement.bindString(2, lat);
			statement.bindString(3, lng);
			statement.bindString(4, country);
			statement.execute();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(null, statement, null);
		}
		return false;
	}
	
	/**
	 * Uses REMOVE_CITY, which deletes from Weather_Table by _id. It does not affect City_Table
	 * rows written by addCityTable.
	 */
	public static void removeCity(String _id) {
		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(REMOVE_CITY);
			stmt.bindString(1, _id);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}
	}
	
	/**
	 * Clears every row of Weather_Table. Later calls to getCityLatLng return an empty list until
	 * addCity adds rows again.
	 */
	public static void deleteWeather() {
		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(DELETE_WEATHER);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}
	}
	
	/**
	 * Clears every row of News_Table. removeNews, by contrast, deletes only rows with a given
	 * title.
	 */
	public static void deleteNews() {
		SQLiteStatement stmt = null;
		SQLiteDatabase db = null;
		try {
			// GETTING DATABASE;
			db = DatabaseUtil.getDatabaseInstance();
			stmt = db.compileStatement(DELETE_NEWS);
			stmt.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtil.closeResource(db, stmt, null);
		}
	}

	/**
	 * Reads Weather_Table into a new list. The result includes timezone, which getCity does
	 * not return.
	 */
	public static ArrayList<HashMap<String, String>> getCityLatLng() {

		// Created before the try, so a failure still returns a list that may hold some rows, never
		// null.
		ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// Reads Weather_Table through GET_CITY_NAME, with no ORDER BY.
			cursor = sqLiteDatabase.rawQuery(GET_CITY_NAME, null);
			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("cityName",cursor.getString(cursor.getColumnIndex("cityName")));
				hashMap.put("lat",cursor.getString(cursor.getColumnIndex("lat")));
				hashMap.put("lng",cursor.getString(cursor.getColumnIndex("lng")));
				hashMap.put("country",cursor.getString(cursor.getColumnIndex("country")));
				hashMap.put("timezone",cursor.getString(cursor.getColumnIndex("timezone")));
				
				cityList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return cityList;
	}
	
	/**
	 * Returns a new list of news maps keyed _id, newsTitle, newsItem and newsUrl.
	 */
	public static ArrayList<HashMap<String, String>> getNews() {

		// Created before the try, so an empty table or a failed query returns an empty list.
		ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// No ORDER BY, so callers cannot rely on insertion order.
			cursor = sqLiteDatabase.rawQuery(GET_NEWS_TABLE, null);
			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("newsTitle",cursor.getString(cursor.getColumnIndex("newsTitle")));
				hashMap.put("newsItem",cursor.getString(cursor.getColumnIndex("newsItem")));
				hashMap.put("newsUrl",cursor.getString(cursor.getColumnIndex("newsUrl")));
				
				
				newsList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return newsList;
	}
	
	/**
	 * Reads City_Table, the table filled by addCityTable and changed by updateCityName. Each map
	 * holds _id, cityName, lat, lng and country.
	 */
	public static ArrayList<HashMap<String, String>> getCity() {

		ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			// Reads through GET_CITY_TABLE with no ORDER BY.
			cursor = sqLiteDatabase.rawQuery(GET_CITY_TABLE, null);
			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("cityName",cursor.getString(cursor.getColumnIndex("cityName")));
				hashMap.put("lat",cursor.getString(cursor.getColumnIndex("lat")));
				hashMap.put("lng",cursor.getString(cursor.getColumnIndex("lng")));
				hashMap.put("country",cursor.getString(cursor.getColumnIndex("country")));
				
				cityList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return cityList;
	}
	
	/**
	 * Updates City_Table, not Weather_Table. The argument array puts _id last to match the WHERE
	 * placeholder, even though _id is the last parameter here but the first parameter of
	 * updateAlarmData.
	 */
	public static void updateCityName(String cityName,String lat,String lng,String country,String _id) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE City_Table SET cityName = ?,lat = ?,lng = ?,country = ? WHERE _id = ?";
		// Logs only the SQL text with its placeholders, not the bound values, under an empty tag
		// at error level. This happens on every call.
		Log.e("", Query);
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			// Five arguments for five placeholders, in the order the SET clause names the columns.
			sqLiteDatabase_update.execSQL(Query, new Object[] { cityName, lat, lng, country, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Rewrites the title, item and url of one news row chosen by _id. removeNews, by contrast,
	 * selects rows by title.
	 */
	public static void updateNews(String newsTitle,String newsItem,String newsUrl,String _id) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE News_Table SET newsTitle = ?,newsItem = ?,newsUrl = ? WHERE _id = ?";
		// Logs the unbound SQL text, the same way updateCityName does.
		Log.e("", Query);
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { newsTitle, newsItem, newsUrl, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	
	
	/**
	 * Returns one map per Util_Table row. Here the keys are the same as the column names, from _id
	 * through name.
	 */
	public static ArrayList<HashMap<String, String>> getUtilData() {

		ArrayList<HashMap<String, String>> utilList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> hashMap;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase = DatabaseUtil.getDatabaseInstance();
			cursor = sqLiteDatabase.rawQuery(GET_UTIL_TABLE, null);
			// An empty Util_Table gives an empty list, so callers that read element 0 must check
			// the size first.
			while (cursor.moveToNext()) {
				hashMap = new HashMap<String, String>();
				hashMap.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
				hashMap.put("challenge",cursor.getString(cursor.getColumnIndex("challenge")));
				hashMap.put("snooze",cursor.getString(cursor.getColumnIndex("snooze")));
				hashMap.put("inapp",cursor.getString(cursor.getColumnIndex("inapp")));
				hashMap.put("random",cursor.getString(cursor.getColumnIndex("random")));
				hashMap.put("background",cursor.getString(cursor.getColumnIndex("background")));
				hashMap.put("feh",cursor.getString(cursor.getColumnIndex("feh")));
				hashMap.put("speed",cursor.getString(cursor.getColumnIndex("speed")));
				hashMap.put("news_display",cursor.getString(cursor.getColumnIndex("news_display")));
				hashMap.put("weather_display",cursor.getString(cursor.getColumnIndex("weather_display")));
				hashMap.put("schedule_display",cursor.getString(cursor.getColumnIndex("schedule_display")));
				hashMap.put("tweet_display",cursor.getString(cursor.getColumnIndex("tweet_display")));
				hashMap.put("name",cursor.getString(cursor.getColumnIndex("name")));
				utilList.add(hashMap);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase, null, cursor);
		}

		return utilList;
	}
	
	/**
	 * Changes only the name column of the Util_Table row with this _id. Each update method below
	 * follows the same pattern for one other column.
	 */
	public static void updateName(String _id,String name) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET name = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			// The value comes first and _id second, matching the order of the SET and WHERE
			// placeholders.
			sqLiteDatabase_update.execSQL(Query, new Object[] { name, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets tweet_display for one row. The value is stored as given, and no allowed set of values
	 * is checked here.
	 */
	public static void updateTweetDisplay(String _id,String tweetDisplay) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET tweet_display = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { tweetDisplay, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets schedule_display for the row with the given _id.
	 */
	public static void updateScheduleDisplay(String _id,String scheduleDisplay) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET schedule_display = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { scheduleDisplay, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets weather_display for the row with the given _id.
	 */
	public static void updateWeatherDisplay(String _id,String weatherDisplay) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET weather_display = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { weatherDisplay, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets news_display for the row with the given _id.
	 */
	public static void updateNewsDisplay(String _id,String newsDisplay) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET news_display = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { newsDisplay, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets speed. Like every other column here, it is passed and stored as a String.
	 */
	public static void updateSpeed(String _id,String speed) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET speed = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { speed, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets feh for the row with the given _id.
	 */
	public static void updateFeh(String _id,String feh) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET feh = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { feh, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets background for the row with the given _id.
	 */
	public static void updateBackground(String _id,String background) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET background = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { background, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets random for the row with the given _id.
	 */
	public static void updateRandom(String _id,String random) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET random = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { random, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets inapp for the row with the given _id.
	 */
	public static void updateInapp(String _id,String inapp) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET inapp = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { inapp, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets snooze for the row with the given _id.
	 */
	public static void updateSnooze(String _id,String snooze) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET snooze = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { snooze, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	
	/**
	 * Sets challenge. As in the other updaters, an unknown _id changes nothing and raises no
	 * error.
	 */
	public static void updateChallenge(String _id,String challenge) {
		SQLiteDatabase sqLiteDatabase_update = null;
		String Query = "UPDATE Util_Table SET challenge = ? WHERE _id = ?";
		try {
			// GETTING DATABASE INSTANCE.
			sqLiteDatabase_update = DatabaseUtil.getDatabaseInstance();
			sqLiteDatabase_update.execSQL(Query, new Object[] { challenge, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// CLOSING RESOURCES.
			DatabaseUtil.closeResource(sqLiteDatabase_update, null, null);
		}

	}
	

}
