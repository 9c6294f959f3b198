/*
 * Keeps the participant's view of a collection as a row list: the process row at position 0, an
 * upload text row at position 1 ahead of the collected items and upload records, and an empty row
 * when nothing else is shown. Each change edits the list and then calls updateEmptyMessage. That
 * method picks the empty wording from the process flags and swaps the upload text row and the
 * empty row at position 1.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.process.collection.delegate.UploadTextDelegate;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ParticipantCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {
    private CollectionProcess process;
    private Context context;
    private VerticalEmptyDelegate.Element emptyElement;
    /**
     * A single header row, placed at position 1 above the items and records.
     */
    private UploadTextDelegate.Element uploadTextElement;

    public ParticipantCollectionInfoAdapter(Context context) {
        this.context = context;
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        uploadTextElement = new UploadTextDelegate.Element();
    }

    private void updateEmptyMessage() {
        // Closed or expired takes priority over validity; process must be set before this runs.
        if (process.is_closed || process.is_expired) {
            emptyElement.setContent(context.getString(R.string.sorry_to_hear_that_the_collection_is_closed));
            emptyElement.setSubContent("");
        } else if (process.is_valid) {
            emptyElement.setContent(context.getString(R.string.no_record));
            emptyElement.setSubContent(context.getString(R.string.just_go_to_upload));
        } else {
            emptyElement.setContent(context.getString(R.string.collection_is_invailed));
            emptyElement.setSubContent("");
        }

        // With only the process row, the empty row goes to position 1. With the process row and
        // the upload text row only, the text row is replaced by the empty row. Any other list
        // without an empty row gets the upload text row.
        if(!displayList.contains(emptyElement)) {
            if (displayList.size() == 1) {
                ((BaseDisplayList) displayList).add(emptyElement);
                notifyItemInserted(1);
            } else if (displayList.size() == 2 && (displayList.get(1)).equals(uploadTextElement)) {
                displayList.remove(uploadTextElement);
                ((BaseDisplayList) displayList).add(emptyElement);
                notifyItemChanged(1);
            } else {
                addUploadTextElement();
            }
        } else if (displayList.size() > 2) {
            int uploadIndex = displayList.indexOf(uploadTextElement);
            int emptyIndex = displayList.indexOf(emptyElement);
            if (uploadIndex != -1) {
                displayList.remove(emptyElement);
                notifyItemRemoved(2);
            } else {
                ((BaseDisplayList) displayList).add(1, uploadTextElement);
                displayList.remove(emptyElement);
                notifyItemChanged(1);
            }
        }
    }

    public CollectionProcess getProcess() {
        return process;
    }

    public void setProcess(CollectionProcess process) {
        // The first call inserts the process row at position 0; later calls replace it in place.
        int index = displayList.indexOf(this.process);
        if (index == -1) {
            this.process = process;
            ((BaseDisplayList) displayList).add(0, process);
            notifyItemInserted(0);
        } else {
            ((BaseDisplayList) displayList).set(index, process);
            this.process = process;
            notifyItemChanged(index, "");
        }
    }

    public void updateUploadRecord(CollectionUploadRecord collectionUploadRecord) {
        // Records not already in the list are ignored; a match is found by indexOf and replaced in
        // place.
        int index = displayList.indexOf(collectionUploadRecord);
        if (index != -1) {
            ((BaseDisplayList) displayList).set(index, collectionUploadRecord);

            notifyItemChanged(index, "");
        }
    }

    public void setItems(List<CollectionItem> items) {
        // Only item rows are replaced; upload records, the process row and the header rows stay.
        Iterator it = ((BaseDisplayList) this.displayList).iterator();
        while (it.hasNext()) {
            Serializable element = (Serializable) it.next();
            if (element instanceof CollectionItem) {
                it.remove();
            }
        }
        // A null or empty list adds no rows, which lets updateEmptyMessage show the empty row.
        if(items != null && !items.isEmpty()) {
            addUploadTextElement();
            ((BaseDisplayList) this.displayList).addAll(items);
        }
        updateEmptyMessage();
        // A full refresh follows the per-row notifications, so every row is rebound after the
        // edit.
        notifyDataSetChanged();
    }

    public void addUploadTextElement() {
        // Added once at position 1, just under the process row.
        if (!displayList.contains(uploadTextElement)) {
            ((BaseDisplayList) displayList).add(1, uploadTextElement);
            notifyItemInserted(1);
        }
    }

    public void removeUploadRecord(CollectionUploadRecord collectionUploadRecord) {
        int index = displayList.indexOf(collectionUploadRecord);
        if (index != -1) {
            ((BaseDisplayList) displayList).remove(index);
            notifyItemRemoved(index);
            // Runs for each record found, so the empty row is brought up to date after each
            // removal.
            updateEmptyMessage();
        }
    }

    public void removeUploadRecords(List<CollectionUploadRecord> removeRecords) {
        if (removeRecords != null && removeRecords.size() > 0){
            for (CollectionUploadRecord removeRecord : removeRecords) {
                removeUploadRecord(removeRecord);
            }
            // Runs once more after the loop, even when no record was found.
            updateEmptyMessage();
        }
    }

    public void refreshUploadRecords(List<CollectionUploadRecord> records, boolean isCompleted) {
        Iterator it = ((BaseDisplayList) displayList).iterator();
        while (it.hasNext()) {
            Serializable object = (Serializable) it.next();
            // When isCompleted is false, records in the succeed state are kept and the rest are
            // dropped; when it is true, all records are dropped.
            if (object instanceof CollectionUploadRecord && (isCompleted || !((CollectionUploadRecord)object).getState().equals(UploadState.succeed))) {
                it.remove();
            }
        }
        // New records go directly under the upload text row, or at position 1 when that row is
        // absent, so they sit ahead of the rows already below it.
        int uploadIndex = displayList.indexOf(uploadTextElement);
        if (uploadIndex == -1) {
            if (records != null) {
                ((BaseDisplayList) displayList).addAll(1, records);
            }
        } else {
            if (records != null) {
                ((BaseDisplayList) displayList).addAll(uploadIndex + 1, records);
            }
        }
        updateEmptyMessage();
        notifyDataSetChanged();
    }

    public void clearRecords() {
        Iterator it = ((BaseDisplayList) displayList).iterator();
        while (it.hasNext()) {
            Serializable object = (Serializable) it.next();
            // Drops items and records but keeps the process, upload text and empty rows for
            // updateEmptyMessage to arrange.
            if (object instanceof CollectionItem || object instanceof CollectionUploadRecord) {
                it.remove();
            }
        }
        updateEmptyMessage();
        notifyDataSetChanged();
    }
}
