package com.oblavio.alarmr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Host: a device's content provider (the MediaStore, the calendar) that answers every query with
 * the rows a test put in.
 */
public class RowsProvider extends ContentProvider {

	private String[] columns;
	public final List<Object[]> rows = new ArrayList<Object[]>();

	public static RowsProvider register(String authority, String... columns) {
		RowsProvider provider = Robolectric.setupContentProvider(RowsProvider.class, authority);
		provider.columns = columns;
		return provider;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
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
