/*
 * Runs the document scanner over the content view and uploads the file it produces. onCreate
 * builds a ScanDataManager whose auto-scan mode comes from the user_config store, binds it to the
 * content view and observes it. It also initialises DocumentScan with a map from its resource
 * types to this module's strings. onPostCreate then shows the scan page and a toast with the
 * current mode. When the scan yields a file, onPathChanged either uploads it to the location
 * passed in the Intent or, with no location, pushes SelectAndUploadFragment so the user picks one.
 * Auto-mode toggles are written back to the store, and scanned pictures are deleted on destroy.
 */
package com.cybezo.file.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResReplacement;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.fragment.BaseScanFragment;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.SelectAndUploadFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.storage.StorageProvider;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ScanUploadActivity extends BaseActivity implements ScanDataInterface, Observer {

    @Override
    public String getPageName() {
        return ScanUploadActivity.class.getSimpleName();
    }

    @Override
    public void onPathChanged(String path) {
        AnalysisManager.trackEvent(getContext(), EventType.Document_scan_pdf_create_success);
        final ArrayList<UploadFileBeen> list = new ArrayList<>();
        list.add(new UploadFileBeen(path));
        if (spaceLocation == null) {
            // Posted with zero delay rather than committed inline. The fragment receives the list
            // as external_single with CAN_BACK set.
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = FileUploadPresenter.createArguments(list, UploadType.external_single);
                    bundle.putBoolean("CAN_BACK", true);

                    Fragment fragment = new SelectAndUploadFragment();
                    fragment.setArguments(bundle);

                    // addToBackStack lets back return to the scanner. The non-empty back stack
                    // also makes onBackPressed skip its exit dialog.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                                    R.anim.slide_left_in, R.anim.slide_right_out)
                            .replace(containerId, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            }, 0);

        } else {
            // With a known destination, uploads directly. The presenter needs no handler because
            // only uploadFiles is used, and that ends by finishing this activity with the location
            // as its result.
            new FileUploadPresenter(this, null).uploadFiles(spaceLocation, list);
        }

    }

    @Override
    public void onStateChanged(boolean b, String s) {
        if (b) {
            LoadingBuilder.builder().setContent(s).setCancelable(false).build()
                    .show(getSupportFragmentManager());
        } else {
            LoadingBuilder.dismiss(getSupportFragmentManager());
        }
    }

    @Override
    public ScanDataManager getScanDataManager() {
        return scanManager;
    }

    @Override
    public void showMessage(String msg) {
        MessageToast.showToastText(this, msg);
    }

    @Override
    public void onError(Exception e) {
        SimpleDialogBuilder.builder()
                .setOkText(getString(R.string.know)).setContent(getString(R.string.zxing_msg_camera_framework_bug))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new ScanUploadActivityClosure3(this))
                .build().show(getSupportFragmentManager(), "camera_framework_bug");

    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * Created in onCreate and used by onPostCreate, onBackPressed and update, so those methods
     * rely on onCreate having run.
     */
    private ScanDataManager scanManager;

    /**
     * Target taken from the launching Intent. It is null when the scanner was opened without one,
     * which switches onPathChanged to the destination picker.
     */
    private SpaceLocation spaceLocation;

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        if (fragment instanceof BaseScanFragment) {
            if (((BaseScanFragment) fragment).handleBackPress()) {
                return;
            }
        }

        // Leaves without asking when nothing has been scanned yet or a pushed fragment, such as
        // the destination picker, is on the back stack. Otherwise it asks before discarding the
        // scanned pictures.
        if (scanManager.getScanInfoCount() <= 0 || getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            SimpleDialogBuilder.builder().setContent(getString(R.string.sure_exit_delete_pictures))
                    .setOkText(getString(R.string.exit_scan)).setCancelText(getString(R.string.not_now))
                    .setOnDismissListener(new ScanUploadActivityClosure6(this))
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Calls the superclass directly, so this override and its dialog
                                // are not entered again.
                                ScanUploadActivity.super.onBackPressed();
                            } else {
                                // Declining restores immersive mode for the scanner.
                                SysUtils.setImmersive(ScanUploadActivity.this);
                            }
                            dialog.dismiss();
                        }
                    })
                    .build().show(getSupportFragmentManager(), "cancel_dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to auto mode when the setting was never stored. The same key is read again in
        // onPostCreate and written by update.
        boolean autoScan = StorageProvider.get("user_config").getBoolean("document_scan_auto_mode", true);
        scanManager = new ScanDataManager(autoScan);
        scanManager.bind(getSupportFragmentManager(), containerId);
        scanManager.addObserver(this);
        spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        //init lib
        DocumentScan.configure(SystemHelper.isDebugMode(this));
        new ScanUploadPresenter(this);
        DocumentScan.init(this, CybezoFileCache.getDocumentScanCache(), 25, new ResReplacement() {
            @Override
            public int getResource(ResType resType) {
                // Any resource type not listed here falls through to 0.
                switch (resType) {
                    case string_cancel:
                        return R.string.cancel;
                    case string_identifying:
                        return R.string.identifying;
                    case string_scanning:
                        return R.string.scanning;
                    case string_max_page_tip:
                        return R.string.max_page_tip;
                    case string_crop:
                        return R.string.crop;
                    case string_optimize:
                        return R.string.optimize;
                    case string_restore:
                        return R.string.restore;
                    case string_rotate:
                        return R.string.rotate;
                    case string_delete:
                        return R.string.delete;
                    case string_complete:
                        return R.string.complete;
                    case string_edit_over:
                        return R.string.edit_over;
                    case string_generating:
                        return R.string.generating;
                    case string_pdf_name:
                        return R.string.pdf_name;
                    case string_auto_scan:
                        return R.string.auto_scan;
                    case string_mode_auto:
                        return R.string.current_mode_is_auto;
                    case string_mode_manual:
                        return R.string.current_mode_is_manual;
                }
                return 0;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the scanner's picture directory so captured pages do not outlive the activity.
        FileUtils.clearDirectoryPath(FileUtils.getPictureDir(this));
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scanManager.showScanPage();
        boolean autoScan = StorageProvider.get("user_config").getBoolean("document_scan_auto_mode", true);
        showMessage(getString(autoScan ? R.string.current_mode_is_auto : R.string.current_mode_is_manual));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the auto_scan_changed notice is acted on. The new mode is read from the manager and
        // persisted under the key onCreate reads.
        if ("auto_scan_changed".equals(data)) {
            StorageProvider.get("user_config").putBoolean("document_scan_auto_mode", scanManager.isAutoScan());
        }
    }

    /**
     * Content view id shared by the scan manager's binding and the fragment replace in
     * onPathChanged. The field initialiser sets it before onCreate runs.
     */
    int containerId = android.R.id.content;
}
