/*
 * Hosts MyUserInfoFragment, handing it the "user" extra from the launching intent as a
 * serializable argument. On back press it copies the fragment's user info, when present, into
 * AppDataCache; the action bar home button simply finishes.
 */
package com.cybezo.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;

public class MyUserDetailActivity extends BaseActionBarActivity {

    @Override
    public String getPageName() {
        return MyUserDetailActivity.class.toString();
    }

    /**
     * Kept so onBackPressed can read the possibly edited user info back from the fragment.
     */
    private MyUserInfoFragment userInfoFragment;

    @Override
    public boolean shouldLoadContent() {
        // Sets the title and back arrow; returning true lets the base class go on to load content.
        ActionBarHelperNew.setupActionBar(this, getString(R.string.userdetail), true);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A null fragment or null user info leaves the cache untouched.
        if (null != userInfoFragment) {
            UserInfo userInfo = userInfoFragment.getUserInfo();
            if (null != userInfo) {
                AppDataCache.setUserInfo(userInfo);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userdetail);

        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");

        userInfoFragment = new MyUserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", userInfo);
        userInfoFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replaces whatever sits in the page container, so recreation installs a fresh fragment
        // with the same argument.
        ft.replace(R.id.page, userInfoFragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity directly and skips the cache update done in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
