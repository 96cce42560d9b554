/*
 * Intent action strings for the memo app widgets, each built by appending its own name to the
 * shared package prefix in BASE. The NEWMEMO_REFRESH_ and NEWMEMO_LIST_ names form two groups of
 * actions, and REFRESH_LIST stands alone.
 */
package com.lanlalix.android.GnMemoG.appwidget;

public class Const {
	/**
	 * Every action below is BASE plus its own name, for example
	 * com.lanlalix.android.GnMemoG.appwidget.NEWMEMO_WRITE.
	 */
	private static String BASE = "com.lanlalix.android.GnMemoG.appwidget.";
	
	public static String NEWMEMO_WRITE = BASE+"NEWMEMO_WRITE";
	public static String NEWMEMO_REFRESH_WRITE = BASE+"NEWMEMO_REFRESH_WRITE";
	public static String NEWMEMO_REFRESH_ROLLBACK = BASE+"NEWMEMO_REFRESH_ROLLBACK";
	public static String NEWMEMO_REFRESH_SETTING = BASE+"NEWMEMO_REFRESH_SETTING";
	public static String NEWMEMO_REFRESH_UP = BASE+"NEWMEMO_REFRESH_UP";
	public static String NEWMEMO_REFRESH_DOWN = BASE+"NEWMEMO_REFRESH_DOWN";
	public static String NEWMEMO_REFRESH_VIEW = BASE+"NEWMEMO_REFRESH_VIEW";
	
	public static String NEWMEMO_LIST_WRITE = BASE+"NEWMEMO_LIST_WRITE";
	public static String NEWMEMO_LIST_ROLLBACK = BASE+"NEWMEMO_LIST_ROLLBACK";
	public static String NEWMEMO_LIST_SETTING = BASE+"NEWMEMO_LIST_SETTING";
	public static String NEWMEMO_LIST_POSITION = BASE+"NEWMEMO_LIST_POSITION";

	public static String REFRESH_LIST = BASE+"REFRESH_LIST";

}
