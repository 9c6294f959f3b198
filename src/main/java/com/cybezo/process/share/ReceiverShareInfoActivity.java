/*
 * Shows a share link's details to the person who received it and lets them view, save or open the
 * shared item. onCreate turns back users who must log in, takes the link's unique name from the
 * intent or from an attached message, wires the view holder's buttons and asks ShareInfoPresenter
 * to load the link with an empty password. The presenter answers through onShareInfoLoaded, which
 * stores the ShareProcess that every button handler later reads; errors go to handleException,
 * which picks the password, invalid-link or back-out path. Share-link headers are added just
 * before opening an item whose link carries a verification code, and removed on resume and
 * destroy.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager.Params;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.Message.ShareItemBundle;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.ReceiverShareInfoViewHolder;
import com.cybezo.proya.R;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

@Route(path = "/share/activity/ReceiverShareInfoActivity")
public class ReceiverShareInfoActivity extends BaseActionBarActivity implements IShareInfoView {

    /**
     * Created in onCreate after the content view is set; every view change in this class goes
     * through it.
     */
    ReceiverShareInfoViewHolder viewHolder;
    ShareInfoPresenter presenter;
    /**
     * Optional intent extra; only used to recover the unique name when the "unique_name" extra is
     * empty.
     */
    private Message message;
    /**
     * Null until the first onShareInfoLoaded call; the button handlers read share_link from it.
     */
    ShareProcess shareProcess;
    /**
     * Kept for the pull-to-refresh and password-confirm reloads, which both call the presenter
     * with it.
     */
    String uniqueName;
    private CustomRefreshLayout refreshLayout;

    @Override
    public String getPageName() {
        return ReceiverShareInfoActivity.class.getSimpleName();
    }

    /**
     * Adds the share-link headers with the link's unique name and verification code when subscribe
     * is true, removes them otherwise; does nothing until a ShareProcess with a share_link has
     * been loaded.
     */
    private void updateSocketSubscription(boolean subscribe) {
        if (shareProcess != null && shareProcess.share_link != null) {
            if (subscribe) {
                NetUtils.addShareLinkHeaders(shareProcess.share_link.unique_name, shareProcess.share_link.share_link_verification_code);
            } else {
                NetUtils.removeShareLinkHeaders();
            }
        }
    }

    @Override
    public void onShareInfoLoaded(ShareProcess shareProcess, boolean canSaveFileTo, boolean canRequestOnline,
                                  NetworkException e) {
        // A load can finish after the screen is gone; the result is dropped so no view is touched.
        if (!AppStateManager.isActivityAlive(this)) {
            return;
        }
        // Stored before the error check so handleException's not-found and accessible branches
        // bind the latest share data.
        this.shareProcess = shareProcess;
        if (e != null) {
            handleException(e);
            return;
        }
        this.shareProcess = shareProcess;
        viewHolder.bindShareInfo(shareProcess);
        viewHolder.bindLinkState(shareProcess);
        viewHolder.setSaveFileVisible(canSaveFileTo);
        viewHolder.setInCollabVisible(canRequestOnline);
        viewHolder.showShareInfoArea();
        // Only the success path stops the refresh spinner here.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onActorsLoaded(List<ProcessActor> list, List<ProcessActor> list1) {

    }

    @Override
    public boolean handleException(Throwable e) {
        // Every branch below returns true, so the error is always reported as handled to the
        // caller.
        NetExcep type = ExpectedExceptionHandler.getNetExceptionType(e);
        if (NetExcep.share_link_password_required.equals(type)) {
            // The two password cases post their view changes to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showPasswordPanel();
                }
            });
            return true;
        } else if (NetExcep.share_link_invalid_password.equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showPasswordPanel();
                    viewHolder.showWrongPassword();
                }
            });
            return true;
        } else if (NetExcep.share_link_not_found_or_deleted.equals(type)) {
            // A missing or deleted link still shows its info area, with the invalid panel on top.
            viewHolder.showShareInfoArea();
            viewHolder.bindShareInfo(shareProcess);
            viewHolder.showInvalidPanel();
            return true;
        } else if (NetExcep.item_is_accessable_without_shared.equals(type)) {
            // 用户拥有其权限
            if (AppStateManager.isActivityAlive(ReceiverShareInfoActivity.this)) {
                viewHolder.showShareInfoArea();
                viewHolder.bindShareInfo(shareProcess);
                viewHolder.bindLinkState(shareProcess);
            }
            return true;
        } else {
            // Other errors go to the base handler, whose runnable backs out through onBackPressed,
            // which here means returnToHome.
            super.handleException(e, new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().onBackPressed();
                }
            });
            return true;
        }
    }

    @Override
    public boolean shouldLoadContent() {
        // Sets the action bar title and a back button that uses this class's onBackPressed.
        Params.Builder builder = Params.builder();
        builder
                .title(getString(R.string.share_details))
                .backVisible(true)
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void onShareProcessUpdated(ShareProcess shareProcess) {

    }

    @Override
    public void finish() {
        // When MainActivity is not running, it is opened first so leaving this page does not close
        // the app's last screen; the exit animation runs after super.finish.
        if (!AppStateManager.isActivityRunning(MainActivity.class)) {
            CybezoRedirector.openMainActivity(this);
        }
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    /**
     * 部分情况下，此页面只需要finish即可
     */
    protected void returnToHome() {
        // This check uses isMainActivityRunning, while finish() makes its own check with
        // isActivityRunning(MainActivity.class) before opening it.
        if (!AppStateManager.isMainActivityRunning()) {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
            } else {
                // Logged-out users are sent to login with CLEAR_TOP and NEW_TASK, so it starts a
                // fresh task over any existing stack.
                ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            }
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        returnToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves for login when the user is logged out, or when MainActivity is not running and
        // keep-login is off.
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
            // super.finish() is called directly to skip this class's finish(), which would open
            // MainActivity over the login screen.
            super.finish();
            return;
        }
        setContentView(R.layout.activity_receiver_share_info);
        presenter = new ShareInfoPresenter(this, this);
        try {
            message = (Message) getIntent().getSerializableExtra("message");
            uniqueName = getIntent().getStringExtra("unique_name");
            // 未传入 unique name 时从消息内容中读取
            if (TextUtils.isEmpty(uniqueName) && message != null) {
                uniqueName = message.getMessageContent(ShareItemBundle.class).unique_name;
            }
        } catch (Exception e) {
            AppDebug.logError(getPageName(), "onCreate--occur--error", e);
            finish();
        }
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used; load-more is turned off.
        refreshLayout.setLoadEnable(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads with an empty password.
                presenter.loadShareLinkInfo(uniqueName, "");
            }
        });
        viewHolder = new ReceiverShareInfoViewHolder(this, findViewById(R.id.root));
        viewHolder.initPasswordPanel();
        viewHolder.setConfirmPwdListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = viewHolder.getPassword();
                // An empty password shows an error toast and sends no request.
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.please_enter_psw), ToastType.error);
                } else {
                    SystemHelper.hideSoftInput(v);
                    viewHolder.showLoading();
                    // The typed password is sent with the same unique name; a wrong one comes back
                    // through handleException as share_link_invalid_password.
                    presenter.loadShareLinkInfo(uniqueName, pwd);
                }
            }
        });
        viewHolder.setViewFileListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataTypes.SharedLink shareLink = shareProcess.share_link;
                if (shareLink == null || shareLink.item == null) {
                    return;
                }
                // Headers are added only when the link has a verification code; otherwise any left
                // from before are removed before the item opens.
                if (TextUtils.isEmpty(shareLink.share_link_verification_code)) {
                    updateSocketSubscription(false);
                } else {
                    updateSocketSubscription(true);
                }
                // Files open in the simple browser; folders open as a no-permission folder located
                // by the shared FolderItem.
                if (!shareLink.item.isFolder()) {
                    CybezoRedirector.openSimpleBrowser(ReceiverShareInfoActivity.this, (FileItem) shareLink.item, null, -1);
                } else {
                    CybezoRedirector.openNoPermissionFolder(getBaseActivity(),
                            new SpaceLocation((FolderItem) shareLink.item));
                }
            }
        });
        viewHolder.setSaveFileListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same header rule as viewing: add them when a verification code exists, remove
                // them otherwise.
                updateSocketSubscription(TextUtils.isEmpty(shareProcess.share_link.share_link_verification_code) ? false : true);
                BaseItem item = shareProcess.share_link.item;
                ShareRedirectorPresenter.redirectToSaveItem(ReceiverShareInfoActivity.this, item);
            }
        });
        viewHolder.setInCollabListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online access uses the user's own rights, so share-link headers are removed
                // first.
                updateSocketSubscription(false);
                DataTypes.SharedLink shareLink = shareProcess.share_link;
                if (shareLink == null || shareLink.item == null) {
                    return;
                }
                if (!shareLink.item.isFolder()) {
                    // For files, fresh file info is fetched by id under a loading dialog tagged
                    // "loading_for_info"; both the success and error paths dismiss that tag.
                    final LoadingBuilder loadingDialog = LoadingBuilder.builder()
                            .setContent(getString(R.string.please_wait_with_ending)).build();
                    loadingDialog.show(getSupportFragmentManager(), "loading_for_info");
                    NetEngine.request(FileFolderApi.getFileInfo(shareLink.item.id))
                            .toObservable().observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<FileItem>() {
                                @Override
                                public void accept(FileItem fileItem) throws Exception {
                                    // Runs on the main thread before onNext, so the dialog is gone
                                    // before the browser opens.
                                    LoadingBuilder.dismiss(getSupportFragmentManager(), "loading_for_info");
                                }
                            })
                            .subscribe(new Observer<FileItem>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(FileItem value) {
                                    onFileLoaded(value);
                                }

                                private void onFileLoaded(FileItem fileItem) {
                                    CybezoRedirector.openSimpleBrowser(ReceiverShareInfoActivity.this, fileItem, null, -1);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    LoadingBuilder.dismiss(getSupportFragmentManager(), "loading_for_info");
                                    // Only NetworkException errors reach handleException; other
                                    // failures just close the dialog.
                                    if (throwable instanceof NetworkException) {
                                        handleException((NetworkException) throwable);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    // For folders no request is made: a new FolderItem carrying only the shared
                    // item's id and name is opened in the simple folder browser.
                    FolderItem folderItem = new FolderItem();
                    folderItem.id = shareLink.item.id;
                    folderItem.name = shareLink.item.name;
                    CybezoRedirector.openSimpleFolderBrowser(getContext(),
                            new SpaceLocation(folderItem), "");
                }

            }
        });
        viewHolder.setTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = AppDataCache.getUserInfo();
                // Opens the owner's contact only inside the same enterprise: owner id 12 and user
                // id 12 opens it; an owner id of 0 never does, even when the user's id is 0.
                if (shareProcess.share_link.owner.getEnterprise_id() > 0 &&
                        shareProcess.share_link.owner.getEnterprise_id() == userInfo.getEnterprise_id()) {
                    CybezoRedirector.openUserContact(ReceiverShareInfoActivity.this,
                            shareProcess.share_link.owner);
                }
            }
        });
        // First load with no password; a password-protected link then shows the password panel
        // through handleException.
        presenter.loadShareLinkInfo(uniqueName, "");
        viewHolder.showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any share-link headers left when the page goes away.
        updateSocketSubscription(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when coming back from a browser opened above, so headers added for that item
        // are removed once this page is shown again.
        updateSocketSubscription(false);
    }
}
