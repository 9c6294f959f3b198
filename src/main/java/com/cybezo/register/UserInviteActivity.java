/*
 * Hosts the invite flow, swapping between a fragment that creates an invite link and one that
 * sends an existing link, both placed in the content root. onCreate reads the after-register flag
 * and any link passed in the intent. onPostCreate then shows the send fragment when a link exists,
 * or the create fragment otherwise. Fragments call back through UserInviteInterface to switch
 * screens or to ask whether the flow follows registration.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.proya.R;
import com.cybezo.third.share.ShareManager;

public class UserInviteActivity extends BaseActivity implements UserInviteInterface {

    private DataTypes.InviteLinkResponse inviteLink;
    private boolean afterRegister;

    @Override
    public String getPageName() {
        return UserInviteActivity.class.getSimpleName();
    }

    @Override
    public void showInviteLink(DataTypes.InviteLinkResponse inviteLink) {
        this.inviteLink = inviteLink;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // The slide animation applies only when moving forward from the create screen; on first
        // display no animation is set.
        boolean slideToRight = fragment != null && fragment instanceof UserInviteCreateFragment;
        FragmentTransaction transaction = fm.beginTransaction();
        if (slideToRight) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        transaction.replace(android.R.id.content, UserInviteSendFragment.newInstance(inviteLink));
        transaction.commit();
    }

    public void showCreateFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment fragment = fm.findFragmentById(android.R.id.content);
        boolean slideToLeft = fragment != null && fragment instanceof UserInviteSendFragment;
        if (slideToLeft) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        }

        transaction.replace(android.R.id.content, new UserInviteCreateFragment()).commit();
    }

    @Override
    public void resetInviteLink() {
        inviteLink = null;
        showCreateFragment();
    }


    @Override
    public boolean isAfterRegister() {
        return afterRegister;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareManager so share requests started from this activity's screens
        // can receive activity results.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When launched after registration, back opens the main activity instead of popping or
        // finishing this one.
        if (isAfterRegister()) {
            CybezoRedirector.openMainActivity(getBaseActivity());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterRegister = getIntent().getBooleanExtra("is_after_register", false);
        inviteLink = (DataTypes.InviteLinkResponse) getIntent().getSerializableExtra("invite_link");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fragment choice waits until onPostCreate, after onCreate has loaded the extras that
        // decide it.
        if (inviteLink == null) {
            showCreateFragment();
        } else {
            showInviteLink(inviteLink);
        }
    }
}
