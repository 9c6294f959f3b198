/*
 * Shows a camera preview with a viewfinder overlay and turns each decoded zxing Result into text,
 * which goes to an OnCaptureCallback or, if none is set, to a toast. The fragment hands the camera
 * manager, the viewfinder and the decode handler to the zxing side through the CaptureInterface
 * getters. createView asks for camera permission and registers a network listener. onResume and
 * onPause set up and tear down the camera, and the SurfaceHolder callback runs initCamera2 once
 * the surface exists. The hasSurface and hasCameraPermission flags decide which of these steps
 * run. An error panel and a network-disconnected panel stop the scan animation until they are
 * tapped.
 */
package com.cybezo.service.scan.qrd;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;
import com.cybezo.service.net.NetConnectionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.AmbientLightManager;
import com.google.zxing.common.BeepManager;
import com.google.zxing.common.InactivityTimer;
import com.google.zxing.common.IntentSource;
import com.google.zxing.decode.BitmapDecoder;
import com.google.zxing.decode.CaptureActivityHandler;
import com.google.zxing.decode.CaptureInterface;
import com.google.zxing.view.ScanViewer;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * This fragment opens the camera and scans barcodes. It draws a viewfinder to help
 * the user place the barcode correctly.
 */
public class CaptureFragment extends BaseFragment implements View.OnClickListener, CaptureInterface {

    private static final String TAG = "CaptureFragment";

    /**
     * Built in initCamera2 once the camera is set up, and cleared in onPause. While it is null,
     * sendDecodeResult holds results back and onClick skips the restart message.
     */
    private CaptureActivityHandler captureActivityHandler;
    /**
     * Result held by sendDecodeResult while no handler exists. It is set back to null once sent.
     */
    private Result lastResult;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed. prepareCamera reads it to choose
     * between calling initCamera2 now and waiting for the surface callback.
     */
    boolean hasSurface;
    private IntentSource source;
    /**
     * Passed unchanged to the CaptureActivityHandler constructor. createView sets the formats and
     * character set to null and decodeHints is never assigned, so all three arrive as null.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    /**
     * Replaced on every prepareCamera and on the permission-granted path. It is still null in
     * onPause if neither has run.
     */
    CameraManager cameraManager;

    SurfaceView previewView;
    private ScanViewer viewfinderView;
    private LinearLayout invalidCaptureView;
    private LinearLayout networkDisconnectView;

    /**
     * When this is null, showResult falls back to a short toast.
     */
    private OnCaptureCallback captureCallback;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_capture, null);
        captureActivityHandler = null;

        previewView = (SurfaceView) root.findViewById(R.id.capture_preview_view);
        viewfinderView = (ScanViewer) root.findViewById(R.id.capture_viewfinder_view);

        invalidCaptureView = (LinearLayout) root.findViewById(R.id.invalidCapture);
        networkDisconnectView = (LinearLayout) root.findViewById(R.id.networkDisconnect);

        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;

            // onResume has already returned early at this point, because hasCameraPermission was
            // still false, so a granted result must do the camera setup itself.
            if (!SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                SystemPermissionHelper.requestCameraPermission(getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
                    @Override
                    public void onPermissionResult(boolean granted) {
                        if (granted)

                        {
                            previewView.setVisibility(View.VISIBLE);
                            hasCameraPermission = true;
                            cameraManager = new CameraManager(getContext().getApplicationContext());
                            SurfaceHolder surfaceHolder = previewView.getHolder();
                            // initCamera2 runs on the current holder before surfaceCallback is
                            // added. surfaceCreated calls it again only while hasSurface is false.
                            initCamera2(surfaceHolder);
                            surfaceHolder.addCallback(surfaceCallback);
                            // When offline, the method returns here, so resumeScanning is skipped
                            // and the disconnect panel stays visible.
                            if (!SystemHelper.isNetworkAvailable(getContext()))

                            {
                                showNetworkDisconnect();
                                return;
                            }
                        } else

                        {
                            // On denial the preview is hidden, but resumeScanning still runs
                            // below.
                            previewView.setVisibility(View.GONE);
                        }
                        resumeScanning();
                    }

                });

            } else

            {
                // The permission is already held, so onResume does the camera setup later.
                hasCameraPermission = true;
            }


        // Registered under TAG and removed in onDestroyView. Reconnecting only hides the overlays
        // and does not restart the scan animation; resumeScanning and onClick do that.
        NetConnectionManager.INSTANCE.registerNetConnectionListener(TAG, new NetConnectionManager.NetConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                if (isConnected) {
                    hideOverlays();
                } else {
                    showNetworkDisconnect();
                }
            }
        });
        return root;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void setCaptureCallback(OnCaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     */
    @Override
    public void handleResult(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.a();
        // parseResult turns the raw Result into a ParsedResult, and its toString text is what the
        // callback receives. The decoded bitmap is passed through as is.
        showResult(ResultParser.parseResult(rawResult).toString(), barcode);

    }

    /**
     * Shared by camera decoding and scanImage, so both paths report the same way: the callback if
     * set, otherwise a toast with the text.
     */
    void showResult(String code, Bitmap barcode) {
        beepManager.b();
        if (captureCallback != null) {
            captureCallback.onCaptured(code, barcode);
        } else {
            Toast.makeText(getContext(), "识别结果:" + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes a still image from a file path instead of the camera. It returns false and shows
     * nothing when the decoder yields no Result.
     */
    public boolean scanImage(String path) {
        BitmapDecoder decoder = new BitmapDecoder(getBaseActivity());
        Result rawResult = decoder.a(path);
        if (rawResult != null) {
            showResult(ResultParser.parseResult(rawResult).toString(), decoder.a());
            return true;
        }
        return false;
    }

    /**
     * Makes the error panel visible and clickable so a tap reaches onClick, which restarts
     * scanning. The disconnect panel is hidden so only one overlay shows at a time.
     */
    public void showErrorTips(String tips) {
        invalidCaptureView.setVisibility(View.VISIBLE);
        TextView errorView = (TextView) (invalidCaptureView.findViewById(R.id.errorTips));
        errorView.setText(tips);
        invalidCaptureView.setClickable(true);
        invalidCaptureView.setOnClickListener(this);
        networkDisconnectView.setVisibility(View.GONE);
        viewfinderView.stopScanAnimation();
    }

    @Override
    protected String getPageTitle() {
        // Class.toString gives a string such as "class
        // com.cybezo.service.scan.qrd.CaptureFragment", not a readable title.
        return CaptureFragment.class.toString();
    }

    @Override
    public Handler getHandler() {
        // Null before initCamera2 succeeds and after onPause.
        return captureActivityHandler;
    }

    /**
     * Resume scanning the barcode
     */
    protected void resumeScanning() {
        // Runs from onResume when online and from the permission result. It clears both overlays
        // before starting the animation.
        beepManager.a();
        ambientLightManager.a(cameraManager);
        inactivityTimer.c();
        hideOverlays();
        viewfinderView.startScanAnimation();
    }

    /**
     * Redraws the viewfinder.
     */
    @Override
    public void restartPreview() {
        viewfinderView.invalidate();
    }

    /**
     * Hides both panels. Only the error panel's clickable flag is reset.
     */
    public void hideOverlays() {
        invalidCaptureView.setVisibility(View.GONE);
        invalidCaptureView.setClickable(false);
        networkDisconnectView.setVisibility(View.GONE);
        networkDisconnectView.invalidate();
    }

    /**
     * Stops the scan animation while offline. Scanning comes back through onClick or onResume, not
     * through the reconnect listener.
     */
    public void showNetworkDisconnect() {
        invalidCaptureView.setVisibility(View.GONE);
        invalidCaptureView.setClickable(true);
        networkDisconnectView.setVisibility(View.VISIBLE);
        networkDisconnectView.setClickable(true);
        viewfinderView.stopScanAnimation();
    }

    @Override
    public ScanViewer getScanViewer() {
        return viewfinderView;
    }

    @Override
    public Activity getActivity2() {
        return super.getBaseActivity();
    }

    @Override
    public void onClick(View v) {
        // A tap on either panel restarts scanning. If the decode handler exists it gets a
        // restart-preview message with zero delay, then the overlays are cleared and the animation
        // restarts.
        if (v.getId() == R.id.invalidCapture || v.getId() == R.id.networkDisconnect) {
            if (captureActivityHandler != null) {
                captureActivityHandler.sendEmptyMessageDelayed(R.id.zxing_restart_preview, 0);
            }
            inactivityTimer.c();
            hideOverlays();
            viewfinderView.startScanAnimation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are created here and released in onDestroy, so they outlive view
        // re-creation. hasSurface starts false, so the first prepareCamera waits for
        // surfaceCreated.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getBaseActivity());
        beepManager = new BeepManager(getBaseActivity());
        ambientLightManager = new AmbientLightManager(getBaseActivity());
    }

    @Override
    public void onDestroy() {
        inactivityTimer.d();
        if (beepManager != null) {
            beepManager.d();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in createView. The listener calls methods that touch this
        // fragment's views, so it is removed together with the view.
        NetConnectionManager.INSTANCE.unregisterNetConnectionListener(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setup is skipped until permission is confirmed, so teardown is skipped too.
        if (!hasCameraPermission) {
            return;
        }
        if (captureActivityHandler != null) {
            // Dropped so that a later initCamera2 builds a new handler.
            captureActivityHandler.a();
            captureActivityHandler = null;
        }
        inactivityTimer.b();
        ambientLightManager.a();
        beepManager.c();
        viewfinderView.stopScanAnimation();
        if (cameraManager != null) {
            if (SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                cameraManager.b();
            }
        }
        // With no live surface the callback is removed, and prepareCamera adds it again on the
        // next resume.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    /**
     * Set true only in createView, either at once or after a granted request. It is never reset,
     * which is why onResume and onPause check the permission again before touching the camera.
     */
    boolean hasCameraPermission = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!hasCameraPermission) {
            return;
        }
        if (SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            prepareCamera();
        }
        // The network state alone decides between resuming scanning and showing the disconnect
        // panel.
        if (!SystemHelper.isNetworkAvailable(getContext())) {
            showNetworkDisconnect();
        } else {
            resumeScanning();
        }
    }

    /**
     * Builds a new CameraManager on every resume, replacing the one used before the pause.
     */
    private void prepareCamera() {
        cameraManager = new CameraManager(getContext().getApplicationContext());
        SurfaceHolder surfaceHolder = previewView.getHolder();

        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called; init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * surfaceCreated initialises the camera only when hasSurface changes from false to true, so a
     * repeated callback does not run initCamera2 twice. A null holder is only logged here, and
     * initCamera2 then rejects it with IllegalStateException.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (holder == null) {
                Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
            }
            if (!hasSurface) {
                hasSurface = true;
                initCamera2(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppDebug.debug(TAG, "=====================>>>>>>>>>> surfaceDestroyed");
            // Cleared so that the next prepareCamera waits for surfaceCreated instead of using
            // this holder.
            hasSurface = false;
        }

    };

    /**
     * Sends the pending decode result to the handler; keeps it until the handler exists.
     *
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     * @param rawResult The contents of the barcode.
     */
    private void sendDecodeResult(Bitmap barcode, Result rawResult) {
        // Without a handler, the argument replaces any pending result, even when it is null. With
        // a handler, a non-null argument wins over the pending one, the chosen result is sent, and
        // lastResult is cleared. For example, initCamera2 calls this with (null, null): a result
        // held earlier is sent as zxing_decode_succeeded and then dropped.
        if (captureActivityHandler == null) {
            this.lastResult = rawResult;
            return;
        }
        if (rawResult != null) {
            this.lastResult = rawResult;
        }
        if (lastResult != null) {
            Message message = Message.obtain(captureActivityHandler, R.id.zxing_decode_succeeded, lastResult);
            captureActivityHandler.sendMessage(message);
        }
        lastResult = null;
    }

    /**
     * Set once and never cleared, so the camera error dialog appears at most once per fragment
     * instance.
     */
    private boolean dialogShown = false;

    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // When this check is true, the method only logs and returns, and no handler is built.
        if (cameraManager.a()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.a(previewView, surfaceHolder);
            Camera.Size preview = cameraManager.g();
            if (preview != null) {
                ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
                if (layoutParams != null) {
                    // Camera sizes are compared by short and long side: the short side is matched
                    // to the view width and the long side to the view height. The smaller ratio's
                    // dimension is enlarged so the preview keeps its aspect. Example: view
                    // 1080x2160 and preview 1280x720 give ratio1 = 1080/720 = 1.5 and ratio2 =
                    // 2160/1280 = 1.6875, so the width becomes 1.6875*720 = 1215.
                    float ratio1 = previewView.getWidth() * 1.0f / Math.min(preview.width, preview.height);
                    float ratio2 = previewView.getHeight() * 1.0f / Math.max(preview.width, preview.height);
                    if (ratio1 < ratio2) {
                        layoutParams.width = (int) (ratio2 * Math.min(preview.width, preview.height));
                    } else {
                        layoutParams.height = (int) (ratio1 * Math.max(preview.width, preview.height));
                    }
                    previewView.requestLayout();

                }

            }
            cameraManager.a(viewfinderView.getFramingRect());
            // Keeps an existing handler. Otherwise it creates one with this fragment as the
            // CaptureInterface.
            if (captureActivityHandler == null) {
                captureActivityHandler = new CaptureActivityHandler(this, decodeFormats,
                        decodeHints, characterSet, cameraManager);
            }
            // Flushes any result that was held while no handler existed.
            sendDecodeResult(null, null);

        } catch (IOException ioe) {
            showCameraFrameworkBugDialog();
        } catch (RuntimeException e) {
            showCameraFrameworkBugDialog();
        }

    }

    /**
     * Shown under the tag camera_framework_bug. The OK button only dismisses it; setup is not
     * retried.
     */
    private void showCameraFrameworkBugDialog() {
        if (dialogShown) {
            return;
        }
        dialogShown = true;
        SimpleDialogBuilder.builder()
                .setOkText(getString(R.string.know))
                .setContent(getString(R.string.zxing_msg_camera_framework_bug))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().show(getSupportFragmentManager(), "camera_framework_bug");
    }
}
