/*
 * Static helpers that classify attachment type strings, check whether any activity can handle an
 * intent, show or hide the soft keyboard, and format epoch seconds as local date-time text.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static boolean isVoiceType(String type) {
        // The type is lower-cased before a whole-string regex match, so "audio/AMR" and "MP3" pass
        // while "audio" and "mp3x" do not; null gives false.
        return type != null && type.toLowerCase(Locale.US).matches("audio/.*|amr|mp3|wav|aac");
    }

    public static boolean isImageType(String type) {
        // jpe?g accepts both "jpg" and "jpeg", and any "image/..." type also matches.
        return type != null && type.toLowerCase(Locale.US).matches("image/.*|jpe?g|png|gif|bmp|webp");
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void hideSoftInput(Context context, View view) {
        // A null view has no window token to use, so the call is skipped.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * @param seconds 时间戳 (秒)
     */
    public static String formatTime(long seconds) {
        // Seconds are scaled to milliseconds for Date; 0 formats as the epoch in the device's
        // default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
