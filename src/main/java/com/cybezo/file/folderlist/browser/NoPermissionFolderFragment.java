/*
 * Shows the contents of the folder given as ItemInfo in its arguments as a list without actions.
 * The action bar shows the folder name with its add and more actions hidden, and rows are drawn by
 * NoPermissionFileItemDelegate. loadData fetches items from FileFolderApi on an io thread using
 * the folder id and optional review id, then resets the adapter and stops loading. Tapping a
 * subfolder pushes another such folder page with the same review id. Tapping a file previews it
 * only when its permissions allow; otherwise a toast is shown.
 */
package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.service.preview.IPreviewService;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问无权限文件夹页面
 */
public class NoPermissionFolderFragment extends FileListNewFragment {

    private FolderItem folderItem;
    long reviewId = -1;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createView(inflater, savedInstanceState);
        rootView.setBackgroundResource(R.color.page_background_default);

        // The page container is given the no-file folder picture and text as its empty page.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), Integer.valueOf(R.drawable.vector_blank_no_file_folder), getString(R.string.blank_file_folder)));
        return rootView;
    }


    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup parent) {
        // The back button and divider are hidden; the title stays visible and is filled in
        // onActionLayoutCreated.
        ActionLayoutManager.Config config = ActionLayoutManager.Config.builder()
                .setBackVisible(false)
                .setDividerVisible(false)
                .build();
        ActionLayoutManager actionManager = new ActionLayoutManager(getActivity(), parent, config);
        return actionManager;
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        FileListAdapterNew adapter = new FileListAdapterNew(getActivity(), false);
        return adapter;
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> adapterDelegates) {
        // The delegate copies the reviewId value at this moment, while the click listener below
        // reads the field each time it fires.
        NoPermissionFileItemDelegate delegate = new NoPermissionFileItemDelegate(getContext(), reviewId);
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    // A positive review id opens the subfolder at that review; any other value,
                    // including a stored 0, sends -1.
                    if (reviewId > 0) {
                        ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetailAt(NoPermissionFolderFragment.this, (FolderItem) item, reviewId);
                    } else {
                        ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetailAt(NoPermissionFolderFragment.this, (FolderItem) item, -1);
                    }
                } else {
                    // Non-folder items are previewed only when their parsed permissions allow it.
                    // Under a review, the item is cast to FileItem and opened at that review id;
                    // otherwise the generic item preview is used.
                    if (PermissionsManager.canPreview(item.parsePermissions())) {
                        if (reviewId > 0) {
                            ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation()).previewFileAt(baseActivity, (FileItem) item, null, reviewId);
                        } else {
                            ((IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation()).previewItem(getBaseActivity(), item, null, false);
                        }
                    } else {
                        MessageToast.showToastText(baseActivity, getString(R.string.no_permission_preview));
                    }
                }
            }
        });
        adapterDelegates.add(delegate);
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionMananger) {
        if (actionMananger != null) {
            // folderItem must already be set from the ItemInfo argument in onCreate, because its
            // name becomes the title. The add and more icons are registered and then hidden at
            // once.
            ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(folderItem.name).addActionIcon(
                    new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more"))
                    .build();
            actionMananger.setParams(params);

            actionMananger.setActionVisible(Action.add, false);
            actionMananger.setActionVisible(Action.more, false);
        }
    }

    @Override
    public void onLoadData(boolean isFirstLoad, Bundle savedInstanceState) {
        super.onLoadData(isFirstLoad, savedInstanceState);
        // Only the first load triggers a fetch from here.
        if (isFirstLoad) {
            loadData(false, true);
        }
    }

    @Override
    protected void loadData(boolean needRefresh, boolean showLoading) {
        // Each request is built with the all space type, the folder id from getSpaceLocation, and
        // reviewId.
        final SpaceType spaceType = new SpaceType(SpaceType.Type.all);

        FolderDataObservable callable = new FolderDataObservable() {
            @Override
            public DataTypes.BaseItems loadPage(int page, int perPageSize) {
                // loadPage is called with a page number and size, and execute() runs the request
                // synchronously, which is why the chain below subscribes on Schedulers.io().
                return NetEngine.request(FileFolderApi.getFolderFileList(getSpaceLocation(), reviewId, spaceType.getNetType(), page, perPageSize)).execute();
            }

            @Override
            public List<? extends BaseItem> getCachedItems() {
                return null;
            }
        };

        callable.observeItems(false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .subscribe(new SimpleObserver() {
                    public void onItemsLoaded(List<? extends BaseItem> baseItems) {
                        super.onNext(baseItems);
                        getAdapter().resetItems(baseItems, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted list is forwarded to onItemsLoaded, which replaces the
                        // adapter's items and stops the loading state.
                        onItemsLoaded((List) o);
                    }
                });
    }

    @NonNull
    @Override
    public String getStackTag() {
        // The folder id in the tag gives each folder page in the stack its own tag; with no folder
        // set, the suffix is empty.
        return getClass().getName() + "@" + (folderItem == null ? "" : folderItem.getId());
    }

    @Override
    public String getPageTitle() {
        return NoPermissionFolderFragment.class.getSimpleName();
    }

    /**
     * Returns the folder id that loadPage sends to FileFolderApi.
     */
    public long getSpaceLocation() {
        return folderItem.id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            // A missing review_id reads as -1, which every reviewId check here treats as no
            // review.
            reviewId = bundle.getLong("review_id", -1);
        }
    }
}
