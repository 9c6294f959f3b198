/*
 * Hosts a capture fragment in the activity's content view and serves as its callback. Each
 * captured code goes to ScanEventPresenter.onScanned, which either accepts it, closing the screen,
 * or leaves the fragment showing a not-recognized tip. When the activity is destroyed for good,
 * the presenter is told the scan has finished.
 */
package com.cybezo.service.scan;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.service.R;
import com.cybezo.service.scan.qrd.CaptureFragment;
import com.cybezo.service.scan.qrd.OnCaptureCallback;

/**
 * 扫一扫页面
 */
public class CaptureActivity extends BaseActivity implements OnCaptureCallback {
    private CaptureFragment captureFragment;

    @Override
    public String getPageName() {
        return CaptureActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing fragment is looked up first, so after recreation the one the fragment
        // manager restored is reused instead of a second being added.
        captureFragment = (CaptureFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (captureFragment == null) {
            captureFragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, captureFragment).commit();
        }
        // Runs on every creation, so a restored fragment also reports to this new activity
        // instance.
        captureFragment.setCaptureCallback(this);
    }

    @Override
    public void onCaptured(String code, Bitmap barcode) {
        if (ScanEventPresenter.onScanned(this, code, barcode)) {
            finish();
        } else {
            captureFragment.showErrorTips(getString(R.string.qr_code_not_recognized));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells a final close apart from a destroy for a configuration change, so the
        // presenter hears of the end only once the screen is really leaving.
        if (isFinishing()) {
            ScanEventPresenter.onScanFinished();
        }
    }
}
