/*
 * Shows one scanned page, passed in as a Parcelable argument, in a zoomable
 * SubsamplingScaleImageView with the page's rotation applied. Loading runs through an
 * ImageLoadWorker: it waits until the view has a size, uses that size as the target, and hands the
 * bitmap to onBitmapReady, which posts it to the view on the UI thread. Starting a new load
 * cancels the previous worker. The page is also submitted to the shared ImageOperatePool on
 * creation and whenever setScanInfo replaces it.
 */
package com.cybezo.cv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.Angle;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.work.ImageLoadWorker;
import com.cybezo.cv.work.Worker;
import com.cybezo.scan.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImagePreviewFragment extends BaseScanFragment {
    private boolean firstResume = true;
    private ScanInfo scanInfo;
    private ScanDataManager dataManager;
    private Worker loadWorker;
    SubsamplingScaleImageView imageView;
    /**
     * Set once a bitmap has arrived and never cleared here. It lets applyOrientation rotate the
     * shown image instead of reloading.
     */
    private boolean imageReady = false;
    private View rootView;
    Debug debug = new Debug(ImagePreviewFragment.class.getSimpleName());

    public static Fragment newInstance(ScanInfo info) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCAN_INFO", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from the worker thread. post moves the view calls onto the UI thread, and rootView
     * must already exist.
     */
    final synchronized void onBitmapReady(final Bitmap bitmap, final Angle angle) {
        imageReady = true;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setOrientation(angle.getValue());
                imageView.setImage(ImageSource.bitmap(bitmap));
            }
        });
    }


    private void startLoading() {
        // Cancels any earlier load so it cannot deliver an image over the newer one.
        if (loadWorker != null) {
            loadWorker.cancel();
        }
        loadWorker = new ImageLoadWorker(scanInfo) {
            @Override
            public void onImageLoaded(Bitmap bitmap, ScanInfo info) {
                // Stops a cancelled worker here, before its bitmap reaches the view.
                checkStopped();
                onBitmapReady(bitmap, info.getRotation());
            }

            @Override
            protected void onPrepare() {
                debug.markStart("等待imageView绘制");
                if (imageView.getHeight() <= 0 || imageView.getWidth() <= 0) {
                    // Polls every 20 ms until layout gives a size, checking for cancellation
                    // between sleeps; an interrupt is only logged.
                    while (imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
                        checkStopped();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The load target matches the view size, so the bitmap is scaled for what is on
                // screen.
                setTargetSize(imageView.getWidth(), imageView.getHeight());
                debug.logElapsed("等待imageView绘制");
            }
        };
        loadWorker.execute();
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }


    public void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        // Queued to the shared pool the same way as in onCreate, then reloaded for the new page.
        dataManager.getImageOperatePool().submit(scanInfo, null);
        startLoading();
    }

    public void applyOrientation(final ScanInfo info) {
        this.scanInfo = info;
        // Once an image is shown, only its orientation changes. Before that, a reload is started
        // so the delivered bitmap uses the new rotation.
        if (imageReady) {
            imageView.setOrientation(info.getRotation().getValue());
        } else {
            startLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("SCAN_INFO");
        // The host activity must implement ScanDataInterface, or this cast throws.
        dataManager = ((ScanDataInterface) getActivity()).getScanDataManager();
        dataManager.getImageOperatePool().submit(scanInfo, null);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view across repeat onCreateView calls, so imageView stays the same
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, null);
            imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.image);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            // Releases the image view's loaded image when the fragment is destroyed.
            imageView.recycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            // Only the first resume triggers a load; later ones keep the current image.
            startLoading();
        }
        firstResume = false;
    }
}
