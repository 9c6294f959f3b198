/*
 * Hosts an activity's page inside a fixed toolbar layout. onCreate installs that layout, keeps its
 * content container and builds an ActionLayoutManager over its action bar area. Every
 * setContentView overload is then rerouted to add the page's view into that container instead of
 * replacing the window content.
 */
package com.cybezo.base.framework;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;

public abstract class BaseActionBarActivity extends BaseActivity {

    private ActionLayoutManager actionLayoutManager;
    private ViewGroup contentRoot;

    public abstract boolean shouldLoadContent();

    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionLayoutRoot){
        return new ActionLayoutManager(this, actionLayoutRoot);
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must call super here, because the overrides below add into contentRoot, which is only
        // found after this layout is set.
        super.setContentView(R.layout.layout_toolbar_content);
        contentRoot = findViewById(R.id.content);
        actionLayoutManager = createActionLayoutManager(findViewById(R.id.actionbar_area));
        if (contentRoot == null) throw new IllegalStateException("root view can not find");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        shouldLoadContent();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against contentRoot without attaching lets the XML root's layout attributes
        // become params for that container.
        View view = LayoutInflater.from(this).inflate(layoutResID, contentRoot, false);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // A view without layout params gets MATCH_PARENT in both directions; a view that already
        // has params passes null, so the next overload adds it with its own params.
        setContentView(view, view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            contentRoot.addView(view);
        } else {
            contentRoot.addView(view, params);
        }
    }

}
