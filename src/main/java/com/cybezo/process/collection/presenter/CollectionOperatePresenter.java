/*
 * Runs the collection actions a page offers: a bottom share menu for a collection link, confirmed
 * removal of an actor, confirmed closing, and the requests that start or edit a collection. The
 * share path runs showSendCollectionMenu, then createShareDialog, then shareCollectionLink, which
 * picks a channel by the text of the clicked entry. Each network action follows the same steps:
 * showLoading under a string tag, enqueue a NetEngine request, then in the callback go through
 * runWhenStarted to dismiss the loading dialog by that same tag and either report to the
 * ICollectionOperateView or call handleFailed. Within each action the tag given to showLoading and
 * to LoadingBuilder.dismiss must stay identical.
 */
package com.cybezo.process.collection.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cybezo.CustomizedInfo;
import com.cybezo.api.ProcessApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.proya.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.third.share.ShareManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only own state is the view; every successful request reports back through it, while context,
 * activity and fragment manager come from the page held by the base class.
 */
public class CollectionOperatePresenter extends BaseEventPresenter {

    /**
     * Set once in the constructor and never reassigned; initiateCollection is the only method that
     * checks it for null before calling it.
     */
    ICollectionOperateView view;

    /**
     * The page goes to the base class, which the methods later reach as pageInterface or getPage()
     * for context, activity and fragment manager.
     */
    public CollectionOperatePresenter(@NonNull BasePageInterface pageInterface, ICollectionOperateView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * Builds, but does not show, the menu: a four-column grid of share entries under a centered
     * title, with a separate cancel item. The wechat, QQ and dingding entries appear only when
     * their CustomizedInfo flag is true, while SMS, email and copy-URL are always added, so the
     * grid holds three to six entries. The text of each entry is also the key that
     * shareCollectionLink matches on, so the two methods must use the same string resources.
     */
    private BottomSlidingNewDialog createShareDialog(final Context context) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // Adds 12dp of space above the grid and 15dp below it, converted to pixels for the
                // screen density.
                recyclerView.setPadding(0, SystemHelper.dipToPx(context, 12.0F), 0, SystemHelper.dipToPx(context, 15.0F));
            }

            @Override
            protected void setupAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
                // Group rows and grid cells share one click listener, so a click on either reaches
                // the same menu callback.
                MenuGroupItemDelegate menuTitleItemDelegate = new MenuGroupItemDelegate(context);
                menuTitleItemDelegate.setOnItemClickListener(clickListener);
                MenuGridItemDelegate itemDelegate = new MenuGridItemDelegate(context);
                itemDelegate.setOnItemClickListener(clickListener);
                adapter.addDelegate(menuTitleItemDelegate);
                adapter.addDelegate(itemDelegate);
                adapter.setGroupedItems(menuGroups);
            }
        };
        // One text color for every share entry; the title uses color_1 instead.
        int color = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> returnItems = new ArrayList<>();
        // The order of the adds sets the grid order, filled row by row across four columns; with
        // all three flags true, six entries give a full first row of four and two entries on the
        // second.
        if (CustomizedInfo.isDefaultEnabled()) {
            returnItems.add(new MenuItemBean(getString2(R.string.wechat)).setImageResNormal(R.drawable.send_wx).setTextColor(color));
        }
        if (CustomizedInfo.isLegacyMode()) {
            returnItems.add(new MenuItemBean(getString2(R.string.QQ)).setImageResNormal(R.drawable.send_qq).setTextColor(color));
        }
        if (CustomizedInfo.isExperimental()) {
            returnItems.add(new MenuItemBean(getString2(R.string.dingding)).setImageResNormal(R.drawable.send_dingding).setTextColor(color));
        }
        returnItems.add(new MenuItemBean(getString2(R.string.sms)).setImageResNormal(R.drawable.send_sms).setTextColor(color));
        returnItems.add(new MenuItemBean(getString2(R.string.email)).setImageResNormal(R.drawable.send_email).setTextColor(color));
        returnItems.add(new MenuItemBean(getString2(R.string.copy_url)).setImageResNormal(R.drawable.share_copy).setTextColor(color));
        binder.addItems(returnItems);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString2(R.string.cancel)));

        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString2(R.string.send_colleciton_link)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(context, R.color.color_1)).setTextSize(16));
        // The value from dpToPxRaw is cut to a whole pixel count by the int cast before it is used
        // as cancel padding.
        binder.setCancelPadding((int) SystemHelper.dpToPxRaw(context.getResources(), 1.0)).setTitleDividerVisible(false);
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Builds a fresh dialog on each call and sends whichever entry is tapped, together with
     * process, to shareCollectionLink. The dialog is shown on the page's activity under a fixed
     * tag.
     */
    public void showSendCollectionMenu(final CollectionProcess process) {
        BottomSlidingNewDialog dialog = createShareDialog(pageInterface.getContext());
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItemBean model, View v, int position) {
                shareCollectionLink(model, process);
            }
        });
        dialog.show(pageInterface.getBaseActivity(), "createSendCollectionChannelMenuDialog");
    }

    /**
     * Picks a channel by comparing the entry text with the same localized strings the menu was
     * built from; a text that matches no branch does nothing. The link is the configured
     * collection URL plus "/" plus process.code, so a base ending in "/c" and code "ab12" give a
     * link ending in "/c/ab12".
     */
    private void shareCollectionLink(MenuItemBean model, final CollectionProcess process) {
        BaseActivity activity = getPage().getBaseActivity();
        String tag = model.text;
        String url = ServiceConfig.getCollectionUrl() + "/" + process.code;
        // Only the wechat and QQ branches use this callback. On success the base handling runs
        // first, then a "sent" toast. Error codes 4 and 2 show the send-failed toast in place of
        // the base handling, and any other code goes to super.onError.
        ThirdPartyRedirect.CybezoShareCallback callback = new ThirdPartyRedirect.CybezoShareCallback(getContext2(), tag) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                MessageToast.showToastText(getContext2(), getString2(R.string.collection_send_success));
            }

            @Override
            public void onError(int error_code) {
                if ((error_code == 4) || (error_code == 2)) {
                    MessageToast.showToastText(getContext2(), getString2(R.string.collection_send_failed));
                } else {
                    super.onError(error_code);
                }
            }
        };
        if (getString2(R.string.wechat).equals(tag)) {
            // Each branch that hands the link to another app (wechat, SMS, QQ, email) first calls
            // skipLockOnce with this activity's class; the dingding and copy-URL branches do not.
            LockManager.getInstance().skipLockOnce(activity.getClass());
            // The inviter's name goes into the formatted invitation with a trailing space; the
            // email body below formats it without that space.
            ThirdPartyRedirect.shareProcessToWechat(activity, url, getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "), process, callback);
        } else if (getString2(R.string.sms).equals(tag)) {
            LockManager.getInstance().skipLockOnce(activity.getClass());
            // The SMS text is the invite string, the collection name in square brackets, the colon
            // string, then the URL, as in "…[Q3 reports]:" followed by the link.
            ThirdPartyRedirect.sendSms(getPage(), "", getString2(R.string.invite_you_to_join_collection) + "[" + process.name + "]" + getString2(R.string.colon) + url);
        } else if (getString2(R.string.QQ).equals(tag)) {
            LockManager.getInstance().skipLockOnce(activity.getClass());
            ThirdPartyRedirect.shareProcessToQq(activity, url, getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "), process, callback);
        } else if (getString2(R.string.email).equals(tag)) {
            // The subject holds only the invite text and the bracketed name; the body adds the
            // inviter's name in front and the colon and URL after.
            String subject = getString2(R.string.invite_you_to_join_collection) + "[" + process.name + "]";
            String content = getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName()) + "[" + process.name + "]" + getString2(R.string.colon) + url;
            LockManager.getInstance().skipLockOnce(activity.getClass());
            ThirdPartyRedirect.sendEmail(getPage(), "", subject, content);
        } else if (getString2(R.string.dingding).equals(tag)) {
            ThirdPartyRedirect.shareProcessToDingding(activity, url, getFormattedString(R.string.someone_invite_you_to_join_collection, process.user.getName() + " "), process, new ShareManager.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int error_code) {

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (getString2(R.string.copy_url).equals(tag)) {
            // Copies only the bare URL, with no invitation text, then confirms with a toast.
            ThirdPartyRedirect.copyToClipboard((Context) activity, url);
            MessageToast.showToastText(activity, getString2(R.string.share_link_cppy_to_clipboard));
        }
    }

    /**
     * Asks for confirmation, then deletes one actor from processId on the server. The explanatory
     * content appears only when isInitiator is true and is empty otherwise. Only the positive
     * button sends the request; any other button just closes the dialog.
     */
    public void removeActor(final long processId, final ProcessActor actor, boolean isInitiator) {
        SimpleDialogBuilder.builder()
                .setTitle(getString2(R.string.sure_to_remove_user_from_the_collection))
                .setContent(isInitiator ? getString2(R.string.info_of_remove_user_from_the_collection) : "")
                .setOkText(getString2(R.string.remove_user))
                .setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the click to VdsAgent before the dialog is dismissed and the
                        // button is checked.
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString2(R.string.loading), "deleteCollectionActor");
                            // The API takes an array of ids, so a one-element array removes
                            // exactly this actor.
                            long[] tempIds = {actor.id};
                            NetEngine.request(ProcessApi.deleteCollectionActors(processId, tempIds))
                                    .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                        @Override
                                        public void onSuccess(final DataTypes.SimpleResponse response) {
                                            // Loading is dismissed whether or not response.success
                                            // is true; a false response leaves the view unchanged
                                            // and shows no error.
                                            runWhenStarted(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "deleteCollectionActor");
                                                    if (response.success) {
                                                        view.onActorRemoved(actor);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(final Exception e) {
                                            runWhenStarted(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handleFailed(e, getString2(R.string.loading_failed), "deleteCollectionActor");
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                })
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "deleteCollectionActor");
    }


    /**
     * Asks for confirmation, then closes process on the server. The dialog is shown under the tag
     * "closeProcess", while loading uses "closeCollection", so the two do not interfere.
     */
    public void closeCollection(final CollectionProcess process) {
        SimpleDialogBuilder.builder().setTitle(getString2(R.string.sure_to_close_collection))
                .setOkText(getString2(R.string.stop_collection))
                .setCancelText(getString2(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString2(R.string.loading), "closeCollection");
                            NetEngine.request(ProcessApi.closeCollection(process)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.SimpleResponse response) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (response.success) {
                                                // Changes the caller's own object, so the view and
                                                // anyone else holding this process see it as closed.
                                                process.is_closed = true;
                                                view.onCollectionClosed(process);
                                            }
                                            // Runs after the view update and also when success is
                                            // false, so the loading dialog never outlives the
                                            // response.
                                            LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "closeCollection");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final Exception e) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleFailed(e, getString2(R.string.loading_failed), "closeCollection");
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "closeProcess");
    }

    /**
     * Sends a new collection with the chosen actor and item ids. There is no confirmation step, so
     * loading appears at once. The send event is tracked before the request is sent, so failed
     * attempts are counted too. On success the view gets response.process from the server, not
     * initProcess.
     */
    public void initiateCollection(CollectionProcess initProcess, long[] actor_ids, long[] item_ids) {
        showLoading(getString2(R.string.loading), "initiateCollection");
        AnalysisManager.trackEvent(getContext2(), EventType.Send_Request_Send_Collection);
        NetEngine.request(ProcessApi.initiateCollection(initProcess, actor_ids, item_ids))
                .enqueue(new NetCallBack<DataTypes.InitiateCollectionResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.InitiateCollectionResponse response) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                // When view is null the callback is skipped, but loading is still
                                // dismissed on the next line.
                                if (view != null) {
                                    view.onCollectionInitiated(response.process);
                                }
                                LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "initiateCollection");
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                handleFailed(e, getString2(R.string.loading_failed), "initiateCollection");
                            }
                        });
                    }
                });
    }

    /**
     * Sends actor_ids to add, deleted_ids to remove, and item_ids. On success the view gets the
     * server's lists of added and deleted actors and the updated process, and loading is dismissed
     * after the view callback returns.
     */
    public void editCollection(CollectionProcess process, long[] actor_ids, long[] deleted_ids, long[] item_ids) {
        showLoading(getString2(R.string.loading), "editCollection");
        NetEngine.request(ProcessApi.editCollection(process, actor_ids, deleted_ids, item_ids))
                .enqueue(new NetCallBack<DataTypes.EditCollectionResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.EditCollectionResponse response) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                view.onCollectionEdited(response.add_actors, response.delete_actors, response.process);
                                LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), "editCollection");
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                handleFailed(e, getString2(R.string.loading_failed), "editCollection");
                            }
                        });
                    }
                });
    }

    /**
     * Shared failure path for every request in this class: dismisses the loading dialog registered
     * under tag, then shows e through showError.
     */
    private void handleFailed(Exception e, String message, String tag) {
        LoadingBuilder.dismiss(pageInterface.getSupportFragmentManager(), tag);
        showError(e);
    }
}
