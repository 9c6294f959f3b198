/*
 * Drives the share screens by sending create, edit and close requests for a share link through
 * NetEngine. While each request runs it shows a loading dialog under a string tag, then passes the
 * returned ShareProcess to the IShareOperatorView. Every network callback wraps its UI work in
 * runWhenStarted, and both success and failure dismiss the loader under the same tag before
 * anything else happens. An existing link is sent out by shareToChannelWithCallback, which matches
 * the channel against localized resource strings. showShareMenu builds a bottom menu whose item
 * labels are those same strings and feeds them back in as the channel. onActivityResult hands
 * every result to ShareManager as well as to the base class.
 */
package com.cybezo.process.share.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cybezo.CustomizedInfo;
import com.cybezo.api.ApprovalApi;
import com.cybezo.api.ShareLinkApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.third.share.ShareManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ShareOperatorPresenter extends BaseEventPresenter {

    /**
     * Assigned once in the constructor; some callbacks below check it for null before use and
     * others call it directly.
     */
    IShareOperatorView view;

    public ShareOperatorPresenter(@NonNull BasePageInterface pageInterface, @NonNull IShareOperatorView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * Asks ApprovalApi for a share link tied to the review id. The tag "createShareProcess" passed
     * to showLoading must equal the one given to LoadingBuilder.dismiss in both callbacks, or the
     * loader cannot be found and stays on screen.
     */
    public void createShareLinkForApproval(long reviewId) {
        showLoading(getString2(R.string.loading), "createShareProcess");
        NetEngine.request(ApprovalApi.createShareLinkForApproval(reviewId)).enqueue(new NetCallBack<DataTypes.ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(final DataTypes.ShareProcessInfoResponse response) {
                // The UI work goes through runWhenStarted instead of running directly inside the
                // network callback.
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        if (view != null)
                            view.showShareProcess(response.process);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        showError(e);
                    }
                });
            }
        });
    }

    /**
     * Sends an edit with all three actor arrays null, which ends in editShareProcess with async
     * false and a showSharePermission call on success.
     */
    public void updateShareProcess(ShareProcess process) {
        updateShareActors(process, null, null, null);
    }

    /**
     * Delegates to createApprovalShare with null add and remove arrays. The request therefore goes
     * through ApprovalApi.createShareProcess, shows no loader, and ends in view.showLoadingState
     * rather than showShareProcess.
     */
    public void createShareLink(ShareProcess process, boolean anonymous) {
        createApprovalShare(process, null, null, anonymous);
    }

    /**
     * Creates the link through ShareLinkApi; null actor arrays mean no actor changes. The
     * analytics event is recorded before the request is queued, so it counts attempts whether or
     * not the server succeeds.
     */
    public void createShareLinkWithActors(ShareProcess process, long[] added_actors, long[] removed_actors, boolean anonymous) {
        showLoading(getString2(R.string.loading), "createShareProcess");
        AnalysisManager.trackEvent(getContext2(), EventType.Send_Request_ShareColleagues);
        NetEngine.request(ShareLinkApi.createShareLink(process, added_actors,
                removed_actors, anonymous)).enqueue(new NetCallBack<DataTypes.ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(final DataTypes.ShareProcessInfoResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        if (view != null)
                            view.showShareProcess(response.process);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "createShareProcess");
                        showError(e);
                    }
                });
            }
        });
    }

    /**
     * Same as editShareProcess with async fixed to false.
     */
    public void updateShareActors(final ShareProcess process, long[] added_actor_id_list, long[] removed_actor_id_list,
                                  long[] updated_actor_list) {
        editShareProcess(process, added_actor_id_list, removed_actor_id_list, updated_actor_list, false);
    }

    /**
     * Uses its own loader tag, "editShareProcess", so it does not clash with a create loader. On
     * success, the server's add_actors, delete_actors and process are handed to
     * showSharePermission. On failure, the loader is removed and the exception shown.
     */
    public void editShareProcess(final ShareProcess process, long[] added_actor_id_list, long[] removed_actor_id_list,
                                 long[] updated_actor_list, boolean async) {
        showLoading(getString2(R.string.loading), "editShareProcess");
        NetEngine.request(ShareLinkApi.updateShareLink(process, added_actor_id_list, removed_actor_id_list, updated_actor_list, async)).enqueue(new NetCallBack<DataTypes.EditShareProcessResponse>() {
            @Override
            public void onSuccess(final DataTypes.EditShareProcessResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editShareProcess");
                        view.showSharePermission(response.add_actors, response.delete_actors, response.process);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editShareProcess");
                        showError(e);
                    }
                });
            }
        });
    }

    /**
     * The supplied callback keeps the base CybezoShareCallback behaviour and adds a success toast.
     * Only the wechat, QQ and dingding branches pass a callback on, so only those channels can
     * show the toast.
     */
    public void shareToChannel(String channel, ShareProcess process) {
        shareToChannelWithCallback(channel, process, new ThirdPartyRedirect.CybezoShareCallback(getContext2(), channel) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                MessageToast.showToastText(ShareOperatorPresenter.this.getContext2(), ShareOperatorPresenter.this.getString2(R.string.share_success));
            }
        });
    }

    public void shareToChannelWithCallback(String channel, ShareProcess process, ShareManager.Callback callback) {
        // Requires process.share_link and its item to be non-null. TextUtils.isEmpty covers both
        // null and "" for customized_page_title. In either case the description falls back to
        // share_by formatted with the app_name string.
        DataTypes.SharedLink link = process.share_link;
        String userName = AppDataCache.getUserInfo().getName();
        String share_url = link.getUrl(ServiceConfig.getShareUrl());
        String shareDescription = TextUtils.isEmpty(link.customized_page_title) ? getFormattedString(R.string.share_by, getString2(R.string.app_name))
                : link.customized_page_title;
        // The channel is matched by string equality against localized resources, so callers must
        // pass getString2 of one of these ids exactly. Any other value falls through every branch
        // and does nothing.
        if (getString2(R.string.wechat).equals(channel)) {
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareWX);
            // Each branch that hands off through ThirdPartyRedirect to share or send first calls
            // skipLockOnce, keyed by the current activity's class. The copy_url branch calls
            // copyToClipboard instead and does not call it.
            LockManager.getInstance().skipLockOnce(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToWechat(getPage().getBaseActivity(), share_url, shareDescription, link.item, callback);
        } else if (getString2(R.string.sms).equals(channel)) {
            LockManager.getInstance().skipLockOnce(getPage().getBaseActivity().getClass());
            // The recipient is empty. The body is the folder or file wording (chosen by
            // item.isFolder() and formatted with userName), then the colon string, then share_url.
            ThirdPartyRedirect.sendSms(getPage().getBaseActivity(), "", (link.item.isFolder() ? getFormattedString(R.string.someone_share_folder_to_you, userName)
                    : getFormattedString(R.string.someone_share_file_to_you, userName))
                    + getString2(R.string.colon) + share_url);
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareSms);

        } else if (getString2(R.string.QQ).equals(channel)) {
            LockManager.getInstance().skipLockOnce(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToQq(getPage().getBaseActivity(), share_url, shareDescription, link.item, callback);
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareQQ);

        } else if (getString2(R.string.email).equals(channel)) {
            // The subject uses the same folder or file wording as SMS. The body is
            // shareDescription followed directly by share_url, with no separator between them.
            String title = link.item.isFolder() ?
                    getFormattedString(R.string.someone_share_folder_to_you, userName)
                    : getFormattedString(R.string.someone_share_file_to_you, userName);
            String extra = shareDescription + share_url;
            LockManager.getInstance().skipLockOnce(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.sendEmail(getPage().getBaseActivity(), "", title, extra);
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareEmail);
        } else if (getString2(R.string.dingding).equals(channel)) {
            LockManager.getInstance().skipLockOnce(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToDingding(getPage().getBaseActivity(), share_url, shareDescription, link.item, callback);
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareDingDing);
        } else if (getString2(R.string.copy_url).equals(channel)) {
            // Copying only places the URL on the clipboard and shows a toast; the callback is
            // never invoked on this path.
            ThirdPartyRedirect.copyToClipboard(getPage().getBaseActivity(), share_url);
            MessageToast.showToastText(getPage().getBaseActivity(), getString2(R.string.share_link_cppy_to_clipboard));
            AnalysisManager.trackEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareCopyurl);
        }
    }


    /**
     * Only the positive button sends ShareLinkApi.closeShareLink. Any other button just dismisses
     * the dialog, because it is dismissed before the check.
     */
    public void confirmCloseShare(final ShareProcess process) {
        SimpleDialogBuilder.builder().setTitle(getString2(R.string.are_you_sure_to_close_share))
                .setContent(getString2(R.string.people_reveived_share_could_not_view_file_any_more))
                .setOkText(getString2(R.string.close_share_link)).setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString2(R.string.loading), "closeShareProcess");
                            NetEngine.request(ShareLinkApi.closeShareLink(process)).enqueue(new NetCallBack<DataTypes.EditShareProcessResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.EditShareProcessResponse response) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeShareProcess");
                                            // The process is marked closed only when the server
                                            // reports success. A response with success false
                                            // dismisses the loader and shows nothing further.
                                            if (response.success) {
                                                // Mutates the caller's ShareProcess in place, so
                                                // every holder of that object sees is_closed true
                                                // before showShareError receives it.
                                                process.is_closed = true;
                                                view.showShareError(process);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final Exception e) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeShareProcess");
                                            showError(e);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "closeShareProcess");
    }


    /**
     * Same as createShareLinkWithActors with no actor changes.
     */
    public void createShareLinkQuick(ShareProcess process, boolean anonymous) {
        createShareLinkWithActors(process, null, null, anonymous);
    }

    /**
     * No loader is shown here and the response body is ignored. Success only switches the view
     * into its loading state, and failure shows the error.
     */
    public void createApprovalShare(final ShareProcess oldProcess, final long[] addMember, final long[] removeMember, boolean anonymous) {
        NetEngine.request(ApprovalApi.createShareProcess(oldProcess, addMember, removeMember, anonymous)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(final DataTypes.SimpleResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) view.showLoadingState();
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        showError(e);
                    }
                });
            }
        });
    }

    /**
     * Static, so it needs only a Context and no presenter. Items go into a 4-column grid in a
     * fixed order: colleague if showColleague is set, then the three CustomizedInfo-gated entries,
     * then sms, email and copy_url, which are always added. For example, with showColleague false
     * and all three flags false the grid holds 3 items.
     */
    public static BottomSlidingNewDialog createShareMenuDialog(final Context context, boolean showColleague) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView rv) {
                rv.setLayoutManager(new GridLayoutManager(context, 4));
                // Left, top and right padding are 12dp and bottom padding is 15dp, each converted
                // to pixels for the device density.
                rv.setPadding(SystemHelper.dipToPx(context, 12.0F), SystemHelper.dipToPx(context, 12.0F), SystemHelper.dipToPx(context, 12.0F), SystemHelper.dipToPx(context, 15.0F));
            }

            @Override
            protected void setupAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> listener) {
                MenuGroupItemDelegate groupDelegate = new MenuGroupItemDelegate(context);
                groupDelegate.setOnItemClickListener(listener);
                MenuGridItemDelegate delegate = new MenuGridItemDelegate(context);
                delegate.setOnItemClickListener(listener);
                adapter.addDelegate(groupDelegate);
                adapter.addDelegate(delegate);
                adapter.setGroupedItems(menuGroups);
            }
        };
        int textColor = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();
        // 需要时才显示发送“给同事”按钮.
        if (showColleague) {
            // The label text doubles as the identifier: showShareMenu matches item.text against
            // getString2 results. The label and the channel string must therefore come from the
            // same resource.
            items.add(new MenuItemBean((context.getString(R.string.colleague))).setImageResNormal(R.drawable.send_colleague).setTextColor(textColor));
        }

        // 是否配置了了微信
        if (CustomizedInfo.isDefaultEnabled())
            items.add(new MenuItemBean((context.getString(R.string.wechat))).setImageResNormal(R.drawable.send_wx).setTextColor(textColor));
        // 是否配置啦QQ
        if (CustomizedInfo.isLegacyMode())
            items.add(new MenuItemBean(context.getString(R.string.QQ)).setImageResNormal(R.drawable.send_qq).setTextColor(textColor));

        // 是否启用钉钉
        if (CustomizedInfo.isExperimental())
            items.add(new MenuItemBean(context.getString(R.string.dingding)).setImageResNormal(R.drawable.send_dingding).setTextColor(textColor));

        items.add(new MenuItemBean(context.getString(R.string.sms)).setImageResNormal(R.drawable.send_sms).setTextColor(textColor));
        items.add(new MenuItemBean(context.getString(R.string.email)).setImageResNormal(R.drawable.send_email).setTextColor(textColor));
        items.add(new MenuItemBean(context.getString(R.string.copy_url)).setImageResNormal(R.drawable.share_copy).setTextColor(textColor));

        binder.addItems(items);
        // Marked MenuType.cancel so that showShareMenu can return early on it before any text
        // matching.
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(context.getString(R.string.cancel)));
        binder.setCancelDividerVisible(true).setCancelPadding(0).setTitleDividerVisible(false);
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }


    public void showShareMenu(final ShareProcess share) {
        // showColleague is false here, so only channel items and cancel can be clicked. The dialog
        // is dismissed before any branch runs.
        final BottomSlidingNewDialog dialog = createShareMenuDialog(pageInterface.getContext(), false);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                dialog.dismiss();
                if (item.type == MenuItemBean.MenuType.cancel) {
                    return;
                }
                String text = item.text;
                // Each matched label is passed on as the identical resource string, so
                // shareToChannel's own comparisons succeed. Text matching none of these branches
                // is ignored.
                if (getString2(R.string.email).equals(text)) {
                    shareToChannel(getString2(R.string.email), share);
                } else if (getString2(R.string.sms).equals(text)) {
                    shareToChannel(getString2(R.string.sms), share);
                } else if (getString2(R.string.copy_url).equals(text)) {
                    shareToChannel(getString2(R.string.copy_url), share);
                } else if (getString2(R.string.wechat).equals(text)) {
                    shareToChannel(getString2(R.string.wechat), share);
                } else if (getString2(R.string.QQ).equals(text)) {
                    shareToChannel(getString2(R.string.QQ), share);
                } else if (getString2(R.string.dingding).equals(text)) {
                    shareToChannel(getString2(R.string.dingding), share);
                }
            }
        });
        dialog.show(pageInterface.getBaseActivity(), "sendShareLink");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class result is returned unchanged. ShareManager receives every result
        // regardless of the request code or of what the base class returned.
        boolean flag = super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        return flag;
    }
}
