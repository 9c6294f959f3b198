/*
 * Settings screen that shows how large the file cache is and lets the user empty it. cacheSize and
 * cacheSizeView are package fields shared with the helper classes. ClearCacheActivity$CalCacheSize
 * fills in the size when the screen is created, and the click task ClearCacheActivity$1$1 clears
 * the cache and then refreshes the size.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.proya.R;

import lanronia.execute.TaskBuilder;

public class ClearCacheActivity extends BaseActionBarActivity {

    long cacheSize;
    TextView cacheSizeView;

    @Override
    public String getPageName() {
        return ClearCacheActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        // Sets the cache-setting title on the action bar before returning false.
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.cache_setting))
                .build();
        getActionLayoutManager().setParams(params);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        cacheSizeView = (TextView) findViewById(R.id.userinfo_server_space);
        findViewById(R.id.lin_clean_cache).setOnClickListener(new ClearCacheActivity$1(this));
        // Started last, after cacheSizeView has been looked up, so the result has a view to
        // update.
        TaskBuilder.getInstance().execute(new ClearCacheActivity$CalCacheSize(this));
    }
}
