/*
 * Activity shell that places a FolderBrowserStackFragment into its container, built from the
 * SpaceLocation and the optional review_id carried by the launching intent.
 */
package com.cybezo.file.folderlist.browser;

import android.os.Bundle;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

public class NoPermissionFolderBrowserActivity extends BaseActivity {

    private SpaceLocation spaceLocation;
    private long reviewId = -1;
    @Override
    public String getPageName() {
        return NoPermissionFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is started after super.finish(), once the activity is already
        // finishing.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, and only spaceLocation is read back from saved state.
        if (savedInstanceState == null) {
            spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            reviewId = getIntent().getLongExtra("review_id", -1);
            Bundle bundle;
            // A positive review id selects the review arguments. Otherwise the plain arguments
            // mark access as not granted, so a folder location opens through gotoFolderDetailAt
            // with -1.
            if (reviewId > 0) {
                bundle = FolderBrowserStackFragment.buildReviewArguments(spaceLocation, reviewId);
            } else {
                bundle = FolderBrowserStackFragment.buildArguments(spaceLocation, false, false, "");
            }
            FolderBrowserStackFragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            spaceLocation = (SpaceLocation) savedInstanceState.getSerializable("spaceLocation");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only spaceLocation is saved here; reviewId keeps its -1 initializer after recreation.
        outState.putSerializable("spaceLocation", spaceLocation);
    }
}
