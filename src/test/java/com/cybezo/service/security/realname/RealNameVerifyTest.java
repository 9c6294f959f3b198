/*
 * Walks an administrator through real-name verification against the test server: consent, the face
 * step, then name and identity number. The face result is handed straight to
 * RealNameVerifyFragment.showIdCardPage instead of coming from a camera. submit fills the form and
 * waits for the result page, and the test checks that page's status title, first for a refused
 * number and then, after retrying, for an accepted one.
 */
package com.cybezo.service.security.realname;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.service.R;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The administrator agrees, passes the face check (its result handed on as the face SDK would) and submits
 * name and identity number; the server's answer is shown on the result page, a wrong number as its error.
 * From the launcher: Me, the profile header, Real-name verification.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameVerifyTest {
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
    public void submitsNameAndNumberAndShowsTheResult() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.openTab(main, main.getString(com.cybezo.proya.R.string.main_tab_mine));
        AppLauncher.click(main, "user_info_area");
        Activity profile = AppLauncher.startNext();
        AppLauncher.click(profile, "lin_real_name");
        RealNameActivity activity = (RealNameActivity) AppLauncher.startNext();
        // The first btn_operate click is the consent step, after which the verify container must
        // hold the face fragment.
        AppLauncher.click(activity, "btn_operate");
        AppLauncher.idle(500);
        AppLauncher.show(activity, "real_name_face");
        RealNameVerifyFragment steps = (RealNameVerifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(steps.getChildFragmentManager().findFragmentById(R.id.verify_container) instanceof RealNameVerifyFaceFragment);

        // The string is passed on unchanged as the face step's result, which moves the fragment on
        // to the name and number page.
        steps.showIdCardPage("ZmFjZQ==");
        AppLauncher.idle(500);
        submit(activity, "Alice Admin", "110105194912310021");
        // The first number is answered by the server with a failure, shown as the failure title.
        assertEquals("认证失败", text(activity, R.id.tv_status_title));

        AppLauncher.clickText(activity, "重新认证");
        AppLauncher.idle(500);
        // Looked up again rather than reused, because after the retry click the container may hold
        // a different fragment instance.
        steps = (RealNameVerifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        steps.showIdCardPage("ZmFjZQ==");
        AppLauncher.idle(500);
        submit(activity, "Alice Admin", "11010519491231002X");
        assertEquals("认证成功", text(activity, R.id.tv_status_title));
    }

    private static void submit(RealNameActivity activity, String name, String number) throws Exception {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_id_number)).setText(number);
        AppLauncher.click(activity, "btn_operate");
        // The status title exists only on the result page, so waiting for it waits for the
        // server's answer to the submit.
        AppLauncher.waitFor(() -> activity.findViewById(R.id.tv_status_title) != null);
        AppLauncher.idle(500);
        AppLauncher.show(activity, "real_name_result");
    }

    private static String text(RealNameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
