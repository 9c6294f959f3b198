package com.allevex.faceid5sdk;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.cybezo.faceverify.FaceVerifyPresenter;
import com.cytalin.libimagecapture.CameraController;
import com.cytalin.libimagecapture.datatype.DetectedRect;
import com.cytalin.liveness.sample.R;
import com.cytalin.liveness.sample.SampleStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The liveness check as the real-name screen starts it (FaceVerifyPresenter -> DetectionAuthentic -> the sample
 * screens), with the stand-in native session, which finds no face; and the sample screens on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessTest {
    private final List<String> reports = new ArrayList<>();

    @Test
    public void livenessCheckWithNoFaceEndsInTheFailureThePresenterReports() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FaceVerifyPresenter(new FaceVerifyPresenter.VerifyResultListener() {
            @Override
            public void onVerifySuccess(FaceVerifyPresenter presenter) {
                reports.add("success");
            }

            @Override
            public void onVerifyError() {
                reports.add("error");
            }

            @Override
            public void onVerifyFailed(String message) {
                reports.add("failed");
            }
        }).startVerify(host);

        Intent startIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(SampleStartActivity.class.getName(), startIntent.getComponent().getClassName());
        SampleStartActivity start = Robolectric.buildActivity(SampleStartActivity.class, startIntent).setup().get();
        start.findViewById(R.id.cytalin_start_button).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent livenessIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(SampleLivenessActivity.class.getName(), livenessIntent.getComponent().getClassName());
        assertEquals(10000, livenessIntent.getIntExtra("TimeoutMs", 0));
        SampleLivenessActivity liveness =
                Robolectric.buildActivity(SampleLivenessActivity.class, livenessIntent).setup().get();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        feedFrame(liveness, frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        feedFrame(liveness, frame);
        waitForReports();
        assertEquals("[]", reports.toString());   // no face for 5 s: still looking
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        feedFrame(liveness, frame);
        waitForReports();

        assertEquals("[failed]", reports.toString());
        assertTrue(liveness.isFinishing());
    }

    @Test
    public void sampleScreensOpenOnTheirOwn() {
        SampleStartActivity start = Robolectric.buildActivity(SampleStartActivity.class).setup().get();
        assertTrue(start.findViewById(R.id.cytalin_start_button).isShown());

        ActivityController<SampleLivenessActivity> liveness =
                Robolectric.buildActivity(SampleLivenessActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Look into the frame",
                ((TextView) liveness.get().findViewById(R.id.cytalin_action_prompt)).getText().toString());
        liveness.pause().stop().destroy();

        SampleIdcardCaptorMainActivity captor =
                Robolectric.buildActivity(SampleIdcardCaptorMainActivity.class).setup().get();
        assertTrue(captor.findViewById(R.id.cytalin_capture).isShown());
    }

    @Test
    public void idCardCaptureReportsThePictureWithTheFramedRect() throws Exception {
        SampleIdcardCaptorMainActivity captor =
                Robolectric.buildActivity(SampleIdcardCaptorMainActivity.class).setup().get();
        final List<DetectedRect> rects = new ArrayList<>();
        DetectionAuthentic.getInstance(captor, new ResultListener() {
            @Override
            public void onResult(String resultCode, String result) {
            }

            @Override
            public void onData(byte[] credential) {
            }

            @Override
            public void onImageWithRect(byte[] data, DetectedRect rect) {
                rects.add(rect);
            }

            @Override
            public void onImage(byte[] data) {
            }
        });

        captor.findViewById(R.id.cytalin_capture).performClick();

        assertEquals(1, rects.size());
        assertEquals(captor.frameView.getWidth(), rects.get(0).right - rects.get(0).left);
        assertEquals(View.VISIBLE, captor.processingLayout.getVisibility());
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captor.captureLayout.getVisibility());
    }

    private static void feedFrame(LivenessMainTestActivity activity, byte[] frame) throws Exception {
        Field camera = CameraController.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(activity.cameraController)).invokePreviewCallback(frame);
    }

    /** lets the detector's worker thread take the frames and post its answers */
    private void waitForReports() throws InterruptedException {
        for (int i = 0; i < 50 && reports.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
