package com.cybezo.service.security.lock;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.stubserver.CybezoServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S5/S7: a number lock set from the lock settings screen; after the app has been in the background for the
 * auto-lock time chosen on its screen the lock screen asks for it on return, refuses a wrong code and opens with the right one.
 * (Starts the lock settings screen directly, signed in, until the start-up chain is built.)
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
        AppLauncher.signInDirectly(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void numberLockAsksAfterBackgroundAndOpensWithTheRightCode() throws Exception {
        Activity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        settings.findViewById(com.cybezo.service.R.id.area_lock).performClick();
        Activity choose = AppLauncher.startNext();
        choose.findViewById(com.cybezo.service.R.id.area_number_lock).performClick();
        ShadowActivity.IntentForResult setRequest = shadowOf(choose).getNextStartedActivityForResult();
        ActivityController<LockSetNumberPwdActivity> set = Robolectric.buildActivity(LockSetNumberPwdActivity.class, setRequest.intent).setup();
        type(set.get(), "1234");
        idle(600);
        type(set.get(), "1234");
        assertTrue(set.get().isFinishing());
        assertTrue(LockManager.getInstance().isNumberLockEnabled());
        assertEquals(0, LockManager.getInstance().getAutoLockTime());

        ActivityController<LockAutoTimeChooseActivity> page = Robolectric.buildActivity(LockAutoTimeChooseActivity.class).setup();
        FragmentActivity locked = page.get();
        locked.findViewById(com.cybezo.service.R.id.area_second_30).performClick();
        assertEquals(30 * 1000, LockManager.getInstance().getAutoLockTime());
        backgroundAndReturn(page);
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        locked.findViewById(com.cybezo.service.R.id.area_immediately).performClick();
        backgroundAndReturn(page);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "0000");
        TextView tips = (TextView) locked.findViewById(com.cybezo.service.R.id.lock_tips);
        assertEquals(locked.getString(com.cybezo.service.R.string.lock_password_wrong, LockManager.MAX_FAILED_TIMES - 1), tips.getText().toString());
        idle(600);
        assertNotNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));

        type(locked, "1234");
        assertNull(locked.getSupportFragmentManager().findFragmentByTag(LockManager.LOCK_TAG));
    }

    /** The app goes to the background for a moment and comes back. */
    private static void backgroundAndReturn(ActivityController<?> page) {
        page.pause();
        idle(600);
        page.resume();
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
