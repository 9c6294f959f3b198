/*
 * Drives continuous barcode scanning between the main thread and a private "decode" thread. The
 * constructor builds the reader hints, starts the thread and requests the first preview frame.
 * Each frame is decoded on the decode thread, which posts success or failure back to this handler.
 * A failure asks the camera for the next frame, so the loop runs until a result arrives. A success
 * hands the result to the capture screen, and a zxing_restart_preview message starts scanning
 * again. a() ends the loop and stops the thread.
 */
package com.google.zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.R;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页的状态机：预览帧交给解码线程，识别成功后交给扫码页处理
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * PREVIEW means a frame request is outstanding, SUCCESS means the loop is idle after a result,
     * and DONE means a() has shut it down.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureInterface capture;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Decoding runs here so that heavy image work never blocks the UI.
     */
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureInterface capture, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        // Binds this handler to the main looper, so handleMessage and the calls into capture run
        // on the UI thread.
        super(Looper.getMainLooper());
        this.capture = capture;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            // Put after putAll, so a non-empty decodeFormats overrides any POSSIBLE_FORMATS
            // already in baseHints; null or empty keeps the base value.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                // Runs on the decode thread while a frame is being read, and forwards candidate
                // points to the scan view.
                CaptureActivityHandler.this.capture.getScanViewer().addPossibleResultPoint(point);
            }
        });
        reader.setHints(hints);
        // The thread must be started before getLooper, because a HandlerThread that is not alive
        // has no looper to give the handler.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.zxing_decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starting in SUCCESS lets restartPreviewAndDecode pass its guard and request the first
        // frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Runs on the decode thread for each frame. Its outcome always comes back to the main thread
     * as exactly one of decode_failed or decode_succeeded.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result rawResult = null;
        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 本帧没有条码
        } finally {
            // In finally, so the reader is reset for the next frame whether decoding succeeded or
            // threw.
            reader.reset();
        }
        if (rawResult == null) {
            obtainMessage(R.id.zxing_decode_failed).sendToTarget();
            return;
        }
        int[] pixels = source.renderThumbnail();
        int thumbnailWidth = source.getThumbnailWidth();
        Bitmap barcode = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        Message message = obtainMessage(R.id.zxing_decode_succeeded, rawResult);
        message.getData().putParcelable("barcode_bitmap", barcode);
        // Ratio of thumbnail width to frame width, used later to map result points onto the
        // thumbnail. For example, a 240-pixel thumbnail of a 480-pixel source gives 0.5.
        message.getData().putFloat("barcode_scaled_factor", (float) thumbnailWidth / source.getWidth());
        message.sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.zxing_restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.zxing_decode_succeeded) {
            state = State.SUCCESS;
            // Checking peekData first avoids creating an empty bundle, and falls back to no bitmap
            // and a factor of 1.0.
            Bitmap barcode = message.peekData() == null ? null : (Bitmap) message.getData().getParcelable("barcode_bitmap");
            float scaleFactor = message.peekData() == null ? 1.0f : message.getData().getFloat("barcode_scaled_factor", 1.0f);
            capture.handleResult((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == R.id.zxing_decode_failed) {
            state = State.PREVIEW;
            // Requests the next frame, which keeps the scan loop going after every miss.
            cameraManager.requestPreviewFrame(decodeHandler, R.id.zxing_decode);
        }
    }

    /**
     * 停止预览和解码线程
     */
    public void a() {
        // Quits the decode thread and waits at most 500 ms for it to end. It then drops any result
        // messages still queued, so none reach capture after shutdown.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.zxing_decode_succeeded);
        removeMessages(R.id.zxing_decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Acts only when idle after a result, so a second restart cannot request a second frame
        // while one is already outstanding.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, R.id.zxing_decode);
            capture.restartPreview();
        }
    }
}
