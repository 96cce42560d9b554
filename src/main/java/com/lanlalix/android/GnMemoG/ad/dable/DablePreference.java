/*
 * Preference key names for the Dable setting and for the date of the last cache update.
 */
package com.lanlalix.android.GnMemoG.ad.dable;

public class DablePreference {

    public static String KEY_DABLE_SETTING = "KEY_DABLE_SETTING";
    public static String KEY_DABLE_UPDATE_DATE = "KEY_DABLE_UPDATE_DATE";

}
