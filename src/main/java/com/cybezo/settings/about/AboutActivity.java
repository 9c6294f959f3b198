/*
 * Hosts the about screen by setting the action bar title to the about string and adding one about
 * fragment into R.id.content. It picks EnterpriseAboutFragment when CustomizedInfo.isHybridMode()
 * is true, and CybezoAboutFragment otherwise.
 */
package com.cybezo.settings.about;

import android.os.Bundle;

import com.cybezo.CustomizedInfo;
import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.proya.R;

/**
 * 关于的Activity
 */

public class AboutActivity extends BaseActionBarActivity {

    @Override
    public String getPageName() {
        return AboutActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionBarHelperNew.setupActionBar(this, getString(R.string.about), true);
        return true;
    }

    protected BaseFragment createAboutFragment() {
        return CustomizedInfo.isHybridMode() ? new EnterpriseAboutFragment() : new CybezoAboutFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because on recreation the fragment manager
        // restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, createAboutFragment()).commit();
        }
    }
}
