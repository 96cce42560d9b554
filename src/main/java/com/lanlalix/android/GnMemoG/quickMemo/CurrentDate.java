/*
 * Tells whether today is an anniversary by matching the current solar and lunar month and day
 * against a table built from two parallel string-array resources. isAnniversary must run first,
 * since it refreshes the calendar, the table and both keys that getAniversaryName reads. A single
 * shared instance is used, and the context used for resources is a static field that each
 * getInstance call replaces.
 */
package com.lanlalix.android.GnMemoG.quickMemo;

import android.content.Context;

import com.lanlalix.android.GnMemoG.R;
import com.lanlalix.android.GnMemoG.utils.DateUtil;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class CurrentDate {

    private static CurrentDate Instance = new CurrentDate();

    /**
     * Returns the one shared instance after storing the given context for resource loading.
     */
    public static CurrentDate getInstance(Context context) {

        mContext = context;

        return Instance;
    }

    private static Context mContext;
    public Calendar mCalendar;
    public LinkedHashMap<String, String> mDateMap;
    public String mSolarKey = "";
    public String mLunaKey = "";

    public boolean isAnniversary() {

        mCalendar = Calendar.getInstance();

        mDateMap = getAnniversary();

        mSolarKey = getSolarKey();
        mLunaKey = getLunaKey();

        boolean isAn = false;

        if (mDateMap.containsKey(mSolarKey))
            isAn = true;

        if (mDateMap.containsKey(mLunaKey))
            isAn = true;

        return isAn;
    }

    public String getAniversaryName() {

        // Lunar match wins over solar; with no table or no match the result is an empty string.
        if (null != mDateMap && mDateMap.size() > 0) {

            if (mDateMap.containsKey(mLunaKey)) {

                return mDateMap.get(mLunaKey);
            }

            if (mDateMap.containsKey(mSolarKey)) {

                return mDateMap.get(mSolarKey);
            }

        }

        return "";
    }

    /**
     * Pairs the key and value arrays by index, so both arrays must have the same order; a repeated
     * key keeps the value from the later index.
     */
    public LinkedHashMap<String, String> getAnniversary() {

        String[] dates = mContext.getResources().getStringArray(R.array.date_key);
        String[] dates1 = mContext.getResources().getStringArray(R.array.date_value);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        for (int i = 0; i < dates.length; i++) {

            map.put(dates[i], dates1[i]);
        }

        return map;
    }

    public Calendar getCurrentCalendar() {

        mCalendar = Calendar.getInstance();
        return mCalendar;
    }

    public String getLunaKey() {

        // Reuses the calendar left by an earlier call, so without isAnniversary or
        // getCurrentCalendar first the key reflects that earlier time.
        if (null == mCalendar) {
            mCalendar = getCurrentCalendar();
        }

        Calendar calendar = DateUtil.getLunaDate(mCalendar.getTimeInMillis());

        // date "Month"
        final int month = calendar.get(Calendar.MONTH) + 1;

        // date day
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Built from the lunar date returned by DateUtil, month counted from 1; for example lunar
        // month 8, day 15 gives "8_15:l".
        mLunaKey = String.valueOf(month) + "_" + String.valueOf(day) + ":l";

        return mLunaKey;
    }

    public String getSolarKey() {

        if (null == mCalendar) {
            mCalendar = getCurrentCalendar();
        }

        // date "Month"
        final int month = mCalendar.get(Calendar.MONTH) + 1;

        // date day
        final int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, hence the +1; for example March 5 gives "3_5:s".
        mSolarKey = String.valueOf(month) + "_" + String.valueOf(day) + ":s";

        return mSolarKey;
    }

}
