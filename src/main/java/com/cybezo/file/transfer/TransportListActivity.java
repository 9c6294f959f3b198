/*
 * Hosts the transfer list screen with an upload tab and an offline download tab. onCreate sets the
 * plain content layout; shouldLoadContent then wires the back button and builds both tabs, picking
 * the initially selected tab from the current upload and offline queues.
 */
package com.cybezo.file.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.file.R;
import com.cybezo.file.transfer.fragment.OfflineFragment;
import com.cybezo.file.transfer.upload.UploadFragment;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;

public class TransportListActivity extends BaseActionBarActivity {
    @Override
    public String getPageName() {
        // Class.toString adds a "class " prefix, which becomes part of the page name.
        return TransportListActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        // The tags "upload" and "download" identify the tabs; setupTabs receives one of them to
        // choose the opening tab.
        TabInfo uploadTab = new TabInfo(getString(R.string.upload), "upload", UploadFragment.class, null);
        TabInfo downLoadTab = new TabInfo(getString(R.string.offline), "download", OfflineFragment.class, null);
        getActionLayoutManager().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // open the download tab first only when there are offline tasks but no upload tasks
        if (!OfflineHelper.instance.isEmpty() && UploadHelper.instance.isEmpty()) {
            getActionLayoutManager().setupTabs(getSupportFragmentManager(), R.id.tab_container, "download", uploadTab, downLoadTab);
        } else {
            // Default case: the upload tab opens first, including when both queues are empty or
            // both have tasks.
            getActionLayoutManager().setupTabs(getSupportFragmentManager(), R.id.tab_container, "upload", uploadTab, downLoadTab);

        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.layout_normal_content, null));
    }

}
