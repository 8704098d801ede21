/*
 * Keeps one static SQLiteOpenHelper. init only constructs the helper; the schema and the default
 * settings row are created lazily, on the first getDatabaseInstance call when the database file
 * does not yet exist. After that, every caller shares the single writable connection the helper
 * caches, which is why closeResource releases only statements and cursors.
 */
package com.oblavio.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The app's one SQLite database, shared by every thread. The tables are those AlarmDAO reads and
 * writes; Util_Table starts with its one row of default settings.
 */
public class DatabaseUtil {

	private static final String DATABASE_NAME = "alarmr.db";
	private static final int DATABASE_VERSION = 1;

	private static SQLiteOpenHelper helper;

	/**
	 * Called once by the Application, before any other call.
	 */
	public static void init(Context context) {
		// The helper calls this anonymous subclass's onCreate once, the first time a database with
		// this name is opened, and never again afterwards.
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// time_stamp holds a clock time in milliseconds; as INTEGER it sorts by value.
				db.execSQL("CREATE TABLE Alarm_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, time_stamp INTEGER,"
						+ " alarm_name TEXT, song_name TEXT, day_list TEXT, status TEXT, today_tomorrow TEXT)");
				db.execSQL("CREATE TABLE SleepTimer (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_name TEXT, song_path TEXT,"
						+ " song_image TEXT)");
				db.execSQL("CREATE TABLE News_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, newsTitle TEXT, newsItem TEXT,"
						+ " newsUrl TEXT)");
				db.execSQL("CREATE TABLE Weather_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityName TEXT, lat TEXT, lng TEXT,"
						+ " country TEXT, timezone TEXT)");
				db.execSQL("CREATE TABLE City_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityName TEXT, lat TEXT, lng TEXT,"
						+ " country TEXT, timezone TEXT)");
				// Every settings column is TEXT, so flags such as inapp are read and compared as
				// the strings "0" and "1".
				db.execSQL("CREATE TABLE Util_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, challenge TEXT, snooze TEXT,"
						+ " inapp TEXT, random TEXT, background TEXT, feh TEXT, speed TEXT, news_display TEXT,"
						+ " weather_display TEXT, schedule_display TEXT, tweet_display TEXT, name TEXT)");
				// Snooze in minutes, Celsius, km/h, every dashboard part shown, no name yet.
				db.execSQL("INSERT INTO Util_Table (challenge, snooze, inapp, random, background, feh, speed, news_display,"
						+ " weather_display, schedule_display, tweet_display, name) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { "0", "5", "0", "0", "background2", "C", "k", "1", "1", "1", "1", "0" });
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The same open database for every caller; it is never closed while the app runs.
	 */
	public static SQLiteDatabase getDatabaseInstance() {
		// Before init runs, helper is null and this call throws a NullPointerException. After
		// init, the first call opens the file (creating it if needed) and later calls return the
		// same open connection.
		return helper.getWritableDatabase();
	}

	/**
	 * Closes the statement and cursor given (either may be null). The database stays open, since
	 * other threads may be using it.
	 */
	public static void closeResource(SQLiteDatabase db, SQLiteStatement statement, Cursor cursor) {
		// Each resource is closed only if it is non-null, so callers can pass only what they
		// actually opened.
		if (statement != null) {
			statement.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
