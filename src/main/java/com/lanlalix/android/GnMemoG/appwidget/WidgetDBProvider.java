/*
 * Stores widget records in a SQLite table and serves it as a content provider. DatabaseHelper
 * creates the single widgets table, and query, insert and update run against that table whatever
 * URI they receive. insert fills in any missing column before writing, then notifies observers of
 * the new row's URI. The open helper sits in a static field, so onCreate sets it and every
 * provider instance in the process shares it.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanlalix.android.GnMemoG.utils.DebugLog;

import java.util.HashMap;

public class WidgetDBProvider extends ContentProvider {

	public static final String WIDGET_AUTHORITY = "com.lanlalix.android.provider.GnMemoG.widget.data";

	private static String DATABASE_NAME = "memog_widget.db";
	private static String DATABASE_TABLE = "widgets";
	private static int DATABASE_VERSION = 1;

	/**
	 * Maps each exposed column to itself. query hands this map to SQLiteQueryBuilder, so a
	 * projection may name only these five columns.
	 */
	private static HashMap<String, String> sWidgetProjectionMap;
	private static final UriMatcher sUriMatcher;

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, WidgetDBProvider.getDatabaseName(), null, WidgetDBProvider.getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			DebugLog.d("!!!!", "DatabaseHelper onCreate : "+db);
			// The table holds an _id key plus the widget id, a type string, the widget's data
			// string and a count. insert and the projection map use these same column names.
			db.execSQL("CREATE TABLE " + getDatabaseTable() + " ("
					+ "_id" + " INTEGER PRIMARY KEY,"
					+ "widget_id" + " INTEGER,"
					+ "type" + " TEXT,"
					+ "widget_data" + " TEXT,"
					+ "widget_count" + " INTEGER"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}

	private static DatabaseHelper mOpenHelper;
	public static String getDatabaseName() { return DATABASE_NAME; }
	public static int getDatabaseVersion() { return DATABASE_VERSION; }
	public static String getDatabaseTable() { return DATABASE_TABLE; }
	public static UriMatcher getUriMatcher() { return sUriMatcher; }

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return (mOpenHelper == null) ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	// 쿼리 수행
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getDatabaseTable());
		qb.setProjectionMap(sWidgetProjectionMap);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		try {
			// Selection and its arguments go straight to the builder. A projection naming a column
			// outside the map makes the builder throw. That failure, like any other, is caught
			// here, so the caller gets null instead of an exception.
			c = qb.query(db, projection, selection, selectionArgs, null, null, null);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	// insert 수행
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so adding defaults never changes the caller's ContentValues.
			values = new ContentValues(initialValues);
		}
		else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		if (values.containsKey("widget_id") == false) {
			values.put("widget_id", 0);
		}

		if (values.containsKey("type") == false) {
			values.put("type" , "");
		}

		if (values.containsKey("widget_data") == false) {
			values.put("widget_data", "");
		}

		if (values.containsKey("widget_count") == false) {
			values.put("widget_count", 0);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure. Only a positive row id builds the content
		// URI and notifies observers; otherwise null is returned.
		long rowId = db.insert(getDatabaseTable(), null, values);
		if (rowId > 0) {
			Uri widgetUri = ContentUris.withAppendedId(Widget.WIDGET_CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(widgetUri, null);
			return widgetUri;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		// Changes the rows matching where and returns how many changed; the uri is not consulted.
		count = db.update(getDatabaseTable(), values, where, whereArgs);
		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		return count;
	}

	static {

		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sWidgetProjectionMap = new HashMap<String, String>();
		sWidgetProjectionMap.put("_id", "_id");
		sWidgetProjectionMap.put("widget_id", "widget_id");//widget id
		sWidgetProjectionMap.put("type", "type");//widget type
		sWidgetProjectionMap.put("widget_data", "widget_data");//widget data
		sWidgetProjectionMap.put("widget_count", "widget_count");//widget data count
	}
}
