package com.lanlalix.android.GnMemoG.utils;

import android.annotation.TargetApi;
import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Solar to lunar date conversion with android.icu's ChineseCalendar (API 24+). Its astronomy uses
 * China time (UTC+8), so a new moon close to midnight can put a date one day off the Korean
 * calendar.
 */
public class LunaDateUtil {

    private static final TimeZone KOREA = TimeZone.getTimeZone("Asia/Seoul");

    /**
     * @param year  solar year
     * @param month solar month, 1-12
     * @param day   solar day of month
     * @return a calendar whose YEAR, MONTH (0-based) and DAY_OF_MONTH read as the lunar date
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Calendar getLunal(int year, int month, int day) {
        Calendar solar = new GregorianCalendar(KOREA);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);

        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("Asia/Seoul"));
        lunar.setTimeInMillis(solar.getTimeInMillis());

        // EXTENDED_YEAR counts from 2637 BC, so this gives the lunar year in western numbering.
        return new LunarCalendar(lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637,
                lunar.get(ChineseCalendar.MONTH), lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    /**
     * Reports the lunar year, month and day as they are. A plain Calendar would roll a lunar day
     * such as 2/30 over into the next solar month.
     */
    private static class LunarCalendar extends GregorianCalendar {

        private final int mYear;
        private final int mMonth;
        private final int mDay;

        LunarCalendar(int year, int month, int day) {
            super(KOREA);
            mYear = year;
            mMonth = month;
            mDay = day;
        }

        @Override
        public int get(int field) {
            if (field == YEAR) {
                return mYear;
            } else if (field == MONTH) {
                return mMonth;
            } else if (field == DAY_OF_MONTH) {
                return mDay;
            }
            return super.get(field);
        }
    }
}
