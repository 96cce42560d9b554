/*
 * Turns epoch milliseconds into display strings, using the device's default time zone via
 * Calendar. getDate(long) fills a structure Date, and getDateFormat compares it with today's
 * midnight from getTodayTime to choose relative Korean text. Other helpers convert to and from
 * "yyyy-MM-dd-HH-mm" strings, test the current hour against a window, and hand dates to
 * LunaDateUtil for the lunar calendar.
 */
package com.lanlalix.android.GnMemoG.utils;

import android.content.Context;
import android.net.ParseException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 날자관련 유틸리티 클래스
 */
public class DateUtil {

    private final static String TAG = "DateUtil";

    /**
     * Folds the hour into 0 to 11, so morning and afternoon behave the same. The window includes
     * startTime and excludes endTime. Example: at 15:00 the hour becomes 3, so a window of 1 to 5
     * returns true and a window of 4 to 6 returns false.
     */
    public static boolean checkADTime(Context context, int startTime, int endTime) {
        Calendar calendar = Calendar.getInstance();
        int nowTime = calendar.get(Calendar.HOUR_OF_DAY);

        if (nowTime >= 12) {
            nowTime = nowTime - 12;
            DebugLog.d(TAG, "checkADTime 1 : " + nowTime);
        }
        DebugLog.d(TAG, "checkADTime 2 : " + nowTime);
        return nowTime >= startTime && nowTime < endTime;
    }

    /**
     * The pattern must match exactly; for example "2020-03-05-14-30" parses in the default time
     * zone.
     */
    public static Long convertMillisecond(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        java.util.Date date1 = null;

        try {
            date1 = formatter.parse(date);
        } catch (Exception e) {
        }

        return date1.getTime();
    }

    /**
     * Produces the same "yyyy-MM-dd-HH-mm" pattern that convertMillisecond reads back. Minutes are
     * the finest unit, so seconds are lost on a round trip.
     */
    public static String convertTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        java.util.Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * 주어진 시간으로부터 년월일시 정보를 생성
     *
     * @param time 생성할 시간
     * @return 변환된 시간 년월일시가 담겨있다.
     */
    public static String getDate(long time) {
        // Month is stored zero-based, as Calendar returns it. millisecond keeps the exact input,
        // which getDateFormat compares against midnight.
        com.lanlalix.android.GnMemoG.stucture.Date date = null;
        String dateText = "";

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        date = new com.lanlalix.android.GnMemoG.stucture.Date();
        date.year = year;
        date.month = month;
        date.day = day;
        date.hour = hour;
        date.min = min;
        date.millisecond = time;

        dateText = getDateFormat(date);

        return dateText;
    }

    /**
     * The format string follows SimpleDateFormat rules and uses the default locale and time zone.
     */
    public static String getDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        java.util.Date date = cal.getTime();
        return sdf.format(date);
    }

    /**
     * 날자 format을 가져온다.
     *
     * @param targetDate 원하는 시간
     * @return 원하는 형태의 String
     */
    public static String getDateFormat(com.lanlalix.android.GnMemoG.stucture.Date targetDate) {
        // today.millisecond is today's midnight, so gapMilis is negative for any time after
        // midnight today.
        com.lanlalix.android.GnMemoG.stucture.Date today = getTodayTime();
        long gapMilis = today.millisecond - targetDate.millisecond;
        String dateText = "";

        String am = "";
        String hour = "";
        String min = "";
        int intHour = targetDate.hour;

        // Hours below 12 are labelled 오전 (AM), and the rest 오후 (PM). Hours 13 to 23 become 1 to
        // 11. Example: 15:07 becomes "오후 03시 07분".
        if (intHour < 12) {
            am = "오전 ";
        } else {
            am = "오후 ";
        }

        if (intHour > 12) {
            intHour = intHour - 12;
        }

        hour = String.valueOf(intHour);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }

        min = String.valueOf(targetDate.min);

        if (min.length() == 1) {
            min = "0" + min;
        }


        // Example: a time earlier today shows only the time. Yesterday at 23:00 is 1 hour before
        // midnight, so it gets 어제 (yesterday). Ten o'clock two days ago is 38 hours before, so it
        // gets 그제 (two days ago). Older times show month, day and hour, adding the year when the
        // year differs.
        if (gapMilis < 0) {
            dateText = am + hour + "시 " + min + "분";
        } else if (gapMilis > 0 && gapMilis <= 86400000) {
            return "어제 " + am + hour + "시 " + min + "분";
        } else if (gapMilis > 86400000 && gapMilis <= 86400000 * 2) {
            return "그제 " + am + hour + "시 " + min + "분";

        } else if (today.year - targetDate.year <= 0) {
            dateText = (targetDate.month + 1) + "월" + " " + targetDate.day + "일 " + am + hour + "시";
        } else if (today.year - targetDate.year > 0) {
            dateText = targetDate.year + "년" + " " + (targetDate.month + 1) + "월" + " " + targetDate.day + "일";
        }
        return dateText;
    }

    /**
     * 현재 시간을 가져온다.
     *
     * @return 현재 시간
     */
    private static com.lanlalix.android.GnMemoG.stucture.Date getTodayTime() {
        com.lanlalix.android.GnMemoG.stucture.Date date = null;
        Calendar cal = Calendar.getInstance();
        int todayYear = cal.get(Calendar.YEAR);
        int todayMonth = cal.get(Calendar.MONTH);
        int todayDay = cal.get(Calendar.DAY_OF_MONTH);
        int todayHour = cal.get(Calendar.HOUR_OF_DAY);
        int todayMin = cal.get(Calendar.MINUTE);
        // millisecond holds today's midnight
        cal.set(todayYear, todayMonth, todayDay, 0, 0);
        // Seconds and milliseconds are zeroed so that the midnight boundary is exact.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);


        date = new com.lanlalix.android.GnMemoG.stucture.Date();
        date.year = todayYear;
        date.month = todayMonth;
        date.day = todayDay;
        date.hour = todayHour;
        date.min = todayMin;
        date.millisecond = cal.getTimeInMillis();

        return date;
    }

    /**
     * 오늘 날자를 가져온다.
     *
     * @return 오늘 날자
     */
    public static String getToday() {
        // Locale.KOREA fixes the locale; the time zone is still the device default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        java.util.Date date = new java.util.Date();
        return dateFormat.format(date);
    }

    public static Calendar getLunaDate(long time) throws ParseException {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added before the value is handed to LunaDateUtil.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        return LunaDateUtil.getLunal(year, month, day);

    }

    /**
     * Formats with the calendar's instant; the formatter uses the default time zone, not the
     * calendar's own.
     */
    public static String stringFromCalendar(Calendar calendar, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        java.util.Date date = calendar.getTime();
        return dateFormat.format(date);
    }

}
