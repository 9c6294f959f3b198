/*
 * Personal-space page of a folder picker, built on the personal folder list. loadData chains
 * FolderSelectPersonalFragment$8 as the source, $7 to filter, $6 to sort and $5 to hand the list
 * to the adapter. Meanwhile $2 handles taps and $3 sets each row's enabled and checkbox state.
 * Selection state lives in SelectManager, keyed by this fragment, and the item selecter comes from
 * the host activity in onAttach. When the host supplies none, rows are disabled and files cannot
 * be selected.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderSelectPersonalFragment extends PersonalFolderFragment implements FolderSelecterPageInterface {
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null. The row binder and click listener treat null as no selection, and the filter treats it
     * as keeping every item.
     */
    ItemSelecterManagerInterface itemSelecter;

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    /**
     * Only the adapter row is refreshed here; the caller has already stored the selection flag in
     * SelectManager. When the adapter is null, nothing happens.
     */
    public void updateSelection(Serializable serializable, boolean isSelected) {
        if (adapter != null) {
            adapter.updateItem(serializable);
        }
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        // The listener and bind filter read itemSelecter and the selection state from this
        // fragment each time they run, not when they are created here.
        itemDelegate.setOnItemClickListener(new FolderSelectPersonalFragment$2(this));
        itemDelegate.setViewBindFilter(new FolderSelectPersonalFragment$3(this));
        delegates.add(itemDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int index) {
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    public void selectCurrentFolder(boolean isOutShare) {
        itemEventProcessor.createFolder(spaceLocation, isOutShare);
    }

    @Override
    protected void loadData(boolean forceUpdate, boolean keepCache) {
        // Step order matters. Items are filtered before they are sorted, and observeOn comes after
        // both maps, so only delivery to FolderSelectPersonalFragment$5 moves to the fragment's
        // scheduler. Loading, filtering and sorting happen before that switch.
        new FolderSelectPersonalFragment$8(this).observeItems(forceUpdate, keepCache).subscribeOn(Schedulers.io())
                .map(new FolderSelectPersonalFragment$7(this))
                .map(new FolderSelectPersonalFragment$6(this))
                .observeOn(CustomScheduler.create(this))
                .subscribe(new FolderSelectPersonalFragment$5(this));
    }

    @Override
    protected void loadUploadRecords(long folderId) {
        // the picker has no delegate for upload records: it lists the folder's items only
    }

    /**
     * Row binding and tap toggling both go through this SelectManager lookup keyed by this
     * fragment, so they read and write the same record.
     */
    public boolean isItemSelected(Serializable item) {
        return SelectManager.isSelected(this, item);
    }

    @Override
    public String getPageTitle3() {
        return ItemHolderTools.getSpaceName(getContext(), spaceType);
    }

    @Override
    public Permissions[] getFolderPermissions() {
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return new SpacePermission[]{SpacePermission.create_folder, SpacePermission.create_file};
    }

    @Override
    public SpaceLocation getSpaceLocation() {
        return spaceLocation;
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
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
        getItemEventProcessor().setCreateFolderPresenter(new CreateFolderPresenter(this, new FolderChangeListener() {
            @Override
            public void onFolderChanged(SpaceLocation location) {
                // Any folder change that the create-folder presenter reports triggers a forced
                // reload of this list without keeping the cache.
                loadData(true, false);
            }
        }));
    }
}
