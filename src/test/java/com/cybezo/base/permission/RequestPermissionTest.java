package com.cybezo.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.cybezo.AppLauncher;
import com.cybezo.base.baseutils.SystemPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher asks for the permissions the app needs; refused, it stays on the splash; granted, it goes on to the
 * first-run guide. (RequestPermissionActivity itself is started by nothing in the app; the launcher's request is the job.)
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {

    @Test
    public void launcherAsksForTheNeededPermissionsAndGoesOnWhenGranted() throws Exception {
        Activity refused = launch();
        // Refused, the splash must stay put with its operate area hidden.
        answer(refused, PackageManager.PERMISSION_DENIED);
        AppLauncher.show(refused, "refused");
        assertEquals(View.GONE, AppLauncher.find(refused, "operate_area").getVisibility());

        Activity granted = launch();
        // Granted in the shadow application before answering, so a later check of the granted
        // state agrees with the dialog's answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemPermissionHelper.requestKey);
        answer(granted, PackageManager.PERMISSION_GRANTED);
        AppLauncher.show(granted, "guide");
        assertEquals(View.VISIBLE, AppLauncher.find(granted, "operate_area").getVisibility());
    }

    private static Activity launch() throws Exception {
        // The launcher intent names the splash explicitly, as the system would start it.
        return AppLauncher.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.cybezo.SplashPageActivity"));
    }

    /** The system's permission dialog answered with {@code result} for each permission the splash asked for. */
    private static void answer(Activity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash must ask for exactly requestKey, in that order.
        assertArrayEquals(SystemPermissionHelper.requestKey, request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Gives the splash time to act on the result before the caller checks its views.
        AppLauncher.idle(1000);
    }
}
