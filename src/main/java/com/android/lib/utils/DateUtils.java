/*
 * Formats, converts, compares and validates date strings with SimpleDateFormat in the default time
 * zone and locale. Each method builds its own formatter per call, so no formatter is shared
 * between threads. betweenDays moves both dates to local midnight with startOfDay before dividing
 * by one day's length. isValidDate pairs a regex with a strict parse.
 */
package com.android.lib.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 日期工具类,按本地时区
 * 
 */
public class DateUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    private static final Pattern DATE_REGEX = Pattern
            .compile("\\d{4}-\\d{2}-\\d{2}");
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 格式化为 yyyy-MM-dd HH:mm
     */
    public static String getDate(long millis) {
        return getDateTime(PATTERN_MINUTE, millis);
    }

    /**
     * 按pattern格式化毫秒数,如("mm:ss", 125000) = "02:05"
     */
    public static String getDateTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 把date从fromPattern转为toPattern,解析失败返回原字符串
     */
    public static String formatDate(String fromPattern, String toPattern,
            String date) {
        try {
            // A lenient parse by default, so out-of-range fields roll over instead of failing.
            Date d = new SimpleDateFormat(fromPattern).parse(date);
            return new SimpleDateFormat(toPattern).format(d);
        } catch (Exception e) {
            // Also reached for a null date or a bad pattern, which throw unchecked exceptions.
            return date;
        }
    }

    /**
     * 两个日期相差的自然天数(laterDate - earlierDate),0为同一天,1为前一天;解析失败返回-1
     */
    public static int betweenDays(String laterDate, String earlierDate,
            String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            long later = startOfDay(sdf.parse(laterDate));
            long earlier = startOfDay(sdf.parse(earlierDate));
            // 四舍五入,避开夏令时带来的一小时误差
            return (int) Math.round((later - earlier) / (double) DAY_MILLIS);
        } catch (Exception e) {
            return -1;
        }
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY, not HOUR, so afternoon times also go to midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 严格校验 yyyy-MM-dd,如2015-02-30、2015-3-7都不通过
     */
    public static boolean isValidDate(String date) {
        // The regex rejects single-digit fields such as "2015-3-7" before any parse.
        if (date == null || !DATE_REGEX.matcher(date).matches()) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE);
        // Non-lenient, so "2015-02-30" fails instead of rolling over to March 2.
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // The index check makes sure the parse consumed the whole string.
        return sdf.parse(date, pos) != null && pos.getIndex() == date.length();
    }

}
