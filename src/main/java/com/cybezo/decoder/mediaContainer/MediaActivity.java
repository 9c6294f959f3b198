/*
 * Full-screen host for the player: it hides the title bar and status bar, then attaches one
 * MediaFragment whose arguments are this activity's intent extras ("preview_params" and
 * "media_type"). When the activity is recreated, the existing fragment is found by its tag and
 * reused, so a second copy is not added.
 */
package com.cybezo.decoder.mediaContainer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.cybezo.decoder.R;

public class MediaActivity extends AppCompatActivity {
    private MediaFragment mediaFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.decoder_activity_media);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mediaFragment = (MediaFragment) fragmentManager.findFragmentByTag(MediaFragment.getFragmentTag());
        }
        // On a fresh start savedInstanceState is null, the lookup is skipped, and a new fragment
        // is added under the tag.
        if (mediaFragment == null) {
            mediaFragment = new MediaFragment();
            mediaFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.activity_media, mediaFragment, MediaFragment.getFragmentTag());
            fragmentTransaction.commit();
        }
    }
}
