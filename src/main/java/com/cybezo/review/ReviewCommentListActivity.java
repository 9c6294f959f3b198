/*
 * Hosts the comment list for the review named in a message opened by route, and handles entry and
 * exit when the app's main screen may not be running. onCreate sends the user to login and stops
 * when there is no login or no session to reuse. Otherwise it reuses or creates the list fragment
 * from the message's review id and unread count. onPostCreate marks the message read when it had
 * unread items. Back navigation goes to the main screen, or to login, when the main screen is not
 * already running.
 */
package com.cybezo.review;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.net.NetworkManager;
import com.cybezo.proya.R;
import com.cybezo.service.msg.MsgService;
import com.galranex.SpeexManager;

/**
 * Description：审阅评论列表
 */
@Deprecated
@Route(
        path = "/review/activity/ReviewCommentListActivity"
)
public class ReviewCommentListActivity extends BaseActionBarActivity {

    private Message message;
    private ReviewCommentListFragment commentFragment;

    @Override
    public String getPageName() {
        return ReviewCommentListActivity.class.getSimpleName();
    }


    @Override
    public boolean shouldLoadContent() {
        // Hides the shared action bar entirely.
        getActionLayoutManager().getActionBarView().setVisibility(View.GONE);
        return false;
    }

    protected void exitToMainOrLogin() {
        // Any playback in SpeexManager is stopped before leaving, and in every branch the close
        // animation is applied after finish.
        SpeexManager.getInstance().stopPlaying();
        if (!AppStateManager.isMainActivityRunning()) {
            Postcard postCard;
            if (NetworkManager.isLoggedIn()) {
                postCard = ARouter.getInstance().build("/cybezo/activity/MainActivity");
            } else {
                postCard = ARouter.getInstance().build("/login/activity/UserLoginActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            postCard.navigation(this);
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        exitToMainOrLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Redirects when logged out, or when the screen is opened without the main screen running
        // and keep-login is disabled.
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(this);
            finish();
            return;
        }
        setContentView(R.layout.fragment_container);
        message = (Message) getIntent().getSerializableExtra("message");
        // After recreation the existing fragment is reused. A new one is created on first launch
        // or when none was restored, and in that case message must be present.
        if (savedInstanceState != null) {
            commentFragment = (ReviewCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (savedInstanceState == null || commentFragment == null) {
            commentFragment = new ReviewCommentListFragment();
            commentFragment.setArguments(ReviewCommentListFragment.newArguments(message.getReviewID(), message.getUnReadCount()));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, commentFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // message stays null when onCreate left early for login, so this check skips marking in
        // that case.
        if (message != null && message.getUnReadCount() > 0) {
            MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
            msgService.markAsRead(message.getId(), null);
        }
    }
}
