/*
 * Holds the full list of files to upload and shows either the first three or all of them, adding
 * an expand footer only when there are more than three. The constructor decides once, from the
 * list it is given, whether the list can fold. showCollapsed and showExpanded then swap the
 * displayed items and flip the footer's expand flag. updateFileName edits the held list in place
 * by matching paths.
 */
package com.cybezo.file.upload.external.adapter;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;
import java.util.List;

public class ExternsionDelegateAdapter extends ListDelegationAdapter {

    private ArrayList<UploadFileBeen> files;
    ExpandElement expandElement;
    boolean foldable;

    public ExternsionDelegateAdapter(Context context, ArrayList<UploadFileBeen> files) {
        this.files = files;
        // Foldability is fixed here from the constructor's list; setFiles does not recompute it,
        // so the footer exists only if that first list had four or more entries.
        foldable = files.size() > 3;
        if (foldable) {
            expandElement = new ExpandElement(true, files.size());
            expandElement.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    private void addExpandFooter() {
        // showCollapsed reaches the footer through this insert path, while showExpanded goes
        // through the update path below.
        getDisplayList().insertFooter(expandElement);
        getDisplayList().display();
    }

    private void refreshExpandFooter() {
        getDisplayList().updateFooter(expandElement);
        getDisplayList().display();
    }

    public void showCollapsed() {
        List<UploadFileBeen> collapsedItems = new ArrayList<>();
        // Takes at most three items: with 5 files it shows indices 0 to 2, and with 2 files it
        // shows both and adds no footer because foldable is false.
        for (int i = 0; i < 3 && i < files.size(); i++) {
            collapsedItems.add(files.get(i));
        }
        setItems(collapsedItems);
        if (foldable) {
            expandElement.expand = false;
            addExpandFooter();
        }
        notifyDataSetChanged();
    }

    public void updateFileName(UploadFileBeen fileBeen) {
        // Matches on path and renames only the first entry with that path; if nothing matches, the
        // list is left unchanged.
        for (UploadFileBeen been : files) {
            if (been.getPath().equals(fileBeen.getPath())) {
                been.setName(fileBeen.getName());
                break;
            }
        }
    }

    public void setFiles(ArrayList<UploadFileBeen> files) {
        this.files = files;
    }

    public void showExpanded() {
        setItems(files);
        if (foldable) {
            expandElement.expand = true;
            refreshExpandFooter();
        }
        notifyDataSetChanged();
    }

    public ArrayList<UploadFileBeen> getFiles() {
        return files;
    }
}
