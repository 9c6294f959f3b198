/*
 * Builds a QR code of one link with QRCodeWriter and hands it to the app's decoders twice. The
 * first copy is saved as a PNG for BitmapDecoder. The second is a luminance-only NV21 preview
 * frame, pushed through Robolectric's shadow camera into a CaptureActivityHandler, whose
 * handleResult callback stores the result.
 */
package com.google.zxing.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.view.ScanViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/** A QR code of a share link is read from a photo, and from the viewfinder of the camera's preview. */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeTest {
    private static final String LINK = "http://127.0.0.1:8080/link/s/AbC123";

    private static BitMatrix qrCode() throws Exception {
        return new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, 200, 200);
    }

    private static String save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void readsTheLinkOfAQrCodePhoto() throws Exception {
        BitMatrix matrix = qrCode();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The 200 by 200 matrix is drawn with a 50-pixel margin, centring it in the 300 by 300
        // photo.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (matrix.get(x, y)) {
                    photo.setPixel(50 + x, 50 + y, Color.BLACK);
                }
            }
        }
        BitmapDecoder decoder = new BitmapDecoder(Robolectric.buildActivity(Activity.class).get());
        Result result = decoder.a(save(photo));
        assertEquals(LINK, result.getText());
        assertEquals(ParsedResultType.URI, ResultParser.parseResult(result).getType());
        assertEquals(300, decoder.a().getWidth());

        // An all-grey image holds no code, so no result is expected.
        photo.eraseColor(Color.LTGRAY);
        assertNull(decoder.a(save(photo)));
    }

    @Test
    public void readsTheLinkInTheViewfinderOfAPreviewFrame() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Orientation 90 makes the portrait 480 by 640 view correspond to a landscape camera
        // frame.
        cameraInfo.orientation = 90;
        ShadowCamera.addCameraInfo(0, cameraInfo);
        final CameraManager cameraManager = new CameraManager(activity);
        SurfaceView preview = new SurfaceView(activity);
        preview.layout(0, 0, 480, 640);
        cameraManager.a(preview, preview.getHolder());
        // the viewfinder in the middle of the portrait view: the middle of the landscape frame
        cameraManager.a(new Rect(90, 170, 390, 470));
        final ScanViewer scanViewer = new ScanViewer(activity);
        // A one-element array, so the anonymous callback can store the result for the test thread.
        final Result[] results = new Result[1];
        CaptureActivityHandler handler = new CaptureActivityHandler(new CaptureInterface() {
            public CameraManager getCameraManager() {
                return cameraManager;
            }

            public void handleResult(Result rawResult, Bitmap barcode, float scaleFactor) {
                results[0] = rawResult;
            }

            public void restartPreview() {
            }

            public Handler getHandler() {
                return null;
            }

            public ScanViewer getScanViewer() {
                return scanViewer;
            }

            public Activity getActivity2() {
                return activity;
            }
        }, null, null, null, cameraManager);

        int width = cameraManager.g().width;
        int height = cameraManager.g().height;
        // NV21 holds width × height luminance bytes plus half as many chroma bytes; a 640 by 480
        // frame needs 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 230);
        BitMatrix matrix = qrCode();
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (matrix.get(x, y)) {
                    // Writes only into the luminance plane and places the 200 by 200 code centred
                    // in the frame: for 640 by 480 its top-left is row 140, column 220.
                    nv21[(height / 2 - 100 + y) * width + width / 2 - 100 + x] = 10;
                }
            }
        }
        // The camera is a private field, read by reflection so its shadow can deliver the frame as
        // if it came from the preview.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        Shadows.shadowOf((Camera) camera.get(cameraManager)).invokePreviewCallback(nv21);
        // Polls up to 100 times 20 ms, about 2 s, idling the main looper so that messages posted
        // to it run.
        for (int i = 0; i < 100 && results[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        handler.a();
        assertEquals(LINK, results[0].getText());
    }
}
