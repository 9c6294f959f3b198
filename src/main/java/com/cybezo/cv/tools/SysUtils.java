/*
 * Android window and device helpers: dp-to-pixel conversion, full-screen and immersive modes, a
 * light status bar and a short vibration. The status-bar helpers check the API level before using
 * newer flags. On devices of one brand, they also set a vendor extra window flag through
 * reflection, which reports success only when that vendor class, field and method exist.
 */
package com.cybezo.cv.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SysUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds up, so 3dp at density 1.5 gives 4.5 px, which becomes 5.
        return (int) Math.ceil(TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = activity.getWindow();
            View decor = window.getDecorView();

            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // From API 23 the light-status-bar flag asks for dark status-bar icons, and the brand
            // check additionally applies the vendor dark-text flag through setStatusBarDarkMode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                String brand = Build.BRAND;
                if (brand.equalsIgnoreCase("Xiaomi")) {
                    // MIUI
                    setStatusBarDarkMode(window, true);
                }
            }
            // Replaces the decor view's whole flag set rather than adding to it, so flags set
            // earlier, such as those from setImmersive, are cleared.
            decor.setSystemUiVisibility(option);
        }
    }

    public static void vibrate(Context cxt) {
        Vibrator vibrationService = (Vibrator) cxt.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrationService == null) {
            return;
        }
        // Any running vibration is cancelled first so that the new 100 ms pulse starts fresh; from
        // API 21 the pulse is tagged with notification-event audio attributes.
        if (vibrationService.hasVibrator()) {
            vibrationService.cancel();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vibrationService.vibrate(100L, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build());
        } else {
            vibrationService.vibrate(100L);
        }
    }

    public static boolean setStatusBarDarkMode(Window window, boolean darkMode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Looks up the vendor layout-params class and its flag constant by name; on
                // devices without them the lookup throws, and the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as mask clears only that bit.
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void setImmersive(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int option = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Hides the status bar and keeps a stable, full-screen layout, with sticky immersive
            // mode so that bars the user swipes in hide again; from API 20 the navigation bar is
            // hidden too, and below API 16 nothing changes.
            int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                ui |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            option = ui;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(option);
        }
    }
}
