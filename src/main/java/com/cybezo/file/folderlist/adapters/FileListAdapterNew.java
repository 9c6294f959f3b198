/*
 * Backs a file list that mixes BaseItem entries and NewUploadRecord entries in one
 * SimpleDisplayList. Each change edits displayList first, then calls display() so the shown order
 * is rebuilt, and only then notifies the adapter. Raw list indexes from indexOf are used for set.
 * The positions given to notify come from displayPosition or update. A finished upload record is
 * swapped in place for its FileItem. New items and record batches are put at index 0.
 */
package com.cybezo.file.folderlist.adapters;

import android.content.Context;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.difflist.display.SimpleDisplayList;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

import java.io.Serializable;
import java.util.List;

public class FileListAdapterNew extends EmptyableListDelegationAdapter<Serializable> {
    /**
     * The single list this adapter shows. The constructor registers it before a search header may
     * be inserted.
     */
    private BaseDisplayList displayList = new SimpleDisplayList<>();

    public FileListAdapterNew(Context context, boolean isSearchModel) {
        setDisplayList(displayList);
        if (isSearchModel) {
            displayList.insertHeader(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        }
    }

    /**
     * Replaces the record in place when it is still listed. Otherwise the item is added at the
     * top. display() must run before displayPosition so the notified position matches the rebuilt
     * view.
     */
    public void replaceUploadRecord(FileItem item, NewUploadRecord record) {
        int index = displayList.indexOf(record);
        if (index != -1) {
            displayList.set(index, item);
            displayList.display();
            notifyItemChanged(displayList.displayPosition(item));
        } else {
            addItemAtTop(item);
        }
    }

    /**
     * 更新
     */
    public void updateUploadRecord(NewUploadRecord updateRecord) {
        // Only a succeeded record that carries a fileItem is replaced. Any other record is
        // refreshed in place with an empty payload. A succeeded record that is no longer listed is
        // only logged.
        if (updateRecord.isSucceed() && updateRecord.fileItem != null) {

            int index = displayList.indexOf(updateRecord);
            if (index != -1) {
                displayList.set(index, updateRecord.fileItem);
                displayList.display();
                notifyItemChanged(displayList.displayPosition(updateRecord.fileItem));
            } else {
                AppDebug.log("FileListAdapterNew", " ===============================>>>>>>>>>> index " + index + " uploadRecord " + updateRecord);
            }
        } else {
            updateItemWithPayload(updateRecord, "");
        }
    }

    /**
     * A null item is ignored. The insert is notified only when displayPosition finds the item in
     * the rebuilt view, meaning it does not return -1.
     */
    public void addItemAtTop(Serializable item) {
        if (item != null) {
            displayList.add(0, item);
            displayList.display();
            int viewIndex = displayList.displayPosition(item);
            if (viewIndex != -1) {
                notifyItemInserted(viewIndex);
            }
        }
    }

    /**
     * update returns the position to notify, or -1 when the item is absent, in which case nothing
     * is notified.
     */
    public void updateItemWithPayload(Serializable item, String payload) {
        int index = displayList.update(item);
        if (index != -1) {
            notifyItemChanged(index, payload);
        }
    }


    /**
     * Uses a full data-set refresh instead of range inserts. A null list does nothing.
     */
    public void addItemsAtTop(List<BaseItem> items) {
        if (items != null) {
            displayList.addAll(0, items);
            displayList.display();
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return displayList.isEmptyList();
    }

    public void updateItem(Serializable item) {
        int index = displayList.update(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void removeItems(List items) {
        displayList.removeAll(items);
        displayList.display();
        notifyDataSetChanged();
    }

    /**
     * With resetUpload true the whole list is cleared. Otherwise the filter keeps the entries that
     * are not BaseItem, such as upload records, and the new items are appended after them.
     */
    public void resetItems(List<? extends BaseItem> items, boolean resetUpload) {
        if (resetUpload) {
            displayList.clear();
        } else {
            FilterList.filterInPlace(displayList, object -> !(object instanceof BaseItem));
        }
        if (items != null) {
            displayList.addAll(items);
        }
        displayList.display();
        notifyDataSetChanged();
    }

    /**
     * Drops every existing upload record, then puts the new records at index 0 so they sit above
     * the file items. A null list just removes the old records.
     */
    public void replaceUploadRecords(List<NewUploadRecord> records) {
        FilterList.filterInPlace(displayList, object -> !(object instanceof NewUploadRecord));
        if (records != null) {
            displayList.addAll(0, records);
        }
        displayList.display();
        notifyDataSetChanged();
    }

}
