/*
 * Activity shell that hosts a FolderBrowserStackFragment for the intent's SpaceLocation. Access is
 * marked as already granted, so a folder location opens straight into gotoFolderDetail with the
 * intent's folder_detail_default_type.
 */
package com.cybezo.file.folderlist.browser;

import android.os.Bundle;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

/**
 * 类SimpleFolderBrowserActivity.java的实现描述：简单的Folder列表页
 */
public class SimpleFolderBrowserActivity extends BaseActivity {
    @Override
    public String getPageName() {
        return SimpleFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it. containGoTo is false, so the host fragment's action bar hides back, title
        // and divider.
        if (savedInstanceState == null) {
            Bundle bundle = FolderBrowserStackFragment.buildArguments((SpaceLocation) getIntent().getSerializableExtra("spaceLocation"), false, true, getIntent().getStringExtra("folder_detail_default_type"));
            FolderBrowserStackFragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
