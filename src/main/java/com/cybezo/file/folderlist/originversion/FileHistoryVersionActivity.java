/*
 * Hosts the file version history screen. onCreate places a HistoryVersionFragment in the container
 * and passes it the launching intent's extras unchanged as its arguments, so the caller's values
 * (the file item and version key) reach the fragment. The action bar gets a title and a close
 * label, and every finish plays the exit animation.
 */
package com.cybezo.file.folderlist.originversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;

public class FileHistoryVersionActivity extends BaseActionBarActivity {

    @Override
    public String getPageName() {
        return FileHistoryVersionActivity.class.toString();
    }


    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.originversion)).backText(getString(R.string.close));
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12 that reports RESULT_OK closes this screen too; other codes,
        // or a cancelled result, leave it open.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        HistoryVersionFragment fragment = new HistoryVersionFragment();
        // The fragment's onCreate reads ItemInfo from these arguments, so the launching intent
        // must carry it.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
