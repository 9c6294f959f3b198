/*
 * Tab page for uploading a file as a new version. It lists up to three recent files from history
 * plus any file the user picks, and tracks one selected item. createView creates the presenter,
 * whose files-selected callback adds or selects the picked file, and setupDelegates then wires the
 * clicks and loads history. The selection lives both in selectedItem and as an id in the file
 * delegate, and each path that changes one also sets the other. A second click listener copies the
 * item's name to the clipboard.
 */
package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.file.ExtersionFileItemDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class UploadNewVersioFragment extends BaseFragment implements TabPageInterface {
    ExternListDelegationAdapter listAdapter;
    ExtersionFileItemDelegate fileDelegate;
    FileItem selectedItem;
    FileUploadPresenter uploadPresenter;

    private void loadHistory() {
        // Reads up to three recent items and picks the first only when nothing is selected yet, so
        // an earlier selection is kept.
        listAdapter.setItems(ExtersionHistoryProcessor.getRecentItems(getContext(), 3));
        if (selectedItem == null && listAdapter.getItems().size() > 0) {
            selectedItem = (FileItem) listAdapter.getItems().get(0);
            fileDelegate.setSelectedId(selectedItem.getItemId());
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.upload_to_newversion, null);
        Context context = getContext();
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {

            @Override
            public void onFilesSelected(ArrayList<FileItem> localFiles) {
                // Only the first picked file is used; a null or empty result is ignored.
                if (localFiles != null && !localFiles.isEmpty()) {
                    FileItem currentItem = localFiles.get(0);
                    // A picked file that is not listed goes in front of a fresh history read, so
                    // the list can hold four rows: picking X with history [A,B,C] gives [X,A,B,C].
                    // A file that is already listed only moves the selection.
                    if (!listAdapter.containsItem(currentItem)) {
                        ArrayList<FileItem> fileItems = new ArrayList<>();
                        selectedItem = currentItem;
                        fileDelegate.setSelectedId(currentItem.getItemId());
                        fileItems.add(currentItem);
                        fileItems.addAll(ExtersionHistoryProcessor.getRecentItems(UploadNewVersioFragment.this.getContext(), 3));
                        listAdapter.setItems(fileItems);

                    } else {
                        selectedItem = currentItem;
                        fileDelegate.setSelectedId(currentItem.getItemId());
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Created right after the presenter; setupDelegates needs it because it registers the
        // delegate and loads history into this adapter.
        listAdapter = new ExternListDelegationAdapter();
        setupDelegates();
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(new ListDividerItemDecoration(context, StaggeredGridLayoutManager.VERTICAL, true));
        listView.setAdapter(listAdapter);

        LinearLayout itemViewGroup = (LinearLayout) view.findViewById(R.id.selectOtherFile);

        itemViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked files come back through onActivityResult to the presenter and then to
                // onFilesSelected.
                FileUploadPresenter.startFileSelect(UploadNewVersioFragment.this, null, null, false);
            }
        });

        return view;
    }

    @Override
    protected String getPageTitle() {
        return UploadNewVersioFragment.class.toString();
    }


    protected void setupDelegates() {
        Context context = getContext();
        fileDelegate = new ExtersionFileItemDelegate(context);
        // This listener changes the selection and redraws every row, so only the new id is marked.
        fileDelegate.setOnItemClickListener(new ItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View view, FileItem item, int position) {
                selectedItem = item;
                fileDelegate.setSelectedId(item.getItemId());
                listAdapter.notifyDataSetChanged();
            }
        });
        fileDelegate.setItemClickListener(new ItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View view, FileItem item, int position) {
                // Copies the item's name and confirms with a toast.
                ThirdPartyRedirect.copyToClipboard(getContext(), item.name);
                MessageToast.showToastText(getBaseActivity(), getString(R.string.has_copied));
            }
        });
        listAdapter.addDelegate(fileDelegate);
        // Runs after fileDelegate is registered, because loadHistory may set its selected id.
        loadHistory();
    }

    public FileItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public CharSequence getPageTitle2() {
        // Supplies the user-visible tab title, while getPageTitle above returns the class name.
        return getString(R.string.update_new_version);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * containsItem uses List.contains, so finding an item depends on how FileItem defines equals.
     */
    class ExternListDelegationAdapter extends ListDelegationAdapter {
        public boolean containsItem(FileItem fileItem) {
            return getItems().contains(fileItem);
        }
    }
}
