/*
 * Camera page that adds scanned pages to the activity's ScanDataManager. Each processed preview
 * frame may start an edge search on the single-thread finder executor, one at a time;
 * onSquareFound draws the result and, in auto mode, keeps recent results in history until
 * OpenCvUtils.selectStablePoint reports a stable one, which is posted to capture. capture takes a
 * picture, builds and saves its ScanInfo on the finder thread, then returns to the UI thread to
 * add the page; a manual shot goes on to the dot modify page, an auto shot back to preview. The
 * fragment observes the data manager so the page count and thumbnail stay current.
 */
package com.cybezo.cv.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.tracker.TrackerManager;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.cv.view.ScanInfoSurfaceView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvUtils;
import com.cybezo.scan.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 拍照页：预览中实时寻找文档边缘，自动模式下边缘稳定后自动拍照
 */
public class ScanFragment extends BaseScanFragment implements AbsCameraView.CameraCallback, SquareFindWorker.CallBack, Observer {
    /**
     * Auto capture keeps at most HISTORY_SIZE recent results and passes STABLE_COUNT and
     * STABLE_CONFIDENCE to OpenCvUtils.selectStablePoint, whose rules decide what counts as
     * stable.
     */
    private static final int HISTORY_SIZE = 5;
    private static final int STABLE_COUNT = 3;
    private static final double STABLE_CONFIDENCE = 0.05;

    private ScanDataInterface dataInterface;
    private ScanDataManager dataManager;
    private TrackerManager trackerManager;
    private OpenCvCameraView cameraView;
    private ScanInfoSurfaceView scanInfoView;
    PreviewImageView imageView;
    private TextView countView;
    private TextView modeView;
    private View rootView;
    /**
     * One thread runs both edge searches and picture processing, so a search and a save never run
     * at the same time; it is shut down in onDestroy.
     */
    private final ExecutorService finder = Executors.newSingleThreadExecutor();
    /**
     * True from the moment onFrameProcessed queues a search until onSquareFound reports it, so
     * frames arriving in between start no search.
     */
    private final AtomicBoolean finding = new AtomicBoolean(false);
    /**
     * Read and written only inside synchronized (history).
     */
    private final List<PointInfo> history = new ArrayList<>();
    /**
     * Incremented once per started search and handed to that search's worker as its version.
     */
    private int frameVersion = 0;

    public static Fragment newInstance(ScanInfo info) {
        ScanFragment fragment = new ScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCAN_INFO", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException when the host activity does not implement
        // ScanDataInterface.
        dataInterface = (ScanDataInterface) getActivity();
        dataManager = dataInterface.getScanDataManager();
        // Created per fragment and released in onDestroy.
        trackerManager = new TrackerManager(getActivity());
    }

    private String getText(ResType type) {
        return getString(dataManager.getResource(type));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scan, container, false);
        cameraView = (OpenCvCameraView) rootView.findViewById(R.id.camera_view);
        cameraView.setCameraCallback(this);
        // Attached here so the tracker works on this view's frames.
        trackerManager.attachView(cameraView);
        scanInfoView = (ScanInfoSurfaceView) rootView.findViewById(R.id.scan_info_view);
        imageView = (PreviewImageView) rootView.findViewById(R.id.image_thumb);
        countView = (TextView) rootView.findViewById(R.id.page_count);
        modeView = (TextView) rootView.findViewById(R.id.auto_scan);
        modeView.setText(getText(ResType.string_auto_scan));
        ((TextView) rootView.findViewById(R.id.tips)).setText(getText(ResType.string_scanning));
        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setText(getText(ResType.string_cancel));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int id = v.getId();
                if (id == R.id.cancel) {
                    getActivity().onBackPressed();
                } else if (id == R.id.capture) {
                    capture(null);
                } else if (id == R.id.image_thumb) {
                    if (dataManager.getScanInfoCount() > 0) {
                        dataManager.showEditPage(null);
                    }
                } else if (id == R.id.auto_scan) {
                    dataManager.setAutoScan(!dataManager.isAutoScan());
                    dataInterface.showMessage(getText(dataManager.isAutoScan() ? ResType.string_mode_auto : ResType.string_mode_manual));
                }
            }
        };
        cancel.setOnClickListener(clickListener);
        modeView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.capture).setOnClickListener(clickListener);

        // 显示最后一页的缩略图
        ScanInfo info = getArguments() != null ? (ScanInfo) getArguments().getParcelable("SCAN_INFO") : null;
        // A page passed in the arguments is shown unless dotModifyPending is set; in that case, as
        // when no page was passed, the last scanned page is used instead.
        if (info == null || dataManager.dotModifyPending) {
            info = dataManager.getLastScanInfo();
        }
        // Cleared straight away so the flag affects only this one view creation.
        dataManager.dotModifyPending = false;
        if (info != null) {
            // The thumbnail is loaded through the image pool, and ScanBitmapCallback receives the
            // bitmap when it is ready.
            dataManager.getImageOperatePool().submit(info, new ScanBitmapCallback(this, info));
        }
        // Added here and removed in onDestroyView, so it matches the view's lifetime.
        dataManager.addObserver(this);
        updateViews();
        return rootView;
    }

    private void updateViews() {
        int count = dataManager.getScanInfoCount();
        countView.setText(String.valueOf(count));
        // With no pages the count is hidden with GONE and the thumbnail with INVISIBLE, which
        // keeps its space in the layout.
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        modeView.setSelected(dataManager.isAutoScan());
    }

    @Override
    public void update(Observable o, Object arg) {
        // update runs on whichever thread notified the data manager, so the refresh is posted to
        // the view's UI thread.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    /**
     * 拍照；previewPoints 为自动模式下预览中找到的稳定边缘，手动拍照时为 null，在照片上重新识别
     */
    void capture(final PointInfo previewPoints) {
        // At the page limit from DocumentScan.init a tip is shown and no picture is taken.
        if (dataManager.getScanInfoCount() >= DocumentScan.maxPageCount) {
            dataInterface.showMessage(getText(ResType.string_max_page_tip));
            return;
        }
        cameraView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // The busy state is shown once the picture arrives and always cleared in the
                // posted result, whatever the outcome.
                dataInterface.onStateChanged(true, getText(ResType.string_identifying));
                finder.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding and file writing run on the finder thread, off the UI thread,
                        // queued behind any edge search already waiting.
                        final ScanInfo info = createScanInfo(data, previewPoints);
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                dataInterface.onStateChanged(false, null);
                                if (info == null) {
                                    // createScanInfo has already reported the error; preview
                                    // restarts so the user can take another shot, and no page is
                                    // added.
                                    cameraView.startPreview();
                                    return;
                                }
                                // A null previewPoints means a manual shot, which is handled
                                // differently in onPictureSaved.
                                onPictureSaved(info, previewPoints == null);
                            }
                        });
                    }
                });
            }
        });
    }

    private ScanInfo createScanInfo(byte[] data, PointInfo previewPoints) {
        AbsTracker tracker = trackerManager.getTracker();
        ScanInfo info;
        // With stable preview points from auto mode the picture is not decoded; in manual mode its
        // bytes are decoded with OpenCV and the edges are detected on the full picture.
        if (previewPoints != null) {
            info = tracker.createScanInfo(cameraView, previewPoints, false);
        } else {
            Mat picture = Imgcodecs.imdecode(new MatOfByte(data), Imgcodecs.IMREAD_COLOR);
            info = tracker.createScanInfo(cameraView, tracker.detectPoints(picture), true);
            // Frees the Mat's native memory, which the Java garbage collector does not track.
            picture.release();
        }
        // The file is created first, and the picture bytes are then written to it unchanged.
        FileUtils.createFile(info.getPath());
        try (FileOutputStream out = new FileOutputStream(info.getPath())) {
            out.write(data);
        } catch (Exception e) {
            dataInterface.onError(e);
            // A null result tells capture to restart the preview instead of adding a page.
            return null;
        }
        return info;
    }

    private void onPictureSaved(ScanInfo info, boolean manual) {
        // The page is added before either branch, so a manual shot is already counted while its
        // selection is being adjusted.
        dataManager.addScanInfo(info);
        if (manual) {
            // 手动拍照后先调整选区
            info.setFlagged(true);
            dataManager.showDotModifyPage(info);
            return;
        }
        // An auto shot refreshes the thumbnail and goes straight back to preview so scanning
        // continues.
        dataManager.getImageOperatePool().submit(info, new ScanBitmapCallback(this, info));
        cameraView.startPreview();
    }

    @Override
    public void onError(Exception e) {
        dataInterface.onError(e);
    }

    @Override
    public void onPreviewStateChanged(boolean inPreview) {
        // The overlay is paused whenever preview stops, for example while a picture is being
        // taken.
        scanInfoView.setPaused(!inPreview);
    }

    @Override
    public void onFrameProcessed() {
        // getAndSet returns the previous value, so when a search is already queued or running this
        // frame is skipped, leaving at most one search in flight.
        if (finding.getAndSet(true)) {
            return;
        }
        finder.execute(trackerManager.getTracker().createWorker(this, ++frameVersion));
    }

    @Override
    public void onSquareFound(PointInfo pointInfo, int version) {
        // Cleared first so the next frame can start a search even when this result is discarded
        // below.
        finding.set(false);
        // After detach there is no activity to read the display rotation from, so the result is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        List<PointD> shown = null;
        if (pointInfo != null) {
            SizeD previewSize = cameraView.getPreviewSize();
            // Points are turned from preview coordinates into the current display rotation before
            // drawing; a null result passes null points to the overlay.
            shown = OpenCvUtils.rotatePoints(pointInfo.getPoints(), previewSize.width, previewSize.height,
                    ImageUtils.getDisplayRotation(getActivity()));
        }
        // The overlay scale is the inverse of the camera view's ratio: a ratio of 0.5 gives 2.
        scanInfoView.setPoints(shown, 1 / cameraView.getScaleRatio());
        // In manual mode, or while a picture is being taken, results are drawn but not collected,
        // so auto capture never starts during a shot.
        if (!dataManager.isAutoScan() || cameraView.isCapturing()) {
            return;
        }
        final PointInfo stable;
        synchronized (history) {
            // Null results are added too, so they take up slots in the window like any other
            // result.
            history.add(pointInfo);
            // Drops the oldest entry, so a sixth result pushes out the first and the window stays
            // at HISTORY_SIZE.
            if (history.size() > HISTORY_SIZE) {
                history.remove(0);
            }
            stable = OpenCvUtils.selectStablePoint(history, STABLE_COUNT, STABLE_CONFIDENCE, false);
            if (stable != null) {
                // Emptied after a hit so the next auto capture needs a fresh run of results.
                history.clear();
            }
        }
        if (stable != null) {
            // capture is posted so it runs on the UI thread whatever thread delivered this result.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    capture(stable);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops data changes from posting updates to a view that no longer exists.
        dataManager.deleteObserver(this);
        scanInfoView.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued tasks finish but accepts no new ones, and the tracker is released
        // after it.
        finder.shutdown();
        trackerManager.release();
    }
}
