/*
 * Holds banner slot identifiers as constants: string tags paired with int indices, and the indices
 * run 0 through 7 without gaps or repeats.
 */
package com.lanlalix.android.GnMemoG.ad;

public class AdConfig {

    public static final String TAG_BANNER_MORNING = "morning";
    public static final int INDEX_BANNER_MORNING = 0;

    /**
     * No tag string is defined for this index or for index 3.
     */
    public static final int INDEX_BANNER_DABLE = 1;

    public static final String TAG_BANNER_CAMPAIGN = "campaign";
    public static final int INDEX_BANNER_CAMPAIGN = 2;

    public static final int INDEX_BANNER_MOBION = 3;

    public static final String TAG_BANNER_NEWS = "news";
    public static final int INDEX_BANNER_NEWS = 4;

    /**
     * The priority tag pairs with an index of its own (5), separate from INDEX_BANNER_CAMPAIGN
     * (2).
     */
    public static final String TAG_BANNER_PRIORITY = "priority";
    public static final int INDEX_BANNER_PRIORITY_CAMPAIGN = 5;

    public static final String TAG_BANNER_COUPANG = "coupang";
    public static final int INDEX_BANNER_COUPANG = 6;

    public static final String TAG_BANNER_FORTUNE = "fortune";
    public static final int INDEX_BANNER_FORTUNE = 7;
}
