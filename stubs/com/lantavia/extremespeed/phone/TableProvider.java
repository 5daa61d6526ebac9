/*
 * Base of the stand-ins for the phone's own content providers (call log, SMS, browser): one
 * SQLite table that really stores the rows and answers the queries and deletes sent to it, with
 * the caller's selection used as it is.
 */
package com.lantavia.extremespeed.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class TableProvider extends ContentProvider {
	private final String table;
	private final String columns;
	private SQLiteDatabase database;

	protected TableProvider(String table, String columns) {
		this.table = table;
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		database = SQLiteDatabase.create(null);
		database.execSQL("CREATE TABLE " + table + " (" + columns + ")");
		return true;
	}

	/** The rows a URI names: a clause with one ? and its value, or null for the whole table. */
	protected String[] scope(Uri uri) {
		return null;
	}

	private String where(Uri uri, String selection) {
		String[] scope = scope(uri);
		if (scope == null) {
			return selection;
		}
		return selection == null ? scope[0] : scope[0] + " AND (" + selection + ")";
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		String[] scope = scope(uri);
		if (scope == null) {
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = scope[1];
		for (int i = 0; i < count; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, database.insert(table, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return database.delete(table, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Throws for every update, whereas the phone's call log, SMS and browser providers update
		// the matching rows.
		throw new UnsupportedOperationException("the app updates no rows here");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
