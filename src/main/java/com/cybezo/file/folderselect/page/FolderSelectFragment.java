/*
 * Shows one folder's contents as a picker page: the folder comes from the "ItemInfo" argument, or
 * is the root folder when that argument is missing. loadData pages the folder from the network
 * through FileFolderApi and writes each page to the FileFolderService cache, or reads that cache.
 * It filters the items on the fragment's scheduler and puts them into the adapter. Tapping a
 * folder opens it through the router service. Tapping a file toggles its selection when the host
 * activity is an ItemSelecterManagerInterface and previews it otherwise. onCreate must run first,
 * because it sets folder, spaceType and eventProcesser, which the loading, click and create paths
 * all use.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileSelectRouterService;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectFragment extends FileListNewFragment implements FolderSelecterPageInterface {


    /**
     * Never null once onCreate finishes, since the root folder is the fallback; its id keys both
     * the network request and the cache.
     */
    FolderItem folder;

    /**
     * Created in onCreate; selectCurrentFolder, onActivityResult and file preview all need it.
     */
    ItemEventProcesser eventProcesser;
    ItemSelecterManagerInterface itemSelecter;
    /**
     * Copied from folder.full_space in onCreate, so it reflects the shown folder rather than the
     * "all" type used when loading.
     */
    private SpaceType spaceType;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        // The blank page with the no-file text is what the container shows when the list is empty.
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return view;
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext()) {
            @Override
            protected void onBindViewHolder(@NonNull BaseItem item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
                super.onBindViewHolder(item, position, viewHolder, payloads);
                // In folder-only mode, only folders get a checkbox, and only while the bottom bar
                // shows. In other modes, only files get one, and only when the selection is kept
                // on navigation and the bottom bar shows. For example, a file in folder-only mode
                // never gets a checkbox.
                boolean showCheckbox;
                if (itemSelecter == null)
                    showCheckbox = false;
                else if (itemSelecter.isFolderSelectOnly())
                    showCheckbox = itemSelecter.showsBottomBar() && item instanceof FolderItem;
                else
                    showCheckbox = itemSelecter.keepsSelectionOnNavigate() && itemSelecter.showsBottomBar() && item instanceof FileItem;
                final FileInfoHolder fileInfo = ((FileInfoHolder) viewHolder);
                fileInfo.setCheckBoxVisible(showCheckbox);
                fileInfo.setSelectMode(showCheckbox);
                // Checked and enabled state are read from SelectManager for this fragment; the
                // view bind filter below also sets enabled, but from itemSelecter.canSelect.
                fileInfo.setChecked(isSelected(item));
                fileInfo.setItemEnabled(isSelectable(item));
            }
        };
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    IFileSelectRouterService service = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                    service.selectFolder(FolderSelectFragment.this, (FolderItem) item, true);
                } else {
                    if (itemSelecter != null) {
                        // The host decides whether the tap toggles selection; notifyDataSetChanged
                        // then rebinds the rows so their checkboxes show the new state.
                        if (itemSelecter.handleItemClick(item, view)) {
                            SelectManager.setSelected(FolderSelectFragment.this, item, !isSelected(item));
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Without a host selecter, the tap previews the file; the cast assumes
                        // every non-folder item here is a FileItem.
                        eventProcesser.previewFile((FileItem) item, new SpaceType(SpaceType.Type.all).getDbType());
                    }
                }
            }
        });
        itemDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {

            @Override
            public void onBindView(BaseItem target, int position, @NonNull RecyclerView.ViewHolder viewHolder) {
                final FileInfoHolder fileInfo = ((FileInfoHolder) viewHolder);
                // Every item is enabled when there is no selecter; otherwise the host's canSelect
                // decides.
                fileInfo.setItemEnabled(itemSelecter == null || itemSelecter.canSelect(target));
            }
        });
        delegates.add(itemDelegate);
    }

    @Override
    public void selectCurrentFolder(boolean isEncipher) {
        // Creates a new folder inside the folder this page shows, passing isEncipher through
        // unchanged.
        eventProcesser.createFolder(new SpaceLocation(folder), isEncipher);
    }

    @Override
    public void onLoadData(boolean pullToRefresh, Bundle bundle) {
        super.onLoadData(pullToRefresh, bundle);
        // A pull-to-refresh calls loadData(false, true), so it skips the cache and only fetches; a
        // normal load calls loadData(true, false), which allows the cache.
        if (pullToRefresh) {
            loadData(false, true);
        } else {
            loadData(true, false);
        }
    }

    @Override
    protected void loadData(final boolean isFromCache, final boolean justFetch) {
        // Always uses the "all" space type for both the network and the cache, whatever spaceType
        // holds.
        final SpaceType type = new SpaceType(SpaceType.Type.all);
        new FolderDataObservable() {
            @Override
            public DataTypes.BaseItems loadPage(int page, int pageSize) {
                // execute blocks, which is acceptable here because subscribeOn puts the paging on
                // the io scheduler; each fetched page also refreshes the folder's cache.
                DataTypes.FolderItemBundle result = NetEngine.request(FileFolderApi.getFolderFileList(folder.id, type.getNetType(), page, pageSize)).execute();
                FileFolderService.getInstance().updateAllFolderCache(folder.id, result.getItems());
                return result;
            }

            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().getCacheItems(folder.id, type.getDbType());
            }
        }.observeItems(isFromCache, justFetch)
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> items) throws Exception {
                        return filterItems(items);
                    }

                    // Runs after observeOn, so it filters on the fragment's scheduler. It keeps
                    // everything when there is no selecter or multi-select is supported, and
                    // otherwise keeps only folders. For example, a single-select host sees no
                    // files.
                    private List<? extends BaseItem> filterItems(List<? extends BaseItem> items) {
                        return CollectionUtils.filter(items, new CollectionUtils.Filter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem baseItem) {
                                return itemSelecter == null || itemSelecter.supportsMultiSelect() || baseItem instanceof FolderItem;
                            }
                        });
                    }
                })
                .subscribe(new SimpleObserver<List<? extends BaseItem>>() {
                    @Override
                    public void onNext(List<? extends BaseItem> items) {
                        super.onNext(items);
                        // Replaces the whole list with the filtered items, then ends the loading
                        // state.
                        getAdapter().resetItems(items, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Load failures are passed to handleException after the base observer has
                        // handled them.
                        handleException(e);
                    }
                });
    }

    public boolean isSelected(Serializable item) {
        return SelectManager.isSelected(this, item);
    }

    @Override
    public String getPageTitle3() {
        if (folder != null)
            return folder.name;
        return null;
    }

    public boolean isSelectable(Serializable item) {
        return SelectManager.isSelectable(this, item);
    }

    @NonNull
    @Override
    public String getStackTag() {
        // Gives each folder its own tag, the class name followed by "@" and the folder id, so
        // pages for different folders differ. Without an argument, it falls back to the default
        // tag.
        Bundle bundle = getArguments();
        if (bundle != null) {
            FolderItem folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            if (folderItem != null)
                return getClass().getName() + "@" + folderItem.getId();
        }
        return super.getStackTag();
    }

    @Override
    protected String getPageTitle() {
        // Returns the class's toString, i.e. "class " followed by the full class name.
        return FolderSelectFragment.class.toString();
    }

    @Override
    public Permissions[] getFolderPermissions() {
        if (folder != null)
            return folder.parsePermissions();
        return null;
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return new SpaceLocation(folder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The event processor sees each result first; only results it does not handle reach the
        // superclass.
        if (!eventProcesser.onActivityResult(requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            itemSelecter = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventProcesser = new ItemEventProcesser(this, this);
        eventProcesser.setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {

            @Override
            public void onFileCreated(FileItem item, SpaceLocation location, CreateType createType) {
                // A newly created file is added, the empty page is cleared, and the file is opened
                // for preview right away with a null type.
                onItemsAdded(item);
                setEmpty(false);
                eventProcesser.previewFile(item, (String) null);
            }

            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation location) {
                onItemsAdded(item);
                setEmpty(false);
                // The selection is posted with zero delay rather than made inline, so it runs
                // after onItemsAdded. It applies when there is no selecter or the host accepts the
                // created folder as a click.
                postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        if (itemSelecter == null || itemSelecter.handleItemClick(item, null)) {
                            SelectManager.setSelected(FolderSelectFragment.this, item, true);
                        }
                    }
                }, 0L);
            }
        }));
        Bundle bundle = getArguments();
        if (bundle != null) {
            folder = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        // A missing or null "ItemInfo" argument falls back to the root folder, titled with the
        // all-folders menu string.
        if (folder == null) {
            folder = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }
        spaceType = folder.full_space;
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Reports no space permissions for this page.
        return null;
    }
}
