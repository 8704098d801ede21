/*
 * Serves test data as a content provider. register installs it under an authority through
 * Robolectric and fixes the cursor's columns; tests then add rows to the public list. Every query
 * returns a new MatrixCursor holding all the current rows, whatever URI, projection, selection,
 * arguments or order are given. insert, update and delete change nothing. calendar() grants the
 * app what it needs and registers the provider at the calendar authority with the calendar's event
 * columns.
 */
package com.oblavio.alarmr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host: a device's content provider (the MediaStore, the calendar) that answers every query with
 * the rows a test put in.
 */
public class RowsProvider extends ContentProvider {

	/**
	 * Set by register just after setup, so queries made through a registered provider use these
	 * column names in this order.
	 */
	private String[] columns;
	/**
	 * Each row must have one value per column, in column order; addRow throws
	 * IllegalArgumentException when the lengths differ.
	 */
	public final List<Object[]> rows = new ArrayList<Object[]>();

	public static RowsProvider register(String authority, String... columns) {
		RowsProvider provider = Robolectric.setupContentProvider(RowsProvider.class, authority);
		provider.columns = columns;
		return provider;
	}

	/** A phone with a camera whose calendar, which the app may read, holds the rows a test puts in. */
	public static RowsProvider calendar() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Both calendar permissions are granted, so the app's calendar access is permitted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		return register("com.android.calendar", "calendar_id", "title", "description", "dtstart", "dtend",
				"eventLocation", "allDay");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A new cursor per query gives each reader its own position and includes every row added
		// up to that moment.
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// Returning true reports that the provider loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
