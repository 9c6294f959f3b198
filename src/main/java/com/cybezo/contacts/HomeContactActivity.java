/*
 * Activity that shows one HomeContactBaseFragment in R.id.container. On recreation it reuses the
 * fragment found by its tag instead of adding a new one.
 */
package com.cybezo.contacts;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.proya.R;

public class HomeContactActivity extends BaseActivity {

    private HomeContactBaseFragment contactFragment;

    @Override
    public String getPageName() {
        return HomeContactActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag string must match the one passed to replace below, or a duplicate fragment is
        // created after recreation.
        contactFragment = (HomeContactBaseFragment) fragmentManager.findFragmentByTag("HomeContactBaseFragment");
        if (contactFragment == null) {
            contactFragment = HomeContactBaseFragment.newInstance(this);
            fragmentManager.beginTransaction().replace(R.id.container, contactFragment, "HomeContactBaseFragment").commit();
        }
    }
}
