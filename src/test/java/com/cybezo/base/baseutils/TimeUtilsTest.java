/*
 * Checks how TimeUtils turns times into text with the app's string resources: list stamps given in
 * seconds, counts of calendar days, duration text that parses back to seconds, and the time left
 * before an expiry date.
 */
package com.cybezo.base.baseutils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The times the lists show: relative to now for recent items, dates for older ones; durations and expiry. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void listTimesAreRelativeForRecentItemsAndDatesForOlderOnes() {
        // formatTime(res, …) takes seconds since the epoch, so the clock's milliseconds are
        // divided by 1000; the overload at the end of this test takes milliseconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("Just now", TimeUtils.formatTime(res, now - 10));
        assertEquals("5 minutes ago", TimeUtils.formatTime(res, now - 5 * 60));

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // Local midnight today minus 12 hours is noon yesterday.
        long yesterdayNoon = today.getTimeInMillis() / 1000 - 12 * 3600;
        assertEquals("Yesterday 12:00", TimeUtils.formatTime(res, yesterdayNoon));

        Calendar old = Calendar.getInstance();
        // Two years back is older than yesterday, so the list stamp shows only the date.
        old.set(old.get(Calendar.YEAR) - 2, Calendar.JANUARY, 15, 9, 30);
        assertEquals((old.get(Calendar.YEAR)) + "-01-15", TimeUtils.formatTime(res, old.getTimeInMillis() / 1000));
        assertEquals((old.get(Calendar.YEAR)) + "-01-15 09:30", TimeUtils.formatTime(old.getTimeInMillis()));
    }

    @Test
    public void daysAreCountedByCalendarDay() {
        Calendar lateEvening = Calendar.getInstance();
        // 23:50 and 00:10 are only 20 minutes apart but fall on two calendar days, so this counts
        // 1; the next check spans one hour of one day and counts 0.
        lateEvening.set(2020, Calendar.MARCH, 1, 23, 50);
        Calendar nextMorning = Calendar.getInstance();
        nextMorning.set(2020, Calendar.MARCH, 2, 0, 10);
        assertEquals(1, TimeUtils.daysBetween(lateEvening.getTimeInMillis(), nextMorning.getTimeInMillis()));
        assertEquals(0, TimeUtils.daysBetween(nextMorning.getTimeInMillis(), nextMorning.getTimeInMillis() + 3600_000));
    }

    @Test
    public void durationsReadBackAndExpiryCountsDown() {
        assertEquals("1 hour", TimeUtils.formatDuration(res, 3600));
        assertEquals("12 hours", TimeUtils.formatDuration(res, 12 * 3600));
        assertEquals("7 days", TimeUtils.formatDuration(res, 7 * 86400));
        // Formatting and then parsing gives back the seconds it started from.
        assertEquals(7 * 86400, TimeUtils.parseDuration(res, TimeUtils.formatDuration(res, 7 * 86400)));
        assertEquals(3600, TimeUtils.parseDuration(res, "1 hour"));

        long now = System.currentTimeMillis();
        // A Date of 0 reads as never expiring.
        assertEquals("Valid forever", TimeUtils.formatRemainingTime(res, new Date(0)));
        assertEquals("Expired", TimeUtils.formatRemainingTime(res, new Date(now - 1000)));
        // Two days and an hour left reads as 3 days, so a part day counts up; 90 minutes likewise
        // reads as 2 hours.
        assertEquals("3 days", TimeUtils.formatRemainingTime(res, new Date(now + 2 * 86400_000L + 3600_000)));
        assertEquals("2 hours", TimeUtils.formatRemainingTime(res, new Date(now + 90 * 60_000)));
    }
}
