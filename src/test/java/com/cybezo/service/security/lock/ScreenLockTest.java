package com.cybezo.service.security.lock;

import android.app.Activity;
import android.app.Instrumentation;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.stubserver.CybezoServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S5/S7: a number lock set from the lock settings screen; after the app has been in the background for the
 * auto-lock time chosen on its screen the lock screen asks for it on return, refuses a wrong code and opens with the right one.
 * From the launcher: Me, Settings, Password lock.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberLockAsksAfterBackgroundAndOpensWithTheRightCode() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.openTab(main, main.getString(com.cybezo.proya.R.string.main_tab_mine));
        AppLauncher.click(main, "lin_setting");
        Activity settings = AppLauncher.startNext();
        AppLauncher.click(settings, "lin_password_lock");
        Activity lockSettings = AppLauncher.startNext();
        AppLauncher.click(lockSettings, "area_lock");
        Activity choose = AppLauncher.startNext();
        AppLauncher.click(choose, "area_number_lock");
        ShadowActivity.IntentForResult setRequest = shadowOf(choose).getNextStartedActivityForResult();
        Activity set = AppLauncher.startNext();
        type(set, "1234");
        idle(600);
        type(set, "1234");
        assertTrue(set.isFinishing());
        shadowOf(choose).receiveResult(setRequest.intent, shadowOf(set).getResultCode(), null);
        assertTrue(choose.isFinishing());
        assertTrue(LockManager.getInstance().isNumberLockEnabled());
        assertEquals(0, LockManager.getInstance().getAutoLockTime());

        backgroundAndReturn(lockSettings); // back on the lock settings, which now offer the auto-lock time
        AppLauncher.click(lockSettings, "area_auto_lock");
        FragmentActivity locked = (FragmentActivity) AppLauncher.startNext();
        AppLauncher.click(locked, "area_second_30");
        assertEquals(30 * 1000, LockManager.getInstance().getAutoLockTime());
        backgroundAndReturn(locked);
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        AppLauncher.click(locked, "area_immediately");
        backgroundAndReturn(locked);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "0000");
        TextView tips = (TextView) locked.findViewById(com.cybezo.service.R.id.lock_tips);
        assertEquals(locked.getString(com.cybezo.service.R.string.lock_password_wrong, LockManager.MAX_FAILED_TIMES - 1), tips.getText().toString());
        idle(600);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "1234");
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));
    }

    /** The screen in front goes to the background for a moment (the app with it) and comes back. */
    private static void backgroundAndReturn(Activity activity) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        idle(600);
        system.callActivityOnResume(activity);
        idle(0);
    }

    /** Taps the digits on the number pad of the lock shown in the activity. */
    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            int id = activity.getResources().getIdentifier("tv_" + digit, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            idle(0);
        }
    }

    private static void idle(long millis) {
        AppLauncher.idle(millis);
    }
}
