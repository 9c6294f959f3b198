/*
 * Hosts one share-sending fragment chosen by a channel string, together with the ShareProcess it
 * works on. onCreate reads the item, channel, existing process and preselected users from the
 * intent or from saved state, and builds a default process when none was given. It then picks a
 * colleague, third-party or copy-link fragment by comparing the channel with string resources, and
 * passes those values to it as arguments. shouldLoadContent sets the action-bar title from the
 * same channel. Activity results are forwarded to the ShareManager singleton.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.process.share.fragment.BaseShareSendFragment;
import com.cybezo.process.share.fragment.ColleagueShareSendFragment;
import com.cybezo.process.share.fragment.CopyLinkShareSendFragment;
import com.cybezo.process.share.fragment.ThirdPartyShareSendFragment;
import com.cybezo.proya.R;
import com.cybezo.third.share.ShareManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ShareSendActivity extends BaseActionBarActivity {

    /**
     * The item being shared; it comes from the intent or, when a process is passed, from that
     * process's share link.
     */
    private BaseItem item;
    /**
     * Matched against localized string resources rather than a fixed key, so the caller must pass
     * the same resource text.
     */
    private String channel;
    /**
     * Either an existing share that is being edited or opened, or a default one built in onCreate.
     */
    private ShareProcess process;
    private ArrayList<User> selectedUsers;

    @Override
    public String getPageName() {
        return ShareSendActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        // An empty or missing channel returns false and sets no action bar.
        if (!TextUtils.isEmpty(channel)) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            if (channel.equals(getString(R.string.colleague))) {
                builder.title(getString(R.string.colleague));
            } else if (channel.equals(getString(R.string.wechat))) {
                builder.title(getString(R.string.share_to_qq_msg));
            } else if (channel.equals(getString(R.string.QQ))) {
                builder.title(getString(R.string.share_to_QQ));
            } else if (channel.equals(getString(R.string.dingding))) {
                builder.title(getString(R.string.share_to_Ding_Ding));
            } else if (channel.equals(getString(R.string.sms))) {
                builder.title(getString(R.string.share_to_sms));
            } else if (channel.equals(getString(R.string.email))) {
                builder.title(getString(R.string.share_to_email));
            } else if (channel.equals(getString(R.string.copy_url))) {
                builder.title(getString(R.string.copy_url));
            } else if (channel.equals(getString(R.string.edit_share_link))) {
                builder.title(channel);
            } else if (channel.equals(getString(R.string.open_share_link))) {
                builder.title(channel);
            }
            // A channel that matches none of the branches above leaves the title unset but still
            // gets the cancel button.
            builder.backText(getString(R.string.cancel));
            builder.backClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onBackPressed();
                }
            });
            getActionLayoutManager().setParams(builder.build());
            return true;
        }
        return false;
    }



    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the ShareManager singleton, whatever its request code.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            item = (BaseItem) getIntent().getSerializableExtra("item");

            channel = getIntent().getStringExtra("channel");
            process = (ShareProcess) getIntent().getSerializableExtra("process");

            // Without a process in the intent, a new default one is built. With one, the item is
            // taken from its share link so that item and process refer to the same item.
            if (process == null) {
                process = createDefaultProcess(item, channel);
            } else {
                item = process.share_link.item;
            }
            // Optional list of users chosen beforehand; it may be null.
            selectedUsers = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        } else {
            item = (BaseItem) savedInstanceState.getSerializable("item");
            channel = savedInstanceState.getString("channel");
            process = (ShareProcess) savedInstanceState.getSerializable("process");
            selectedUsers = (ArrayList<User>) savedInstanceState.getSerializable("selected_list");
        }
        // Each branch reuses a fragment already held by the manager when one is found, and
        // otherwise creates a new one.
        FragmentManager fm = getSupportFragmentManager();
        BaseShareSendFragment fragment = null;
        if (channel.equals(getString(R.string.colleague))) {
            fragment = (ColleagueShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ColleagueShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.wechat))
                || channel.equals(getString(R.string.QQ))
                || channel.equals(getString(R.string.dingding))
                || channel.equals(getString(R.string.sms))
                || channel.equals(getString(R.string.email))) {
            // All five third-party channels use the same fragment type.
            fragment = (ThirdPartyShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ThirdPartyShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.copy_url))) {
            fragment = (CopyLinkShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new CopyLinkShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.edit_share_link)) || channel.equals(getString(R.string.open_share_link))) {
            // Editing or opening an existing link picks the fragment by the link's access:
            // collaborators access gets the colleague fragment, and any other access gets the
            // third-party one.
            if (process.share_link.access.equals(Access.collaborators.getValue())) {//进入colleague
                fragment = (ColleagueShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ColleagueShareSendFragment();
                }
            } else {
                fragment = (ThirdPartyShareSendFragment) fm.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ThirdPartyShareSendFragment();
                }
            }
        }

        // A channel matching none of the branches leaves fragment null, and nothing is placed in
        // the container.
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putSerializable("item", item);
            args.putSerializable("process", process);
            args.putString("channel", channel);
            // Selected users are passed only when the list has entries, so a fragment sees either
            // a non-empty list or no key at all.
            if (selectedUsers != null && selectedUsers.size() > 0) {
                args.putSerializable("selected_list", selectedUsers);
            }
            fragment.setArguments(args);
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes whatever fragment the container holds and tags the new one with its
            // page title.
            ft.replace(R.id.container, fragment, fragment.getPageTitle());
            ft.commit();
        }
    }

    /**
     * Builds an unsaved share for the item using the enterprise defaults. Example: with a default
     * interval of 7 days, due_time and expired both get that deadline converted from milliseconds
     * to seconds.
     */
    private ShareProcess createDefaultProcess(BaseItem item, String channel) {
        ShareProcess shareProcess = new ShareProcess();
        shareProcess.description = "";
        shareProcess.share_link = new DataTypes.SharedLink();
        shareProcess.item = item;
        shareProcess.is_valid = true;
        shareProcess.share_link.item_version = 0;
        shareProcess.share_link.item = item;
        // Reads the item field, which onCreate passes in as the parameter, so both are the same
        // item. Company access replaces open access when the item disallows public share links.
        shareProcess.share_link.access = this.item.is_share_link_public_access_disabled()?Access.company.getValue():Access.open.getValue();
        shareProcess.share_link.disable_download = this.item.is_share_link_download_disabled();
        shareProcess.share_link.password_protected = false;
        shareProcess.share_link.password_is_plaintext = true;
        shareProcess.share_link.due_time = shareProcess.expired = Utils.getDeadlineAfterDays(AppDataCache.getUserInfo().getEnterprise().default_expiring_interval_days)/1000;

        // The colleague channel overrides the access chosen above with collaborators access.
        if (channel.equals(getString(R.string.colleague))) {
            shareProcess.share_link.access = Access.collaborators.getValue();
        }
        return shareProcess;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", item);
        outState.putSerializable("process", process);
        // The channel is saved with putSerializable and read back with getString; because it is a
        // String, it survives the round trip.
        outState.putSerializable("channel", channel);
        outState.putSerializable("selected_list", selectedUsers);
    }
}
