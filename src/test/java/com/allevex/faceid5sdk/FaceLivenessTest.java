/*
 * Robolectric tests that open the face SDK's sample activities directly and check their first
 * views. They then drive the id card capture screen. A capture click must report one picture
 * rectangle to the ResultListener registered through DetectionAuthentic.getInstance and show the
 * processing layout. Later the screen must return to the capture layout.
 */
package com.allevex.faceid5sdk;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.cytalin.libimagecapture.datatype.DetectedRect;
import com.cytalin.liveness.sample.R;
import com.cytalin.liveness.sample.SampleStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face SDK's sample screens on their own, and its id card capture (the liveness check from the real-name screen
 * is com.cybezo.faceverify.RealNameFaceStepTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessTest {
    @Test
    public void sampleScreensOpenOnTheirOwn() {
        SampleStartActivity start = Robolectric.buildActivity(SampleStartActivity.class).setup().get();
        assertTrue(start.findViewById(R.id.cytalin_start_button).isShown());

        ActivityController<SampleLivenessActivity> liveness =
                Robolectric.buildActivity(SampleLivenessActivity.class).setup();
        // Runs the main-looper tasks posted during setup, so the prompt text is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Look into the frame",
                ((TextView) liveness.get().findViewById(R.id.cytalin_action_prompt)).getText().toString());
        // Takes the liveness activity through pause, stop and destroy before the id card activity
        // is built.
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
        // Registers a listener for the captor activity. Only onImageWithRect records anything, so
        // the list counts rectangle reports.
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

        // The assertions right after the click read the list without idling the looper, so the
        // report must arrive during the click itself.
        captor.findViewById(R.id.cytalin_capture).performClick();

        assertEquals(1, rects.size());
        // The reported rectangle's width, right minus left, must equal the frame view's width.
        assertEquals(captor.frameView.getWidth(), rects.get(0).right - rects.get(0).left);
        assertEquals(View.VISIBLE, captor.processingLayout.getVisibility());
        // Waits 1.2 s of real time, then runs the pending main-looper tasks before checking that
        // the capture layout is visible again.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, captor.captureLayout.getVisibility());
    }
}
