/*
 * On first creation, puts one SelectAndUploadFragment into android.R.id.content; the fragment does
 * all the work, and getPageName reports the class's simple name.
 */
package com.cybezo.file.upload.external;

import android.os.Bundle;

import com.cybezo.base.framework.BaseActivity;

/**
 * 选择上传位置页：承载 SelectAndUploadFragment，参数为启动 intent 的 extras
 */
public class SelectAndUploadActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return SelectAndUploadActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            SelectAndUploadFragment fragment = new SelectAndUploadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
