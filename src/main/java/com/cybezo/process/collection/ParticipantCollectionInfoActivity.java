/*
 * Shows a participant's view of one collection process in a single RecyclerView list: a header,
 * the participant's submitted items and any local uploads still in progress. onCreate takes the
 * process from saved state or the launching intent, or loads it through CollectionInfoPresenter
 * using the id carried by the message. The presenter then calls showProcess, which for a valid
 * process goes on to showActorItem. New files come from FileUploadPresenter in one of two ways:
 * local paths are queued on the shared CollectionUploadHelper singleton, and existing file ids are
 * submitted straight to the server and followed by a reload. Upload events arrive through a
 * listener registered under the page name and are moved onto the UI thread before they touch the
 * adapter.
 */
package com.cybezo.process.collection;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.ProcessApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.collection.adapter.ParticipantCollectionInfoAdapter;
import com.cybezo.process.collection.delegate.CollectionItemDelegate;
import com.cybezo.process.collection.delegate.CollectionUploadItemDelegate;
import com.cybezo.process.collection.delegate.ParticipantCollectInfoHeaderDelegate;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.process.collection.presenter.CollectionInfoPresenter;
import com.cybezo.process.collection.upload.CollectionUploadHelper;
import com.cybezo.process.collection.upload.CollectionUploadListener;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.proya.R;
import com.cybezo.service.msg.MsgService;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opened through ARouter at this path; callers pass either a serialized "collection" process or a
 * "message" whose content carries the process id.
 */
@Route(path = "/collection/activity/ParticipantCollectionInfoActivity")
public class ParticipantCollectionInfoActivity extends BaseActionBarActivity implements ICollectionInfoView {


    /**
     * Holds the current process; uploads, refreshes and saved state all read the process id from
     * adapter.getProcess().
     */
    ParticipantCollectionInfoAdapter adapter;
    private View loadingView;
    private Message message;
    /**
     * Set in onCreate before the upload listener is registered, because getPageName includes it
     * and that name is the listener key.
     */
    long collectionId;
    private CustomRefreshLayout refreshLayout;
    CollectionInfoPresenter presenter;
    private FileUploadPresenter uploadPresenter;
    /**
     * Non-null while showMessageDialog's dialog is on screen, so a second message is dropped
     * instead of stacking another dialog.
     */
    DialogFragment dialog;

    /**
     * Sorts upload records by added time in ascending order, so the oldest queued upload is listed
     * first.
     */
    Sort<CollectionUploadRecord> recordComparator = new Sort<CollectionUploadRecord>() {
        @Override
        public int compare(CollectionUploadRecord lhs, CollectionUploadRecord rhs) {
            return compareTime(lhs, rhs, Order.asc);
        }

        @Override
        protected long getTime(CollectionUploadRecord record) {
            return record.getAddedTime();
        }
    };

    /**
     * Each callback posts its work with runOnUiThread, so the adapter is only changed on the UI
     * thread.
     */
    private CollectionUploadListener uploadListener = new CollectionUploadListener() {
        @Override
        public void onEnqueued(final CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x1(ParticipantCollectionInfoActivity.this));
        }

        @Override
        public void onFailed(final CollectionUploadRecord uploadRecord, final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only network exceptions change the list. Access-denied and not-found both
                    // fall through to cancel every upload of this process; any other network error
                    // only refreshes that record's row and returns.
                    if (e instanceof NetworkException) {
                        if (((NetworkException) e).getExceptionType().equals(NetExcep.resource_access_denied)) {
                            // Read by handleException: once this is set, the next access-denied
                            // error from the presenter closes the page instead of showing another
                            // dialog.
                            accessDenied = true;
                        } else if (((NetworkException) e).getExceptionType().equals(NetExcep.resource_not_found)) {
                            //文件找不到
                        } else {
                            adapter.updateUploadRecord(uploadRecord);
                            return;
                        }
                        // The records the helper reports as cancelled are the ones removed from
                        // the list, so the rows match what was actually dropped from the queue.
                        List<CollectionUploadRecord> cancels = CollectionUploadHelper.INSTANCE.cancelByProcessId(collectionId);
                        adapter.removeUploadRecords(cancels);
                        showMessageDialog(getString(R.string.collection_is_invailed));
                    }


                }
            });
        }

        @Override
        public void onStateChanged(final CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x2(ParticipantCollectionInfoActivity.this, uploadRecord));
        }

        @Override
        public void onUpdated(final CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x2(ParticipantCollectionInfoActivity.this, uploadRecord));
        }

        @Override
        public void onPaused(final CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x2(ParticipantCollectionInfoActivity.this, uploadRecord));
        }

        @Override
        public void onCompleted(CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x6(ParticipantCollectionInfoActivity.this));
        }

        @Override
        public void onCanceled(final CollectionUploadRecord uploadRecord) {
            runOnUiThread(new ParticipantCollectionInfoActivityClosure2x7(ParticipantCollectionInfoActivity.this, uploadRecord));
        }
    };
    private View uploadButton;
    private TextView uploadTextView;
    /**
     * Cleared in showProcess each time a process loads successfully.
     */
    boolean accessDenied = false;

    @Override
    public String getPageName() {
        // Example: collectionId 42 gives "ParticipantCollectionInfoActivity_42". The same name is
        // used to add the upload listener and to remove it in onDestroy.
        return ParticipantCollectionInfoActivity.class.getSimpleName() + "_" + collectionId;
    }

    @Override
    public void showActorItems(int operator_id, List<DataTypes.ActorWithItems> actorWithItems) {
    }

    /**
     * Final step of a load. It merges the helper's local records for this process, sorted oldest
     * first, with the server's items, then ends the pull-to-refresh spinner, the loading dialog
     * and the inline loading view.
     */
    @Override
    public void showActorItem(DataTypes.ActorWithItems actorWithItem) {
        refreshLayout.setRefreshing(false);
        List<CollectionUploadRecord> records = CollectionUploadHelper.INSTANCE.getRecordsByProcessId(collectionId);
        Collections.sort(records, recordComparator);
        adapter.refreshUploadRecords(records, true);
        adapter.setItems(actorWithItem.process_items);
        LoadingBuilder.dismiss(getSupportFragmentManager());
        hideLoading();
    }


    /**
     * An invalid process ends every loading state here, because no item load follows it. A valid
     * process chains to loadFirstActorItem, which ends in showActorItem. The upload button is
     * updated in both cases.
     */
    @Override
    public void showProcess(CollectionProcess process) {
        accessDenied = false;
        adapter.setProcess(process);
        if (!process.is_valid) {
            adapter.clearRecords();
            hideLoading();
            refreshLayout.setRefreshing(false);
            LoadingBuilder.dismiss(getSupportFragmentManager());
        } else {
            presenter.loadFirstActorItem(process.id);
        }
        updateUploadButton(process);
    }

    @Override
    public void showMembers(List<ProcessActor> sender, List<ProcessActor> receiver) {

    }

    /**
     * Returns true when the error is handled here. A stopped process shows the message dialog,
     * which reloads when confirmed. Access-denied shows a non-cancelable notice that closes the
     * page from its cancel button, or closes at once if accessDenied is already set. Any other
     * error goes to the base class.
     */
    @Override
    public boolean handleException(Throwable throwable) {
        NetExcep excep = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetExcep.process_is_stopped.equals(excep)) {
            showMessageDialog(throwable.getMessage());
        } else if (NetExcep.resource_access_denied.equals(excep)) {
            if (accessDenied) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                finish();
                return true;
            }
            SimpleDialogBuilder.builder().setContent(getString(R.string.collection_is_invailed)).setCancelText(getString(R.string.know)).setCancelable(false).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            }).build().show(getSupportFragmentManager(), "collection_error");
        } else return super.handleException(throwable);
        return true;
    }

    /**
     * 收集管理页面添加文件
     */
    private void addFilesToCollection(long collectionId, long[] ids) {
        // Submits existing file ids to the process. On success it shows a loading dialog and
        // reloads the collection info, so the new files appear in the server list. Failures are
        // passed to the closure together with the exception.
        NetEngine.request(ProcessApi.submitCollectionUpload(collectionId, ids, true)).enqueue(new NetCallBack<DataTypes.CollectionUploadResponse>() {
            @Override
            public void onSuccess(DataTypes.CollectionUploadResponse integer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.builder().setContent("").build().show(getSupportFragmentManager(), "_loading_dialog");
                        presenter.loadCollectionInfo(adapter.getProcess().id);
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runOnUiThread(new ParticipantCollectionInfoActivityClosure7x2(ParticipantCollectionInfoActivity.this, e));
            }
        });
    }

    // Accessors used by helper classes outside this file.
    static void access$7000(ParticipantCollectionInfoActivity activity, long collectionId, long[] ids) {
        activity.addFilesToCollection(collectionId, ids);
    }

    static void access$7100(ParticipantCollectionInfoActivity activity, String message) {
        activity.showMessageDialog(message);
    }

    @Override
    public boolean shouldLoadContent() {
        // Sets the title and back button of the action bar; the method always returns true.
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.collection_details)).backVisible(true);
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    /**
     * Used for back presses. If the main activity is not running, it first navigates to the main
     * screen when logged in, or otherwise to login with NEW_TASK and CLEAR_TOP. It then finishes
     * with a slide animation.
     */
    protected void exitToHome() {
        if (!AppStateManager.isMainActivityRunning()) {
            Postcard build = NetworkManager.isLoggedIn() ? ARouter.getInstance().build("/cybezo/activity/MainActivity") : ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            build.navigation(ParticipantCollectionInfoActivity.this);
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so FileUploadPresenter receives results from the pickers or camera it
        // launched.
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        exitToHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the user to login when they are not logged in, or when the main activity is not
        // running and keep-login is off. It returns before any view, presenter or listener is set
        // up.
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_participant_collection_info);
        loadingView = findViewById(R.id.loading);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        RecyclerView recycleView = (RecyclerView) findViewById(R.id.recycler_view);
        uploadButton = findViewById(R.id.fl_upload);
        uploadTextView = (TextView) findViewById(R.id.tv_upload);
        ViewCompat.setElevation(uploadButton, getResources().getDimension(R.dimen.bottom_btn_elevation));
        presenter = new CollectionInfoPresenter(this, this);

        // Photo paths and selected local files are each queued on the helper against the current
        // process id. FileItem picks are existing files: their ids are sent through
        // addFilesToCollection instead.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onPhotoTaken(String path) {
                CollectionProcess process = adapter.getProcess();
                CollectionUploadHelper.INSTANCE.enqueueUpload(process.id, path);
            }

            @Override
            public void onUploadFilesSelected(ArrayList<UploadFileBeen> beens) {
                CollectionProcess process = adapter.getProcess();
                for (UploadFileBeen been : beens) {
                    CollectionUploadHelper.INSTANCE.enqueueUpload(process.id, been.getPath());
                }
            }

            @Override
            public void onFilesSelected(ArrayList<FileItem> arrayList) {
                if (arrayList == null || adapter == null) {
                    return;
                }
                if (adapter.getProcess() == null) {
                    return;
                }
                // Example: three picked items with ids 5, 9 and 12 become the array [5, 9, 12].
                long[] ints = new long[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    ints[i] = arrayList.get(i).id;
                }
                addFilesToCollection(adapter.getProcess().id, ints);
            }

        });
        // Pull-to-refresh reloads only once a process is known; loading more is disabled below.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CollectionProcess process = adapter.getProcess();
                if (process != null)
                    presenter.loadCollectionInfo(process.id);
            }
        });
        refreshLayout.setLoadEnable(false);
        CollectionProcess collection;
        // Saved state takes priority over the intent, so a recreated activity reuses the process
        // that onSaveInstanceState stored from the adapter.
        if (savedInstanceState != null) {
            message = (Message) savedInstanceState.getSerializable("message");
            collection = (CollectionProcess) savedInstanceState.getSerializable("collection");
        } else {
            message = (Message) getIntent().getSerializableExtra("message");
            collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        }

        adapter = new ParticipantCollectionInfoAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.addItemDecoration(new ListDividerItemDecoration(asBaseActivity()));
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        initAdapterDelegates();
        showLoading();
        // With a process object it is shown at once. Otherwise the message must be present, and
        // its collection bundle supplies the id that the presenter loads.
        if (collection != null) {
            collectionId = collection.id;
            showProcess(collection);
        } else {
            Message.CollectionBundle collectionBundle = message.getMessageContent(Message.CollectionBundle.class);
            collectionId = collectionBundle.process_id;
            presenter.loadCollectionInfo(collectionId);
        }
        // Registered after collectionId is set, so the key matches the one onDestroy removes.
        registerUploadListener();

    }

    /**
     * The button has three states. A closed or expired process gets grey text and a click that
     * shows an error toast. An invalid one gets grey text and is made unclickable. An open one
     * gets the theme colour and the upload click handler.
     */
    private void updateUploadButton(CollectionProcess process) {
        if (process.is_closed || process.is_expired) {
            uploadTextView.setTextColor(Color.parseColor("#dbdcdd"));
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast(getString(R.string.collection_has_been_closed_and_could_not_upload), ToastType.error);
                }
            });
        } else if (!process.is_valid) {
            uploadTextView.setTextColor(Color.parseColor("#dbdcdd"));
            uploadButton.setClickable(false);
        } else {
            uploadTextView.setTextColor(ContextCompat.getColor(ParticipantCollectionInfoActivity.this.getContext(), R.color.application_theme_color));
            uploadButton.setOnClickListener(new ParticipantCollectionInfoActivityClosure9(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener by the same page-name key, so the helper stops calling into this
        // finished activity.
        CollectionUploadHelper.INSTANCE.removeListener(getPageName());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Marks the opening message as read only if it still has unread items.
        if (message != null && message.getUnReadCount() > 0) {
            ((MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation()).markAsRead(message.getId(), null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("message", message);
        // Stores the adapter's current process so onCreate can show it again without a network
        // fetch.
        outState.putSerializable("collection", adapter.getProcess());
    }

    private void initAdapterDelegates() {
        ParticipantCollectInfoHeaderDelegate headerDelegate = new ParticipantCollectInfoHeaderDelegate(this);
        CollectionUploadItemDelegate uploadDelegate = new CollectionUploadItemDelegate(this);
        CollectionItemDelegate itemDelegate = new CollectionItemDelegate(this, false);
        UploadTextDelegate uploadTextDelegate = new UploadTextDelegate(this);
        // Option clicks on upload rows, such as the actions on a queued record, are handled by
        // this closure.
        uploadDelegate.setOptionClickListener(new ParticipantCollectionInfoActivityClosure6(this));
        adapter.addDelegate(headerDelegate);
        adapter.addDelegate(uploadDelegate);
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new VerticalEmptyDelegate(this));
        adapter.addDelegate(uploadTextDelegate);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Keyed by page name, so each process page has a single listener entry in the helper.
     */
    private void registerUploadListener() {
        CollectionUploadHelper.INSTANCE.addListener(getPageName(), uploadListener);
    }

    private void showMessageDialog(String message) {
        // Only one dialog at a time. Confirming it clears the field so a later message can appear,
        // shows a loading dialog and reloads the collection info, which refreshes the process
        // state through showProcess.
        if (dialog == null) {
            dialog = SimpleDialogBuilder.builder().setContent(message).setOkText(getString(R.string.know)).setCancelable(false).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ParticipantCollectionInfoActivity.this.dialog = null;
                    LoadingBuilder.builder().setContent("").build().show(getSupportFragmentManager(), "_loading_dialog");
                    presenter.loadCollectionInfo(adapter.getProcess().id);


                }
            }).build().show(getBaseActivity().getSupportFragmentManager(), "refresh_simple_dialog");
        }
    }
}
