/*
 * Static helpers for formatting timestamps and byte counts, checking file names for forbidden
 * characters, saving a bitmap as JPEG, and testing whether a time has passed. Several methods
 * build on each other: formatSizeString parses text and passes it to formatSizeOrDefault, which
 * uses formatFileSize. isTimestampBeforeNow converts seconds through toDate before calling
 * isBeforeNow.
 */
package com.cybezo.ext.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义工具类
 *
 */
public class Utils {

    /**
     * Returns the epoch-millisecond time that lies the given number of days after now, or 0 when
     * days is zero or negative. Adding DAY_OF_YEAR lets Calendar roll over month and year ends.
     */
    public static long getDeadlineAfterDays(int days) {
        if (days <= 0)
            return 0;
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime().getTime();
    }

    /**
     * Takes milliseconds, unlike formatDateWithEndOfDay and toDate, which take seconds.
     */
    public static String formatDateTime(long time) {
        try {
            Date date = new Date(time);
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return ft.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A negative size means "unknown" and selects defaultString. A null or empty result, from the
     * default, becomes "0 B".
     */
    public static String formatSizeOrDefault(long size, String defaultString) {
        String result = size > -1 ? formatFileSize(size) : defaultString;
        if (result == null || "".equals(result))
            result = "0 B";
        return result;
    }

    /**
     * Null, empty and "0" strings return defaultValue without parsing. Other non-numeric text
     * makes Long.parseLong throw NumberFormatException.
     */
    public static String formatSizeString(String sizeStr, String defaultValue) {
        if (sizeStr != null && !"".equals(sizeStr) && !"0".equals(sizeStr)) {
            long size = Long.parseLong(sizeStr);
            return formatSizeOrDefault(size, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The character class rejects backslash, slash, ?, :, *, double and single quotes, ^, >, <, |
     * and $. A name containing any of them returns false.
     */
    public static boolean isValidFileName(String filename) {
        Pattern pattern = Pattern.compile(
                "[\\\\/?:*\"'^><|$]");
        Matcher matcher = pattern.matcher(filename);
        return !matcher.find();
    }

    /**
     * The bitmap is written at JPEG quality 90. If the bitmap is null, the file is still opened,
     * which creates or empties it, yet the method returns false.
     */
    public static boolean saveBitmap(String svePath, Bitmap bitmap) {
        boolean result = false;
        File file = new File(svePath);
        // An existing file at the path is passed to SystemHelper.deleteFile before the stream
        // opens.
        if (file.exists()) {
            SystemHelper.deleteFile(file);
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                        outputStream);
                outputStream.flush();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean isBeforeNow(Date date) {
        // Integer division truncates toward zero, so a date less than one second in the past
        // yields 0 and counts as not before now.
        return ((date.getTime() - new Date().getTime()) / 1000) < 0;
    }

    /**
     * The input is in seconds. The date part is followed by the fixed text " 24:00", marking the
     * end of that day rather than a clock time.
     */
    public static String formatDateWithEndOfDay(long time) {
        try {
            Date date = new Date(time * 1000);
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            return ft.format(date) + " 24:00";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isValidFileName2(String filename) {
        Pattern pattern = Pattern.compile(
                "[\\\\/?:*\"'^><|$]");
        Matcher matcher = pattern.matcher(filename);
        return !matcher.find();
    }

    /**
     * Multiplies seconds by 1000 to get the milliseconds Date expects.
     */
    public static Date toDate(long timestamp) {
        try {
            return new Date(timestamp * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isTimestampBeforeNow(long timestamp) {
        return isBeforeNow(toDate(timestamp));
    }

    public static String formatFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log base 1024 of size). For 1536 bytes, log10(1536)/log10(1024)
        // is about 1.06, so the index is 1. 1536/1024 = 1.5, which formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
