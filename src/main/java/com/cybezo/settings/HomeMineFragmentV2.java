/*
 * A "Mine" tab screen that shows the signed-in user's name, login, avatar and storage use, plus a
 * badge counting pending upload and offline transfers. Cached contact data from SettingProvider is
 * drawn first; on the first load, GetUserAccountTask fetches the account from the server, caches
 * it and redraws on the UI thread. Queue listeners are registered under the page title in onCreate
 * and removed under the same key in onDestroy, so that title must stay stable. Rows in the layout
 * open the user detail, contacts, transfer list, settings and about pages.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineQueueListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.io.upload.UploadQueueListener;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.service.msg.MsgService;
import com.cybezo.widget.view.BadgeView;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class HomeMineFragmentV2 extends BaseFragment {

    @ViewBind(id = R.id.user_info_area)
    private View userInfoArea;
    @ViewBind(id = R.id.lin_contacts)
    private View areaContactItem;
    @ViewBind(id = R.id.lin_transport)
    private View areaTransport;
    @ViewBind(id = R.id.lin_setting)
    private View areaSetting;
    @ViewBind(id = R.id.lin_about)
    private View areaAbout;
    @ViewBind(id = R.id.server_space)
    private TextView spaceText;
    @ViewBind(id = R.id.space_progress)
    private ProgressBar spaceProgress;
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.space_area)
    private View spaceArea;
    @ViewBind(id = R.id.icon_area)
    private CircleHeadView headView;
    @ViewBind(id = R.id.info)
    private TextView account;

    @ViewBind(id = R.id.area_contact)
    private View areaContact;
    @ViewBind(id = R.id.contacts_title, text = R.string.Contacts)
    private TextView contacts_title;

    @ViewBind(id = R.id.view_download_item)
    private View transportTag;
    /**
     * Created in createView against the bound transportTag view, so it stays null until the view
     * exists; refreshBadgeDelayed checks for that.
     */
    BadgeView badgeView;

    public HomeMineFragmentV2() {

    }

    /**
     * Both listeners ignore the counts they receive and schedule a full recount from the helper
     * singletons instead.
     */
    private UploadQueueListener uploadListener = new UploadQueueListener() {
        @Override
        public void onQueueChanged(int uploading, int off, int pause) {
            refreshBadgeDelayed();
        }
    };
    private OfflineQueueListener offlineListener = new OfflineQueueListener() {
        @Override
        public void onQueueChanged(int count, int size) {
            refreshBadgeDelayed();
        }
    };

    /**
     * Runs 100 ms later and adds active and waiting counts from both the upload and offline
     * helpers, so a badge of 3 could be 1 uploading plus 2 waiting offline items; at zero the
     * badge is hidden.
     */
    final void refreshBadgeDelayed(){
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                int total = UploadHelper.instance.getActiveCount() + UploadHelper.instance.getWaitingCount() + OfflineHelper.instance.getWaitingCount() + OfflineHelper.instance.getActiveCount();
                if (badgeView != null) {
                    if (total > 0) {
                        badgeView.setText(String.valueOf(total));
                        badgeView.show();
                    } else {
                        badgeView.hide();
                    }
                }
            }
        }, 100L);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        AppDebug.debug(getPageTitle(), " ================================>>>> onCreateView");
        // The layout is inflated without a parent, so no layout params come from the container and
        // they are set here to fill it.
        View rootView = inflater.inflate(R.layout.layout_mine, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Views must be bound before the badge is built on transportTag and before bindUserInfo
        // writes to the text views.
        ViewBinder.bind(this, rootView);
        badgeView = new BadgeView(inflater.getContext(), transportTag);
        badgeView.hide();
        bindUserInfo();
        bindClickListeners();
        return rootView;
    }

    /**
     * Does nothing when no cached contact exists, leaving the layout's default text in place.
     */
    void bindUserInfo() {
        UserInfo userInfo = SettingProvider.getContact(getActivity());
        if (userInfo == null) {
            return;
        }
        name.setText(userInfo.getName());
        account.setText(userInfo.getLogin());
        UserItemHolderTools.setCircleHeadUserChecked(headView, userInfo, false);
        long space_total = 0;
        try {
            // A blank or non-numeric total leaves space_total at 0, which keeps the space area
            // visible and takes the zero-progress branch below.
            space_total = Long.valueOf(userInfo.getSpace_total());
        } catch (NumberFormatException e) {
        }
        // A total of -1 or a closed personal space hides the whole storage area.
        if (space_total == -1 || userInfo.is_personal_space_closed()) {
            spaceArea.setVisibility(View.GONE);
        } else {
            spaceArea.setVisibility(View.VISIBLE);
            String usedStr;
            if (Long.valueOf(userInfo.getSpace_used()) > 0) {
                usedStr = Utils.formatSizeString(userInfo.getSpace_used(), getString(R.string.no_limited));
            } else {
                usedStr = "0 B";
            }
            // Shows text like "used/total", with the used part coloured in the app theme colour.
            String sizeText = usedStr + "/" + Utils.formatSizeString(userInfo.getSpace_total(), getString(R.string.no_limited));
            spaceText.setText(SpannableHelper.highlight(sizeText, usedStr, ContextCompat.getColor(getActivity(), R.color.application_theme_color)));

            if (space_total > 0) {
                // Integer percentage: 512 bytes used of 100000 gives 51200 / 100000 = 0, which the
                // next check raises to 1 so any real use shows on the bar.
                int progress = (int) (Long.valueOf(userInfo.getSpace_used()) * 100 / space_total);
                if (progress <= 0 && Long.valueOf(userInfo.getSpace_used()) > 0) {
                    progress = 1;
                }
                spaceProgress.setProgress(progress);
            } else {
                spaceProgress.setProgress(0);
            }
        }
        areaContact.setVisibility(userInfo.isHideContact() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManager) {
        super.onActionLayoutCreated(layoutManager);
        if (layoutManager != null) {
            ActionLayoutManager.Params param = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.mine))
                    .backVisible(false)
                    .build();

            layoutManager.setParams(param);
        }

    }

    @Override
    public void onLoadData(boolean isInit, Bundle bundle) {
        super.onLoadData(isInit, bundle);
        if (isInit) {
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
        bindUserInfo();
        refreshBadgeDelayed();
    }

    @Override
    public boolean handleException(Throwable e) {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        return super.handleException(e);
    }

    /**
     * Runs fetchUserInfo through the task executor and passes its result to onResult, then
     * onUserInfoLoaded; a failed request yields null, which onUserInfoLoaded ignores.
     */
    class GetUserAccountTask extends BaseProcessable {
        HomeMineFragmentV2 fragment;


        public GetUserAccountTask(HomeMineFragmentV2 fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected Object process(ProcessParam processParam) {
            return fetchUserInfo(processParam);
        }

        protected void onUserInfoLoaded(ProcessParam processParam, UserInfo result){
            if (result != null) {
                //更新用户信息到DataCache账号里
                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl")
                        .navigation();
                msgService.setUnreadCount(result.getUnread_message_count());

                // The cache is written only while the fragment is attached to an activity.
                if (fragment.getActivity() != null) {
                    AppDataCache.setUserInfo(result);
                }
                // bindUserInfo touches views, so it is posted to the UI thread and skipped once
                // the activity is gone.
                if (fragment.isActivityAlive()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.bindUserInfo();
                        }
                    });
                }
            }
        }

        @Override
        protected void onResult(ProcessParam processParam, Object result) {
            onUserInfoLoaded(processParam, (UserInfo) result);
        }
        protected UserInfo fetchUserInfo(ProcessParam processParam){
            try {
                // Any request failure goes to the fragment's handleException, which also dismisses
                // the loading dialog, and the task reports null.
                return NetEngine.request(UserApi.getAccountInfo()).execute();

            } catch (Exception e) {
                fragment.handleException(e);
                return null;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return HomeMineFragmentV2.class.getSimpleName();
    }

    void bindClickListeners() {
        userInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SettingProvider.getContact(getActivity());
                // With no cached contact, the account is fetched first when the network is up and
                // no loading dialog is already showing.
                if (userInfo == null) {
                    // fetch the account from the server while a loading dialog is shown
                    if (SystemHelper.isNetworkAvailable(getActivity()) && !LoadingBuilder.isShown(getSupportFragmentManager())) {
                        LoadingBuilder.builder()
                                .setContent(getString(R.string.getting_user_info))
                                .build()
                                .show(getSupportFragmentManager());
                        // This subclass keeps the base caching and redraw, then closes the dialog
                        // and opens the detail page with the fetched info.
                        TaskBuilder.getInstance().execute(new GetUserAccountTask(HomeMineFragmentV2.this) {

                            @Override
                            protected void onUserInfoLoaded(ProcessParam processParam, @NonNull UserInfo info) {
                                super.onUserInfoLoaded(processParam, info);
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                CybezoRedirector.openMyUserDetail(fragment, info, true);
                            }
                        });
                    } else {
                        // Offline, or while a loading dialog is already up, the detail page opens
                        // with whatever the provider returns now.
                        CybezoRedirector.openMyUserDetail(HomeMineFragmentV2.this, SettingProvider.getContact(getActivity()), true);
                    }

                } else {
                    CybezoRedirector.openMyUserDetail(HomeMineFragmentV2.this, userInfo, true);
                }

            }
        });
        areaContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openHomeContact(HomeMineFragmentV2.this);
            }
        });
        areaTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openTransportList(HomeMineFragmentV2.this, true);
                AnalysisManager.trackEvent(getContext(), EventType.Click_Goto_TransportList);
            }
        });
        areaSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openSetting(getActivity());
            }
        });
        areaAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openAbout(getActivity());
            }
        });
    }

    /*
     *  是否采用ActionBar方式，true＝采用actionbar，false＝不采用actionbar.
     */
    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is keyed by the page title; onDestroy removes by the same key, so both
        // calls must use one value.
        UploadHelper.instance.addQueueListener(getPageTitle(), uploadListener);
        OfflineHelper.instance.addQueueListener(getPageTitle(), offlineListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadHelper.instance.removeQueueListener(getPageTitle());
        OfflineHelper.instance.removeQueueListener(getPageTitle());
    }
}
