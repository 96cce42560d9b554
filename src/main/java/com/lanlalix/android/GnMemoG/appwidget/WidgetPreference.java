/*
 * Static helpers that read and write int and string values in one private preferences file named
 * after the package.
 */
package com.lanlalix.android.GnMemoG.appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class WidgetPreference {
	
	public static final String KEY_WIDGET_ID = "KEY_WIDGET_ID";
	public static final String KEY_WIDGET_SETTING = "KEY_WIDGET_SETTING";

	/**
	 * One private preferences file named after the package.
	 */
	private static final SharedPreferences getActPreferences(Context ctx) {
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}

	private static final Editor getEditor(Context ctx) {
		return getActPreferences(ctx).edit();
	}

	public static final int getIntegerValue(Context ctx, String Key,
			int defaultValue) {
		return getActPreferences(ctx).getInt(Key, defaultValue);
	}

	public static final String getStringValue(Context ctx, String Key,
			String defaultValue) {
		return getActPreferences(ctx).getString(Key, defaultValue);
	}

	/**
	 * Each setter opens a new editor and commits it at once, so the value is written before it
	 * returns, and the result says whether the commit succeeded.
	 */
	public static final boolean setIntegerValue(Context ctx, String Key,
			int value) {
		Editor ed = WidgetPreference.getEditor(ctx);
		ed.putInt(Key, value);
		return (ed.commit());
	}

	public static final boolean setStringValue(Context ctx, String Key,
			String value) {
		Editor ed = WidgetPreference.getEditor(ctx);
		ed.putString(Key, value);
		return (ed.commit());
	}
}
