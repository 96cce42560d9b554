/*
 * Stores and reads app settings as key-value pairs in one private SharedPreferences file named
 * after the app's package. The public string constants are the keys callers pass in. The getters
 * read a value and fall back to a default, while each setter opens a new editor, writes a single
 * value and commits it synchronously. Every method uses the same file, so all keys share one
 * namespace, and a key must always be read with the same type it was written with.
 */
package com.lanlalix.android.GnMemoG.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /**
     * The string value, not the constant name, is what gets persisted: renaming a constant is
     * harmless, but changing its string makes settings saved earlier unreachable.
     */
    public static final String	KEY_LIST_FORM 			= "KEY_LIST_FORM";
    public static final String	KEY_FONT_SIZE			= "KEY_FONT_SIZE";
    public static final String	KEY_FONT_COUNT			= "KEY_FONT_COUNT";
    public static final String	KEY_FONT_ELIPSE			= "KEY_FONT_ELIPSE";
    public static final String	KEY_FONT_ISBOLD			= "KEY_FONT_ISBOLD";
    public static final String	KEY_FONT_LIST_TITLE_SIZE= "KEY_FONT_LIST_TITLE_SIZE";
    public static final String	KEY_FONT_THUMBNAIL_SIZE = "KEY_FONT_THUMBNAIL_SIZE";
    public static final String	KEY_PASSWORD 			= "KEY_PASSWORD";
    /**
     * The constant name and the stored string differ, because values live under "KEY_PASS_ENABLE";
     * existing data is found only through this exact string.
     */
    public static final String	KEY_SET_PASSWORD 		= "KEY_PASS_ENABLE";
    /**
     * Stored under "KEY_TITLE_ENABLE", not under a string matching the constant name.
     */
    public static final String	KEY_SET_PASSWORD_TITLE	= "KEY_TITLE_ENABLE";
    public static final String	KEY_SET_PASSWORD_SIMPLE	= "KEY_SET_PASSWORD_SIMPLE";
    public static final String	KEY_SET_SCRET			= "KEY_SET_SCRET";
    public static final String	KEY_SET_APP_LOCK		= "KEY_SET_APP_LOCK";
    public static final String	KEY_MEMO_WRITE_MODE		= "KEY_MEMO_WRITE_MODE";
    public static final String	KEY_DRAW_OPTION_STROKE 	= "KEY_DRAW_OPTION_STROKE";
    public static final String	KEY_DRAW_OPTION_COLOR 	= "KEY_DRAW_OPTION_COLOR";
    public static final String	KEY_SORT_LIST 			= "KEY_SORT_LIST";
    public static final String	KEY_SORT_TODAY_MEMO		= "KEY_SORT_TODAY_MEMO";
    public static final String	KEY_TODAY_MEMO			= "KEY_TODAY_MEMO";
    public static final String	KEY_QUICK_MEMO 			= "KEY_QUICK_MEMO";
    public static final String	KEY_QUICK_CAPTURE		= "KEY_QUICK_CAPTURE";
    public static final String	KEY_QUICK_LOCK_MEMO 	= "KEY_QUICK_LOCK_MEMO";
    public static final String	KEY_QUICK_CLIPBOARD 	= "KEY_QUICK_CLIPBOARD";
    public static final String	KEY_QUICK_HUVLE 		= "KEY_QUICK_HUVLE";
    public static final String	KEY_SCREENSHOT_PATH		= "KEY_SCREENSHOT_PATH";
    /**
     * Stored without the "KEY_" prefix that most other keys carry.
     */
    public static final String	KEY_ACCOUNT_MAIL 		= "ACCOUNT_MAIL";
    public static final String	KEY_TUTORIAL_SHOW 		= "KEY_TUTORIAL_SHOW";
    /**
     * This key and KEY_NEWS_UPDATES_DATE differ only by one letter and are separate entries, so a
     * value written under one is never seen through the other.
     */
    public static final String	KEY_NEWS_UPDATE_DATE 	= "KEY_NEWS_UPDATE_DATE";
    public static final String	KEY_VERSION 			= "KEY_VERSION";
    public static final String	KEY_REGISTRATION_ID 	= "KEY_REGISTRATION_ID";
    public static final String 	KEY_INFO_WRITE 			= "KEY_INFO_WRITE";
    public static final String 	KEY_INFO_BACKUP 		= "KEY_INFO_BACKUP";
    public static final String 	KEY_BACKUP_SHOW_GUIDE_INFO = "KEY_BACKUP_SHOW_GUIDE_INFO";
    /**
     * Stored as "BACKUP_RECYCLE", without the "KEY_" prefix.
     */
    public static final String 	KEY_BACKUP_RECYCLE 		= "BACKUP_RECYCLE";
    public static final String 	KEY_INT_BACKUP_MODE 	= "KEY_INT_BACKUP_MODE";
    public static final String 	KEY_INT_LAST_BACKUP_MODE= "KEY_INT_LAST_BACKUP_MODE";
    public static final String 	KEY_TAG_AUTOSAVE 		= "KEY_TAG_AUTOSAVE";
    public static final String 	KEY_UPDATE_ALARM 		= "KEY_UPDATE_ALARM";
    public static final String 	KEY_NEWS_UPDATES_DATE 	= "KEY_NEWS_UPDATES_DATE";
    public static final String 	KEY_UPDATE_POPUP_SHOW_TIME 	= "KEY_UPDATE_POPUP_SHOW_TIME";
    public static final String 	KEY_INFO_ACCOUNT_CHECK 	= "KEY_INFO_ACCOUNT_CHECK";
    /**
     * Stored under the shorter string "KEY_PWD_MAIL_DATE".
     */
    public static final String 	KEY_PASSWORD_MAIL_DATE 	= "KEY_PWD_MAIL_DATE";
    public static final String  KEY_GROUP_INFO          = "KEY_GROUP_INFO";
    public static final String  KEY_GDRIVE_STATUS       = "KEY_GDRIVE_STATUS";
    public static final String  KEY_GD_ERROR 	        = "KEY_GD_ERROR";

    // 자동 백업 정보.
    public static final String 	KEY_BLN_LOCAL_AUTO_BACKUPING			= "KEY_BLN_LOCAL_BACKUPING";
    public static final String 	KEY_BLN_LOCAL_BACKUP_AUTO 				= "KEY_BLN_LOCAL_BACKUP_AUTO";
    public static final String 	KEY_BLN_LOCAL_BACKUP_PHOTO 				= "KEY_BLN_LOCAL_BACKUP_PHOTO";
    public static final String 	KEY_BLN_LOCAL_BACKUP_ERROR 				= "KEY_BLN_LOCAL_BACKUP_ERROR";
    public static final String 	KEY_BLN_SDCARD_BACKUP_ERROR 			= "KEY_BLN_SDCARD_BACKUP_ERROR";
    public static final String 	KEY_STR_LOCAL_BACKUP_DATE 				= "KEY_STR_LOCAL_BACKUP_DATE";
    public static final String 	KEY_STR_SDCARD_URI 						= "KEY_STR_SDCARD_URI";


    public static final String 	KEY_APP_INITIALIZATION					= "APP_INITIALIZATION";
    public static final String 	KEY_TUTORIAL_NEW	 					= "TUTORIAL_NEW";
    public static final String 	KEY_TUTORIAL_READ	 					= "TUTORIAL_READ";

    public static final String 	KEY_MEMO_LINE_ORDER_AD_LIST	 			= "KEY_MEMO_LINE_ORDER_AD_LIST";

    public static final String 	KEY_AD_INFO_MAIN_IMG 					= "KEY_AD_INFO_MAIN_IMG";
    public static final String 	KEY_AD_INFO_M_IMG 						= "KEY_AD_INFO_M_IMG";
    public static final String 	KEY_AD_INFO_M_COPYRIGHT 				= "KEY_AD_INFO_M_COPYRIGHT";
    public static final String 	KEY_AD_INFO_M_KEY 						= "KEY_AD_INFO_M_KEY";
    public static final String 	KEY_AD_INFO_L_IMG 						= "KEY_AD_INFO_L_IMG";
    public static final String 	KEY_AD_INFO_L_KEY 						= "KEY_AD_INFO_L_KEY";
    public static final String 	KEY_AD_INFO_TODAY 						= "KEY_AD_INFO_TODAY";
    public static final String 	KEY_AD_M_CAMPAIGN_ID 					= "KEY_AD_M_CAMPAIGN_ID";
    public static final String 	KEY_AD_L_CAMPAIGN_ID 					= "KEY_AD_L_CAMPAIGN_ID";
    public static final String 	KEY_AD_OPENING_HIDDEN 					= "KEY_AD_OPENING_HIDDEN";

    public static final String 	KEY_MOBION_UPDATE_DATE 					= "KEY_MOBION_UPDATE_DATE";
    public static final String 	KEY_MOBION_UPDATE_COUNT 				= "KEY_MOBION_UPDATE_COUNT";
    public static final String 	KEY_MOBION_UPDATE_SUCCESS 				= "KEY_MOBION_UPDATE_SUCCESS";

    public static final String 	KEY_KOREA_TIMES 						= "KEY_KOREA_TIMES";
    public static final String 	KEY_KOREA_TIMES_UPDATE_DATE 			= "KEY_KOREA_TIMES_UPDATE_DATE";

    public static final String 	KEY_CAMPAIGN_UPDATE_DATE 				= "KEY_CAMPAIGN_UPDATE_DATE";
    public static final String 	KEY_PRIORITY_CAMPAIGN_UPDATE_DATE 		= "KEY_PRIORITY_CAMPAIGN_UPDATE_DATE";

    public static final String 	KEY_ADID_VALUE					= "KEY_ADID_VALUE";
    public static final String 	KEY_BOOKHZ_UPDATE_DATE					= "KEY_BOOKHZ_UPDATE_DATE";
    public static final String 	KEY_MORNING_HZ					= "KEY_MORNING_HZ";
    public static final String 	KEY_MAINCAMPAIGN_UPDATE_DATE			= "KEY_MAINCAMPAIGN_UPDATE_DATE";


    public static final String 	KEY_BRAIN_STUDY					 = "KEY_BRAIN_STUDY";
    public static final String	KEY_BOOKJZ_PACKAGE                ="KEY_BOOKJZ_PACKAGE";
    public static final String	KEY_BOOKJZ_CUSTOMURL              ="KEY_BOOKJZ_CUSTOMURL";
    public static final String KEY_BLN_SHOW_SUBSCRIPTION_GUIDE      = "KEY_BLN_SHOW_SUBSCRIPTION_GUIDE";

    public static final String 	KEY_BLN_249_NEW_USER					= "KEY_BLN_249_NEW_USER";
    public static final String  KEY_QUICK_CAPTURE_INIT          = "KEY_QUICK_CAPTURE_INIT";
    public static final String  KEY_QUICK_CLIPBOARD_INIT        = "KEY_QUICK_CLIPBOARD_INIT";
    public static final String  KEY_AUTO_LINK                   = "KEY_AUTO_LINK";


	/**
	 * The file is named by the package name and opened in MODE_PRIVATE, so only this app can read
	 * it, and every accessor below reads and writes the same file.
	 */
	private static final SharedPreferences getActPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * Returns iDefValue when the key is absent; if the key holds a value of another type,
	 * SharedPreferences throws ClassCastException instead.
	 */
	public static final int getIntegerValue(Context context, String pszKey, int iDefValue) {
		SharedPreferences prefs = getActPreferences(context);
		return prefs.getInt(pszKey, iDefValue);
	}

    public static final float getFloatValue(Context context, String pszKey, float fltDefValue) {
        SharedPreferences prefs = getActPreferences(context);
        return prefs.getFloat(pszKey, fltDefValue);
    }

	public static final String getStringValue(Context context, String pszKey, String pszDefString) {
		SharedPreferences prefs = getActPreferences(context);
		return prefs.getString(pszKey, pszDefString);
	}

	/**
	 * An absent key reads as true, so a flag that has never been saved counts as on; use
	 * getBooleanDefaultFalseValue for flags that should start off.
	 */
	public static final boolean getBooleanValue(Context context, String pszKey) {
		SharedPreferences prefs = getActPreferences(context);
		return prefs.getBoolean(pszKey, true);
	}

	/**
	 * A fresh editor is created on every call, so each setter below commits on its own, and
	 * several values written through separate setters are not saved as one atomic unit.
	 */
	private static final SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences prefs = getActPreferences(context);
		SharedPreferences.Editor lobjEditor = prefs.edit();
		return lobjEditor;
	}

	/**
	 * commit() writes to disk on the calling thread and returns false if the write failed; on the
	 * main thread it blocks until the disk I/O finishes.
	 */
	public static final boolean	setIntegerValue(Context context, String strKey, int iValue) {
		SharedPreferences.Editor lobjEditor = getEditor(context);
		lobjEditor.putInt(strKey, iValue);
		return lobjEditor.commit();
	}


    public static final boolean	setFloatValue(Context context, String strKey, float fltValue) {
        SharedPreferences.Editor lobjEditor = getEditor(context);
        lobjEditor.putFloat(strKey, fltValue);
        return lobjEditor.commit();
    }

	public static final boolean	setStringValue(Context context, String strKey, String strValue) {
		SharedPreferences.Editor lobjEditor = getEditor(context);
		lobjEditor.putString(strKey, strValue);
		return lobjEditor.commit();
	}

	public static final boolean	setBooleanValue(Context context, String strKey, boolean blnValue) {
		SharedPreferences.Editor lobjEditor = getEditor(context);
		lobjEditor.putBoolean(strKey, blnValue);
		return lobjEditor.commit();
	}
	
	/**
	 * Same lookup as getBooleanValue, but an absent key reads as false.
	 */
	public static final boolean getBooleanDefaultFalseValue(Context context, String pszKey) {
		SharedPreferences prefs = getActPreferences(context);
		return prefs.getBoolean(pszKey, false);
	}

    /**
     * The default is fixed at 0, so a stored 0 cannot be told apart from a key that was never
     * written.
     */
    public static final long getLongValue(Context context, String pszKey) {
        SharedPreferences prefs = getActPreferences(context);
        return prefs.getLong(pszKey, 0);
    }

    public static final boolean	setLongValue(Context context, String strKey, long lngValue) {
        SharedPreferences.Editor lobjEditor = getEditor(context);
        lobjEditor.putLong(strKey, lngValue);
        return lobjEditor.commit();
    }

}
