/*
 * Drives the face step of real-name verification against a CybezoServer that is started and signed
 * into before each test and stopped after it. Each screen a step starts is taken from
 * Robolectric's queue of started activities and launched by hand. Camera frames reach the liveness
 * screen only through feedFrame. The clock is then idled past the liveness timeout, after which
 * the face page must show its retry dialog and the liveness screen must be finishing.
 */
package com.cybezo.faceverify;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.allevex.faceid5sdk.SampleLivenessActivity;
import com.cybezo.AppLauncher;
import com.cybezo.service.R;
import com.cybezo.service.security.realname.RealNameActivity;
import com.cybezo.service.security.realname.RealNameVerifyFaceFragment;
import com.cybezo.service.security.realname.RealNameVerifyFragment;
import com.cybezo.stubserver.CybezoServer;
import com.cytalin.libimagecapture.CameraController;
import com.cytalin.liveness.sample.SampleStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face step of real-name verification: the real-name screen's face page starts the liveness check (FaceVerifyPresenter -> DetectionAuthentic),
 * which opens the face SDK's sample start screen; with the stand-in native session no face is found, the check times
 * out and the face page offers to retry, as the presenter's failure tells it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameFaceStepTest {
    private CybezoServer server;

    /**
     * Starts the server before signing in, because signInDirectly is handed that server.
     */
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
    public void faceStepWithNoFaceEndsInTheRetryDialog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RealNameActivity activity = (RealNameActivity) AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class));
        AppLauncher.click(activity, "btn_operate");
        AppLauncher.idle(500);
        // The step fragment sits in the activity's container and the face page in that fragment's
        // child manager, so both lookups are needed to reach the face page's button.
        RealNameVerifyFragment steps = (RealNameVerifyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RealNameVerifyFaceFragment face = (RealNameVerifyFaceFragment) steps.getChildFragmentManager().findFragmentById(R.id.verify_container);
        face.getView().findViewById(R.id.btn_operate).performClick();

        Intent startIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleStartActivity.class.getName(), startIntent.getComponent().getClassName());
        SampleStartActivity start = (SampleStartActivity) AppLauncher.start(startIntent);
        // The tap goes through dispatchTouchEvent as a raw touch-up at (100, 100), not through
        // performClick.
        start.findViewById(com.cytalin.liveness.sample.R.id.cytalin_start_button).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        AppLauncher.idle(500);
        Intent livenessIntent = shadowOf(start).getNextStartedActivity();
        // This 10000 ms timeout sets the timing below: two idles of 5000 ms reach it, and after
        // the first the check must still be running.
        assertEquals(10000, livenessIntent.getIntExtra("TimeoutMs", 0));
        SampleLivenessActivity liveness = (SampleLivenessActivity) AppLauncher.start(livenessIntent);

        // One 640x480 preview frame sized for YUV 4:2:0, so 640*480*3/2 = 460800 bytes. Its
        // contents are never set, and the same array is fed every time.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        feedFrame(liveness, frame);
        AppLauncher.idle(5000);
        feedFrame(liveness, frame);
        Thread.sleep(500);   // the detector's worker thread takes the frame
        AppLauncher.idle(0);
        assertNull(face.getChildFragmentManager().findFragmentByTag("face_capture_fail"));  // no face for 5 s: still looking
        assertFalse(liveness.isFinishing());
        // With 5000 ms more the idled time totals 10000 ms, matching TimeoutMs, so the frame fed
        // next comes after the timeout.
        AppLauncher.idle(5000);
        feedFrame(liveness, frame);
        AppLauncher.waitFor(() -> face.getChildFragmentManager().findFragmentByTag("face_capture_fail") != null);

        AppLauncher.show(activity, "face_retry");
        assertNotNull(face.getChildFragmentManager().findFragmentByTag("face_capture_fail"));
        assertTrue(liveness.isFinishing());
    }

    /**
     * Hands one frame to the liveness screen's camera preview callback by reflection.
     * cameraController is looked up on the activity's direct superclass and camera on
     * CameraController. If either field is renamed or declared elsewhere, getDeclaredField throws
     * NoSuchFieldException. Robolectric's camera shadow then calls the registered preview callback
     * with the bytes.
     */
    private static void feedFrame(SampleLivenessActivity activity, byte[] frame) throws Exception {
        Field controller = activity.getClass().getSuperclass().getDeclaredField("cameraController");
        controller.setAccessible(true);
        Field camera = CameraController.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(controller.get(activity))).invokePreviewCallback(frame);
    }
}
