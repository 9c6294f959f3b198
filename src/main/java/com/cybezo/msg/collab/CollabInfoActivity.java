/*
 * Shows a single collaboration invitation that arrives as a serialized Message in the "message"
 * intent extra. onCreate checks the login state, reads the message, and asks
 * CollabMessageListPresenter for the first page of child messages. showMessages or appendMessages
 * then bind the first child through CollabInfoViewHolder and wire its button to open the folder or
 * join it. After a successful join, updateItem builds a FolderItem from the typed id and opens it,
 * and openFolder also reports the folder as recently used on a background thread. Back presses go
 * through exitActivity, which routes to the main screen or to login when the main activity is not
 * running.
 */
package com.cybezo.msg.collab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/msg/activity/CollabInfoActivity")
public class CollabInfoActivity extends BaseActionBarActivity implements ICollabMessageListView {
    /**
     * The invitation currently on screen; it is replaced every time showCollabItem runs.
     */
    Message.CollabItemBundle itemBundle;
    CollabMessageListPresenter presenter;
    CollabInfoViewHolder viewHolder;

    @Override
    public String getPageName() {
        return CollabInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_collab_info);
        // && binds tighter than ||, so login is shown when the user is logged out, or when the
        // main activity is not running and keep-login is off. For example, a logged-in user with
        // no main activity and keep-login false is still sent to login.
        if (!NetworkManager.isLoggedIn() || !AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState()) {
            ARouter.getInstance().build( "/login/activity/UserLoginActivity").withFlags(Intent
                    .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            finish();
        }
        // The extra must hold a Message. Its most recent message is cast to CollabItemBundle, and
        // that bundle's id is passed to loadFirstPage together with the message id.
        Message data = (Message) getIntent().getSerializableExtra("message");
        itemBundle = data.getMessageContent(Message.CollabItemBundle.class);
        presenter = new CollabMessageListPresenter(this, this);
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));
        long nonce = ((Message.CollabItemBundle) data.getMost_recent_message()).id;
        presenter.loadFirstPage(data.getId(), nonce);
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.collab_invite)).build());
        return true;
    }

    protected void exitActivity() {
        // If the main activity is already running, finishing is enough to return to it. Otherwise
        // the user goes to MainActivity when logged in, or to login with a new, cleared task.
        if (!AppStateManager.isMainActivityRunning()) {
            if (NetworkManager.isLoggedIn()) {
            ARouter.getInstance().build( "/cybezo/activity/MainActivity")
                        .navigation(this);
            } else {
                ARouter.getInstance().build( "/login/activity/UserLoginActivity").withFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            }
        }
        finish();
        // Called after finish so the slide-right exit animation replaces the default transition.
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void onLoadError() {
        // Presenter callbacks change views only through runOnUiThread, so the changes run on the
        // main thread whichever thread the callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContentPage(ContentPage.LOAD_FAIL);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.showContent();
            }
        });
    }

    private void showContentPage(ContentPage page) {
        // Only LOAD_FAIL is handled: it hides the loading view and appends a failure blank page to
        // root_view. Any other page value changes nothing.
        if (ContentPage.LOAD_FAIL.equals(page)) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.root_view)).addView(Blankpage.createBlankPage(this, R.drawable.vector_loading_fail, getString(R.string.loading_failed)));
        }
    }

    private void showCollabItem(final Message.CollabItemBundle itemBundle) {
        this.itemBundle = itemBundle;
        viewHolder.bindMessageBundle(this.itemBundle);
        // The listener checks the bundle given to this call: accepted > 0 opens the item, and any
        // other value asks the presenter to confirm the join.
        viewHolder.setOperateListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemBundle.accepted > 0) {
                    presenter.openCollabItem(itemBundle);
                } else {
                    presenter.confirmJoin(itemBundle);
                }
            }
        });
        // has_read == 0 marks an unread invitation. Only this invitation's id is sent, so binding
        // an already-read item sends no request.
        if (this.itemBundle.has_read == 0) {
            presenter.markAsRead(new long[]{this.itemBundle.id});
        }
    }

    @Override
    public void updateItem(Message.CollabItemBundle itemBundle) {
        showToast(getString(R.string.join_collab_success), ToastType.info);
        // The numeric id is the text after the first underscore, for example "x_123" gives "123".
        // With no underscore, indexOf returns -1 and the whole string is parsed. Long.valueOf
        // throws NumberFormatException if the text is not a number.
        String id = itemBundle.item_typed_id.substring(itemBundle.item_typed_id.indexOf("_") + 1);
        FolderItem item = new FolderItem();
        item.id = Long.valueOf(id);
        item.name = itemBundle.item_name;
        openFolder(item);
    }

    @Override
    public void showMessages(final DataTypes.CollabMsgBundle messageBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first child message is shown, so child_messages must hold at least one
                // entry.
                showCollabItem(messageBundle.child_messages.get(0));
            }
        });
    }

    @Override
    public void appendMessages(final DataTypes.CollabMsgBundle messageBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCollabItem(messageBundle.child_messages.get(0));
            }
        });
    }

    @Override
    public void openFolder(final FolderItem item) {
        // The folder list opens first. The mark-recent request then runs on Schedulers.io(), and
        // SimpleObserver receives its result, so navigation never waits for the request.
        IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
        service.gotoFolderList(this, new SpaceLocation(item), "");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    // execute() blocks, which is why it runs inside the Observable on the IO
                    // scheduler. Any exception reaches the observer as onError.
                    DataTypes.SimpleResponse re = NetEngine.request(CollabApi.markRecentCollabFolder(item.id)).execute();
                    e.onNext(re.success);
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<Boolean>());
    }

    @Override
    public void markMessagesAsRead(long... ids) {

    }

    @Override
    public void deleteMessages(long... ids) {
    }

}
