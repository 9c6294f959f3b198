/*
 * Shows the files chosen for upload in a list that does not scroll and can fold to three rows, and
 * lets the user rename each file in place. onCreate takes the files from the "selectedFiles"
 * argument, restores the folded state and builds the adapter. createView then adds the file-row
 * and expand-footer delegates and applies the folded state. A rename goes from the row holder to
 * the adapter's list and on to an optional outer listener, and getFiles returns that same list
 * with the edited names.
 */
package com.cybezo.file.upload.external.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.file.upload.external.adapter.ExternsionDelegateAdapter;
import com.cybezo.file.upload.external.adapter.ExternsionFileItemDelegate;
import com.cybezo.file.upload.external.adapter.ExtersionUploadItemHolder;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;
import java.util.List;

public class SelectedFilesFragment extends BaseFragment {

    ExternsionDelegateAdapter adapter;
    /**
     * Starts folded; it is saved and restored under the "colspan" key and toggled by the footer.
     */
    boolean collapsed = true;

    OnFileBeenRenameListener renameListener;


    /**
     * The adapter does the actual display switch; this field only remembers the state so it can be
     * saved and toggled.
     */
    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            adapter.showCollapsed();
        } else {
            adapter.showExpanded();
        }
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View view = inflater.inflate(R.layout.layout_selected_files, null);
        TextView textFileNotify = (TextView) view.findViewById(R.id.text_file);

        String keyword = getString(R.string.File) + getString(R.string.click_file_rename_tips);
        SpannableHelper.highlight(
                textFileNotify,
                getString(R.string.click_file_rename_tips),
                keyword,
                getResources().getColor(R.color.tips_default));

        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Vertical scrolling is turned off for this list, so the list itself never scrolls its
        // rows.
        listView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        listView.addItemDecoration(new ListDividerItemDecoration(context));
        listView.setAdapter(adapter);
        ExternsionFileItemDelegate delegate = new ExternsionFileItemDelegate(context) {
            @Override
            protected void onBindViewHolder(@NonNull UploadFileBeen item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
                // super binds the item and the divider; a new listener is then set on every bind,
                // replacing the one left from the holder's previous item.
                super.onBindViewHolder(item, position, holder, payloads);
                ExtersionUploadItemHolder uploadItemHolder = (ExtersionUploadItemHolder) holder;
                uploadItemHolder.setRenameListener(new OnFileBeenRenameListener() {
                    @Override
                    public void onRename(UploadFileBeen fileBeen) {
                        // The holder has already renamed its bean; updateFileName then sets the
                        // same name on the adapter's entry with the matching path, which also
                        // covers a different object that has that path.
                        adapter.updateFileName(fileBeen);
                        if (renameListener != null) {
                            renameListener.onRename(fileBeen);
                        }
                    }
                });
            }
        };
        adapter.addDelegate(delegate);
        ExpandElementDelegate expandElementDelegate = new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement item, int postion) {
                // A click on the footer toggles between the three-row list and the full list.
                setCollapsed(!collapsed);
            }
        };

        adapter.addDelegate(expandElementDelegate);
        // Applies the initial or restored state only after both delegates are registered.
        setCollapsed(collapsed);

        return view;
    }

    public ArrayList<UploadFileBeen> getFiles() {
        return adapter.getFiles();
    }

    public void setRenameListener(OnFileBeenRenameListener renameListener) {
        this.renameListener = renameListener;
    }


    @Override
    protected String getPageTitle() {
        return SelectedFilesFragment.class.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment expects its arguments to carry the file list under "selectedFiles".
        ArrayList<UploadFileBeen> files = (ArrayList<UploadFileBeen>) args.getSerializable("selectedFiles");

        if (savedInstanceState != null) {
            collapsed = savedInstanceState.getBoolean("colspan");
        }
        // The constructor already stores files; setFiles stores the same reference again and
        // leaves foldability unchanged.
        adapter = new ExternsionDelegateAdapter(getContext(), files);
        adapter.setFiles(files);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The boolean is boxed to be stored as a Serializable and is read back with getBoolean
        // under the same key.
        outState.putSerializable("colspan",collapsed);
    }
}
