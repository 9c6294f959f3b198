/*
 * Turns timestamps and second counts into localized display strings from app resources, and parses
 * a duration string back into seconds. formatTime picks its wording from the elapsed seconds and
 * the calendar-day distance given by daysBetween, which compares local midnights from startOfDay.
 * The remaining-time and duration formatters work in seconds against the MINUTE, HOUR and DAY
 * constants. parseDuration inverts formatDuration by rendering candidates through the same plural
 * helper.
 */
package com.cybezo.base.baseutils;

import android.content.res.Resources;

import com.cybezo.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的显示规则
 */
public class TimeUtils {

    /**
     * These units are seconds, matching the gaps computed below; only the day span is scaled by
     * 1000 when it is compared with milliseconds.
     */
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String getDateFormat() {
        return DATE_FORMAT;
    }

    /**
     * 列表里的时间：刚刚、N 分钟前、N 小时前（当天）、昨天 HH:mm、今年的 MM-dd HH:mm、更早的 yyyy-MM-dd
     *
     * @param seconds 秒级时间戳
     */
    public static String formatTime(Resources resources, long seconds) {
        long now = System.currentTimeMillis();
        long millis = seconds * 1000;
        // The gap is in whole seconds; a timestamp in the future gives a negative gap and so reads
        // as just now.
        long gap = (now - millis) / 1000;
        if (gap < MINUTE) {
            return resources.getString(R.string.time_just_now);
        }
        if (gap < HOUR) {
            return resources.getString(R.string.time_minutes_ago, gap / MINUTE);
        }
        // Calendar days, not 24-hour spans: a time two hours ago on the other side of midnight
        // gives days 1 and shows yesterday HH:mm instead of hours ago.
        int days = daysBetween(millis, now);
        if (days == 0) {
            return resources.getString(R.string.time_hours_ago, gap / HOUR);
        }
        if (days == 1) {
            return resources.getString(R.string.yesterday) + " " + format("HH:mm", millis);
        }
        // Two or more days back, the year decides whether the year is printed.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format(DATE_FORMAT, millis);
    }

    /** @param millis 毫秒时间戳 */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** @param millis 毫秒时间戳 */
    public static String formatDate(long millis) {
        return format(DATE_FORMAT, millis);
    }

    /**
     * 两个时刻之间相隔的自然天数
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        // Rounding absorbs days of 23 or 25 hours around clock changes, so two local midnights
        // always come out as a whole number of days.
        return (int) Math.round((startOfDay(toMillis) - startOfDay(fromMillis)) / (DAY * 1000.0));
    }

    /**
     * 到期前剩余的时间：N 天、N 小时、N 分钟后过期；已过期；没有期限时永久有效
     */
    public static String formatRemainingTime(Resources resources, Date dueDate) {
        if (dueDate == null || dueDate.getTime() <= 0) {
            return resources.getString(R.string.valid_forever);
        }
        long left = (dueDate.getTime() - System.currentTimeMillis()) / 1000;
        if (left <= 0) {
            return resources.getString(R.string.expired);
        }
        if (left >= DAY) {
            // The division rounds up: 90000 seconds left is (90000 + 86399) / 86400 = 2 days, so
            // any partial unit counts as a whole one.
            return resources.getString(R.string.time_days_left, (left + DAY - 1) / DAY);
        }
        if (left >= HOUR) {
            return resources.getString(R.string.time_hours_left, (left + HOUR - 1) / HOUR);
        }
        return resources.getString(R.string.time_minutes_left, (left + MINUTE - 1) / MINUTE);
    }

    /**
     * 有效期的显示：整天数显示为 N 天，否则为 N 小时
     */
    public static String formatDuration(Resources resources, long seconds) {
        // Only whole days use the day form: 172800 gives 2 days, while 90000 is not a multiple of
        // DAY and gives 90000 / 3600 = 25 hours; anything under an hour gives 0 hours.
        if (seconds >= DAY && seconds % DAY == 0) {
            return duration(resources, R.plurals.time_duration_days, seconds / DAY);
        }
        return duration(resources, R.plurals.time_duration_hours, seconds / HOUR);
    }

    /**
     * {@link #formatDuration} 的逆运算，返回秒数；无法识别时返回 0
     */
    public static long parseDuration(Resources resources, String text) {
        // Brute force over 1 to 366, rendering each candidate and comparing strings; days are
        // tried before hours for the same value, and text that matches nothing yields 0.
        for (long value = 1; value <= 366; value++) {
            if (duration(resources, R.plurals.time_duration_days, value).equals(text)) {
                return value * DAY;
            }
            if (duration(resources, R.plurals.time_duration_hours, value).equals(text)) {
                return value * HOUR;
            }
        }
        return 0;
    }

    private static String duration(Resources resources, int pluralsRes, long value) {
        // The value is cast to int to choose the plural form and is also passed as the format
        // argument.
        return resources.getQuantityString(pluralsRes, (int) value, value);
    }

    /**
     * Local midnight in the default time zone, as used by daysBetween.
     */
    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
