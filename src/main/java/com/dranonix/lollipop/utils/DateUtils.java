package com.dranonix.lollipop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates come from the server as text in UTC (the pattern's 'Z' is a literal), so they are parsed
 * and produced in UTC; what is shown, and today / yesterday / this year, follow the device's zone.
 */
public class DateUtils {

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Calendar calendar(String pattern, String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(utcFormat(pattern).parse(date));
        return calendar;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDateFromDateString(String inputPattern, String outputPattern, String date) throws ParseException {
        return new SimpleDateFormat(outputPattern, Locale.US).format(utcFormat(inputPattern).parse(date));
    }

    public static String getCurrentTime(String pattern) {
        return utcFormat(pattern).format(new Date());
    }

    /**
     * "mm:ss"; minutes go past 59 rather than adding hours.
     */
    public static String getTimeDurationFromSecond(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isToday(String pattern, String date) throws ParseException {
        return sameDay(calendar(pattern, date), Calendar.getInstance());
    }

    public static boolean isYesterday(String pattern, String date) throws ParseException {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return sameDay(calendar(pattern, date), yesterday);
    }

    public static boolean isSameYear(String pattern, String date) throws ParseException {
        return calendar(pattern, date).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * True when the two times do not fall in the same minute, the unit the chat shows.
     */
    public static boolean isDifferentMoment(String pattern, String date1, String date2) throws ParseException {
        SimpleDateFormat format = utcFormat(pattern);
        return format.parse(date1).getTime() / 60000 != format.parse(date2).getTime() / 60000;
    }

    /**
     * False for text that is missing or does not match the pattern.
     */
    public static boolean isFuture(String pattern, String date) {
        try {
            return utcFormat(pattern).parse(date).after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The first day ("yyyy-MM-dd") of the current "day", "week" (from Monday) or "month".
     */
    public static String getRangeValueFromRange(String range) {
        Calendar calendar = Calendar.getInstance();
        if ("week".equals(range)) {
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if ("month".equals(range)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
