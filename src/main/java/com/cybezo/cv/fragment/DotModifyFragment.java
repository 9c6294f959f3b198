/*
 * Corner-adjust page for one scanned page, chosen by its index in ScanDataManager's list when the
 * fragment is created. It shows the page image under a DotModifyView whose points the user drags,
 * while a DotZoomView attached to the window decor view shows the dragged dot against the page
 * bitmap. On first resume, a background Worker waits for layout, decodes a downsampled RGB_565
 * bitmap and hands it to the preview, dot and zoom views. Complete writes the edited points back
 * to the ScanInfo and clears its flag. Back on a flagged page removes that page and returns to
 * scanning; otherwise it opens the edit page.
 */
package com.cybezo.cv.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.SystemConfig;
import com.cybezo.cv.view.DotModifyView;
import com.cybezo.cv.view.DotZoomView;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.cv.work.Worker;
import com.cybezo.opencv.OpenCvUtils;
import com.cybezo.scan.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.opencv.core.Size;

import java.util.List;

public class DotModifyFragment extends BaseScanFragment {
    /**
     * True until the first onResume starts the loader. onDestroyView sets it back to true so a
     * recreated view loads again.
     */
    private boolean firstResume = true;
    private View rootView;
    private ScanDataInterface dataInterface;
    private Worker worker;

    /**
     * Only the list index is stored; onCreate reads the page back from ScanDataManager, so the
     * index must still be valid then.
     */
    public static Fragment newInstance(int k) {
        DotModifyFragment fragment = new DotModifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", k);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // A flagged page has not been confirmed, so backing out discards it. The index is looked
        // up because removeScanInfo works by position, and -1 means the page is already gone.
        if (scanInfo.getFlagged()) {
            int k = -1;
            List<ScanInfo> infos = dataManager.getScanInfos();
            if (infos != null) {
                k = infos.indexOf(scanInfo);
            }
            if (k >= 0) {
                dataManager.removeScanInfo(k);
            }
            // showScanPage pops this page if it sits on top, and otherwise replaces it with a new
            // ScanFragment.
            dataManager.showScanPage();
        } else {
            dataManager.showEditPage(scanInfo);
        }
        return true;
    }


    ScanDataManager dataManager;
    ScanInfo scanInfo;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int k = getArguments().getInt("INDEX");
        // The host activity must implement ScanDataInterface, or this cast throws
        // ClassCastException.
        dataInterface = (ScanDataInterface) getActivity();
        dataManager = dataInterface.getScanDataManager();
        // Throws if the stored index no longer fits the list.
        scanInfo = dataManager.getScanInfo(k);
    }

    DotModifyView dotModifyView;
    PreviewImageView imagePreview;
    DotZoomView dotZoomView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is cached, so a repeat call returns the same view and does not attach a second
        // zoom view to the window.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dot_modify, null);
            dotModifyView = (DotModifyView) rootView.findViewById(R.id.dot_modify);
            imagePreview = (PreviewImageView) rootView.findViewById(R.id.image_preview);
            // Attached to the activity decor view so it overlays the whole window; onDestroyView
            // must remove it again.
            dotZoomView = new DotZoomView(inflater.getContext());
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(dotZoomView);
            SystemConfig systemConfig = new SystemConfig(getActivity());
            // Top padding adds the status bar height (API 16 and up) plus the action bar height.
            // Bottom padding adds the navigation bar height only on Lollipop and up when
            // SystemConfig reports orientation 1.
            int statusBarSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? systemConfig.getStatusBarHeight() : 0;
            int navBarSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && systemConfig.getOrientation() == 1
                    ? systemConfig.getNavigationBarHeight() : 0;
            Context context = inflater.getContext();
            dotZoomView.setPadding(
                    dotZoomView.getPaddingLeft(),
                    dotZoomView.getPaddingTop()
                            + statusBarSize
                            + context.getResources().getDimensionPixelOffset(R.dimen.action_bar_height),
                    dotZoomView.getPaddingRight(),
                    dotZoomView.getPaddingBottom() + navBarSize
            );
            TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
            cancel.setText(dataManager.getResource(ResType.string_cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Cancel goes through the activity's back handling, the same path as the
                    // hardware back key.
                    getActivity().onBackPressed();
                }
            });
            TextView complete = (TextView) rootView.findViewById(R.id.complete);
            complete.setText(dataManager.getResource(ResType.string_complete));
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    List<PointD> modifies = dotModifyView.getModifiedPoints();
                    // Points edited by the user replace the page's stored points before any
                    // navigation.
                    scanInfo.setPoints(new PointInfo(modifies));
                    boolean fromCamera = scanInfo.getFlagged();
                    // The flag is read first and then cleared, so after Complete the page no
                    // longer counts as an unconfirmed capture for handleBackPress.
                    scanInfo.setFlagged(false);
                    //如果是拍照，则切换到扫描页
                    if (fromCamera) {
                        // showScanInfo pops this page when it is on top and sets dotModifyPending.
                        dataManager.showScanInfo(scanInfo);
                        return;
                    }
                    dataManager.showEditPage(scanInfo);
                }
            });
            dotModifyView.setOnDotChangeListener(new DotModifyView.OnDotChangeListener() {
                @Override
                public void onDotChanged(PointD dot, List<PointD> points) {
                    // Each drag step passes the moving dot and all current points to the zoom
                    // overlay.
                    dotZoomView.showDot(dot, points);
                }
            });
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dotZoomView != null) {
            // Drops the overlay's page and bitmap references before the view leaves the window.
            dotZoomView.setSource((ScanInfo) null, (Bitmap) null);
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(dotZoomView);
        }
        if (imagePreview != null) {
            imagePreview.setBitmap(null);
        }
        rootView = null;
        // Cleared together so the next onCreateView inflates afresh and the next onResume loads
        // again.
        firstResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, not only the first, so returning to this page restores the
        // non-fullscreen, light status bar look.
        SysUtils.clearFullScreen(getActivity());
        SysUtils.setLightStatusBar(getActivity());
        if (firstResume) {
            // Runs on a new thread, so view sizes are read and bitmaps decoded off the main
            // thread.
            worker = new Worker() {
                @Override
                public void doWork() {
                    try {
                        // wait until the view has been laid out
                        while (dotModifyView.getWidth() <= 0 || dotModifyView.getHeight() <= 0) {
                            checkStopped();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        checkStopped();
                        // The longer view side becomes the target for both dimensions; for
                        // example, a 1080x1500 view gives a 1500x1500 target.
                        int size = Math.max(dotModifyView.getWidth(), dotModifyView.getHeight());
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        Size original = scanInfo.getSize();
                        // A sample size of at least 2 halves each dimension or more. If
                        // OpenCvUtils returns 1, 2 is used, so a 4000x3000 photo decodes no larger
                        // than 2000x1500.
                        opts.inSampleSize = Math.max(2, OpenCvUtils.inSampleSize(
                                (int) original.width,
                                (int) original.height,
                                size,
                                size
                        ));
                        Bitmap temp = BitmapFactory.decodeFile(scanInfo.getPath(), opts);
                        imagePreview.setBitmap(temp);
                        imagePreview.setRotateAngle(scanInfo.getRotation().getValue());
                        // postInvalidate is used because this code runs off the main thread.
                        imagePreview.postInvalidate();
                        dotModifyView.setScanInfo(scanInfo);
                        // The zoom overlay gets the same decoded bitmap that the preview shows.
                        dotZoomView.setSource(scanInfo, temp);
                    } catch (Exception e) {
                        if (e instanceof WorkStoppedException) {
                        }

                        e.printStackTrace();
                    }
                }
            };
            new Thread(worker).start();
        }
        // Later resumes, for example after returning from the background, do not decode again.
        firstResume = false;
    }
}
