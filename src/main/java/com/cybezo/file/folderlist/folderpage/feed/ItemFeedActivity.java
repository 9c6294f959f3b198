/*
 * Hosts ItemFeedListFragment on its own page under an action bar titled feeds with a close back
 * text, and plays an exit animation on finish.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;

/**
 * 文件/文件夹的动态页（IFeedService.gotoFeedActivity）
 */
public class ItemFeedActivity extends BaseActionBarActivity {

    @Override
    public String getPageName() {
        return ItemFeedActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        // The action bar params are set before the content loads; returning true lets the content
        // load.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.feeds)).backText(getString(R.string.close)).build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit animation plays for the closing activity.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it with its arguments, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ItemFeedListFragment fragment = new ItemFeedListFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }
}
