/*
 * Keeps the originator's view of a collection process as one mixed row list: the process row at
 * the top, an optional progress tab row after it, then the rows for the current mode. Upload mode
 * shows each finished actor followed by its collected items, and the other mode shows the
 * unfinished actors alone. Actor lists and loaded actor-with-items entries are held as model
 * state, and the show methods rebuild the rows below the header from that state, reporting each
 * change by position. Finished actors are paged five at a time for id lookup. After each change an
 * empty row is added, refreshed or removed to match whichever actor list the mode shows.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OriginatorCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {
    /**
     * True while finished actors with their items are shown, false while unfinished actors are
     * shown; the adapter starts in upload mode.
     */
    private boolean isUploadMode = true;
    private CollectionProcess process;
    private List<ProcessActor> finishedActors;
    private List<ProcessActor> unfinishedActors;
    /**
     * Current page, counted from 1, and the number of five-actor pages over finishedActors; both
     * are set by updatePageCount.
     */
    private int page;
    private int pageCount;

    /**
     * Loaded actor-with-items entries; in upload mode each one becomes an actor row followed by
     * its item rows.
     */
    private List<DataTypes.ActorWithItems> actorItems;

    private Context context;
    /**
     * A single empty-state row is reused throughout, so indexOf finds it wherever it sits.
     */
    private VerticalEmptyDelegate.Element emptyElement;
    private TabLayoutDelegate.Element tabElement;

    public OriginatorCollectionInfoAdapter(Context context) {
        this.context = context;
        actorItems = new ArrayList<>();
        unfinishedActors = new ArrayList<>();
        finishedActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
    }

    /**
     * Reads the process flags, so process must be set before any path reaches here. An invalid
     * process gets a permission message plus a sub line, both at size 16; otherwise the text
     * depends on the mode and the sub line is cleared.
     */
    private void updateEmptyContent() {
        if (!process.is_valid) {
            this.emptyElement.setContent(this.context.getString(R.string.yout_have_no_permission_to_access_this_folder));
            this.emptyElement.setSubContent(this.context.getString(R.string.the_collection_is_invalid));
            this.emptyElement.setContentSize(16);
            this.emptyElement.setSuContentSize(16);
            return;
        }

        if (process.is_closed || process.is_expired) {
            emptyElement.setContent(isUploadMode ? context.getString(R.string.no_one_upload_file) : context.getString(R.string.everyone_have_upload_files));
        } else {
            emptyElement.setContent(isUploadMode ? context.getString(R.string.no_one_upload_file) : context.getString(R.string.everyone_have_upload_files));
        }
        this.emptyElement.setSubContent("");
        this.emptyElement.setContentSize(16);
        this.emptyElement.setSuContentSize(12);
    }

    private void updatePageCount() {
        // Any change of finished actors restarts paging at page 1.
        page = 1;

        int count = finishedActors.size();
        if (count > 0) {
            // Rounds up: 12 actors give 1 + 11 / 5 = 3 pages, 5 actors give 1, and 0 actors give
            // 0.
            pageCount = 1 + (count - 1) / 5;
        } else {
            pageCount = 0;
        }
    }

    public CollectionProcess getProcess() {
        return process;
    }

    public void markItemDeletedByItem(BaseItem item) {
        CollectionItem collectionItem = null;

        // The outer loop stops once a match is found, so only the first matching entry in actor
        // order is marked.
        for (int i = 0; i < actorItems.size() && collectionItem == null; ++i ) {
            List<CollectionItem> processItems = actorItems.get(i).process_items;
            for(int j = 0; j < processItems.size(); ++j) {
                CollectionItem candidateItem = processItems.get(j);
                if (candidateItem.item.equals(item)) {
                    collectionItem = candidateItem;
                    break;
                }
            }
        }
        if (collectionItem != null) {
            markItemDeleted(collectionItem);
        }
    }

    public void markItemDeleted(CollectionItem item) {
        // The deleted flag is set only when the row is currently displayed, so an item not in the
        // list is left untouched and no row is refreshed.
        int index = displayList.indexOf(item);
        if(index != -1) {
            if(item.item instanceof FileItem) {
                ((FileItem)item.item).set_deleted(true);
            }
            notifyItemChanged(index);
        }
    }

    public void setProcess(CollectionProcess process) {
        // Only stores the reference; unlike updateProcess, it does not put the process row into
        // the list.
        this.process = process;
    }

    public void removeActor(ProcessActor actor) {
        // A finished actor's actor row and item rows are removed together; an actor with 3 items
        // reports 4 rows removed, starting at the actor's position. The removal is reported only
        // in upload mode, where those rows are shown.
        if (finishedActors.contains(actor)) {
            DataTypes.ActorWithItems actorItem = null;
            for (int i = 0; i < actorItems.size(); i++) {
                if (actorItems.get(i).getCollectionActor().equals(actor)) {
                    actorItem = actorItems.get(i);
                    break;
                }
            }
            if (actorItem != null) {
                int index = displayList.indexOf(actor);
                List<CollectionItem> processItems = actorItem.process_items;
                displayList.remove(actor);
                ((BaseDisplayList) displayList).removeAll(processItems);
                if (isUploadMode) {
                    notifyItemRangeRemoved(index, processItems.size() + 1);
                }
                actorItems.remove(actorItem);
            } else {
                int index = displayList.indexOf(actor);
                displayList.remove(actor);
                if (isUploadMode) {
                    notifyItemRemoved(index);
                }
            }
            finishedActors.remove(actor);
            // A finished actor lowers both counts, so the not-uploaded figure (total_count minus
            // finished_count) stays the same; removing an unfinished actor lowers only
            // total_count, so that figure drops by 1.
            process.progress.total_count--;
            process.progress.finished_count--;
        } else if (unfinishedActors.contains(actor)) {
            int index = displayList.indexOf(actor);
            displayList.remove(actor);
            if (!isUploadMode) {
                notifyItemRemoved(index);
            }
            unfinishedActors.remove(actor);
            process.progress.total_count--;
        }
        // Refreshes the process row with a progress payload, then rebuilds the tab counts and the
        // empty row.
        notifyProcessChanged("progress");
        updateProgressHeader();
        updateEmptyState();
    }

    public void setTabElement(TabLayoutDelegate.Element element) {
        // With no tab yet, or one reporting size 0, the new tab is inserted at position 1, right
        // after the process row at 0; otherwise the existing tab row is replaced in place.
        if (tabElement == null || tabElement.size() == 0) {
            this.tabElement = element;
            ((BaseDisplayList) displayList).add(1, tabElement);
            notifyItemInserted(1);
        } else {
            int index = displayList.indexOf(this.tabElement);
            this.tabElement = element;
            ((BaseDisplayList) displayList).set(index, tabElement);
            notifyItemChanged(index, "");
        }
    }

    public void notifyProcessChanged(String payload) {
        // The process row is found by indexOf, and the payload is passed along with the change.
        if (process != null) {
            notifyItemChanged(displayList.indexOf(process), payload);
        }
    }

    /**
     * Keeps the caller's list, resets paging and updates the empty row, but does not rebuild the
     * actor rows; showUploadedList does that.
     */
    public void setFinishedActors(List<ProcessActor> finishedActors) {
        this.finishedActors = finishedActors;
        updatePageCount();
        updateEmptyState();
    }

    public void updateActors(List<ProcessActor> addActors, List<ProcessActor> removeActors) {
        boolean updateFinished = false;
        boolean updateUnfinished = false;

        // Added actors have hasFinished reset to false and are appended to unfinishedActors.
        if (addActors != null && addActors.size() > 0) {
            // Newly added actors are treated as not finished.
            for (ProcessActor addActor : addActors) {
                addActor.hasFinished = false;
            }
            updateUnfinished = true;
            unfinishedActors.addAll(addActors);
        }

        if (removeActors != null && removeActors.size() > 0) {
            // Finished actors removed here also lose their actorItems entries, so a later rebuild
            // in upload mode no longer shows their item rows.
            List<ProcessActor> removeFinishedActor = CalUtils.intersect(finishedActors, removeActors);
            if (removeFinishedActor.size() > 0) {
                updateFinished = true;
                finishedActors.removeAll(removeFinishedActor);
                Iterator<DataTypes.ActorWithItems> iterator = actorItems.iterator();
                while (iterator.hasNext()) {
                    DataTypes.ActorWithItems actorItem = iterator.next();
                    if (removeFinishedActor.contains(actorItem.getCollectionActor())) {
                        iterator.remove();
                    }
                }
            }

            List<ProcessActor> removeUnfinishedActor = CalUtils.intersect(unfinishedActors, removeActors);
            if (removeUnfinishedActor.size() > 0) {
                updateUnfinished = true;
                unfinishedActors.removeAll(removeUnfinishedActor);
            }
        }
        // Only the list currently on screen is rebuilt; the other mode picks up the changed lists
        // when it is next shown.
        if (updateFinished && isUploadMode) {
            showUploadedList();
        }
        if (updateUnfinished && !isUploadMode) {
            showUnfinishedList();
        }
    }

    public void clearItems() {
        int headerCount;
        // The header is the process row plus the tab row when present. With the tab at index 1,
        // headerCount is 2, and a list of 9 rows reports 7 removed from position 2.
        if (displayList.contains(tabElement)) {
            headerCount = 1 + displayList.indexOf(tabElement);
        } else {
            headerCount = 1;
        }
        int oldSize = displayList.size() - headerCount;

        // Every row that is neither the process nor the tab is dropped, including the empty row.
        Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
        while (iterator.hasNext()) {
            Serializable serializable = iterator.next();
            if (!(serializable instanceof CollectionProcess) && !(serializable instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }

        // The actor model is cleared as well, so later rebuilds start from nothing.
        this.finishedActors.clear();
        this.unfinishedActors.clear();
        this.actorItems.clear();

        // Skips the notification when no rows sat below the header.
        if(oldSize > 0) {
            notifyItemRangeRemoved(headerCount, oldSize);
        }
    }

    public void updateProcess(CollectionProcess collectionProcess) {
        // The first call finds no current process row and inserts the new one at position 0; later
        // calls replace the row in place with a payload.
        int index = displayList.indexOf(process);
        if (index == -1) {
            this.process = collectionProcess;
            ((BaseDisplayList) displayList).add(0, process);
            notifyItemInserted(0);
        } else {
            ((BaseDisplayList) displayList).set(index, collectionProcess);
            process = collectionProcess;
            notifyItemChanged(index, "");
        }
    }

    public void setUnfinishedActors(List<ProcessActor> unfinishedActors) {
        // Keeps the caller's list and rebuilds rows only while unfinished actors are on screen.
        this.unfinishedActors = unfinishedActors;

        if (!isUploadMode) {
            showUnfinishedList();
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * @param showPage 从1开始, nPage -> 第n页
     */
    public long[] getActorIdsForPage(int showPage) {
        // Returns null for pages past the last one. With 12 finished actors and pageCount 3, page
        // 3 covers indices 10 and 11 and returns two ids, while page 1 covers indices 0 to 4.
        if(showPage > pageCount) {
            return null;
        }
        int pageSize = 5;
        List<Long> ids = new ArrayList<>();
        for(int i = (showPage - 1) *pageSize; i < Math.min(showPage * pageSize, finishedActors.size()); i++) {
            ids.add(finishedActors.get(i).id);
        }
        return CalUtils.unboxLongs(ids.toArray(new Long[]{}));
    }

    public void addActorItems(List<DataTypes.ActorWithItems> actorItems) {
        // A null list is ignored.
        if (actorItems == null) {
            return;
        }
        // Entries are always kept in the model, but rows are appended only in upload mode; in
        // unfinished mode they appear when showUploadedList next runs.
        this.actorItems.addAll(actorItems);
        if (isUploadMode) {
            // Rows are appended at the end of the list and reported as one inserted range; two
            // actors with 2 and 3 items add 3 + 4 = 7 rows.
            int startPosition = displayList.size();
            for (DataTypes.ActorWithItems actorWithItems : actorItems) {
                ((BaseDisplayList) displayList).add(actorWithItems.getCollectionActor());
                ((BaseDisplayList) displayList).addAll(actorWithItems.process_items);
            }
            notifyItemRangeInserted(startPosition, displayList.size() - startPosition);
        }
    }

    public boolean canShowActors() {
        // Actor rows need a process that is neither anonymous nor invalid; this reads process, so
        // process must be set first.
        return !process.is_anonymous && process.is_valid;
    }

    public List<ProcessActor> getAllActors() {
        // Returns a new list holding the finished actors first, then the unfinished ones.
        List<ProcessActor> actors = new ArrayList<>();
        actors.addAll(finishedActors);
        actors.addAll(unfinishedActors);
        return actors;
    }

    public void setActorItems(List<DataTypes.ActorWithItems> actorItems) {
        // With nothing loaded yet this acts as an append, and null input is then ignored by
        // addActorItems.
        if (this.actorItems.size() == 0) {
            addActorItems(actorItems);
            return;
        }
        if (actorItems == null) {
            return;
        }
        // Replaces the model with the caller's list, then in upload mode drops every row below the
        // header and appends the new rows.
        this.actorItems = actorItems;
        if (isUploadMode) {
            // The header ends at the tab when it is in the list, otherwise at the process row.
            int startPosition = displayList.contains(tabElement) ? displayList.indexOf(tabElement) + 1 : displayList.indexOf(process) + 1;
            int oldSize = displayList.size() - startPosition;
            Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
            while(iterator.hasNext()) {
                Serializable serializable = iterator.next();
                if (!(serializable instanceof CollectionProcess) && !(serializable instanceof TabLayoutDelegate.Element)) {
                    iterator.remove();
                }
            }
            notifyItemRangeRemoved(startPosition, oldSize);
            startPosition = displayList.size();
            for (DataTypes.ActorWithItems actorWithItems : actorItems) {
                ((BaseDisplayList) displayList).add(actorWithItems.getCollectionActor());
                ((BaseDisplayList) displayList).addAll(actorWithItems.process_items);
            }
            notifyItemRangeInserted(startPosition, displayList.size() - startPosition);
        }
    }


    public void updateProgressHeader() {
        if (process != null) {
            String uploaded = null;
            String unupload = null;
            // With no progress data both counts show as 0; an anonymous process leaves both
            // strings null, so no tab is set.
            if (process.progress == null) {
                if (!process.is_anonymous) {
                    uploaded = context.getString(R.string.how_many_people_have_uploaded, 0);
                    unupload = context.getString(R.string.how_many_people_have_not_uploaded, 0);
                }
            } else {
                if (!process.is_anonymous) {
                    uploaded = context.getString(R.string.how_many_people_have_uploaded, process.progress.finished_count);
                    // The not-uploaded count is total minus finished: total 8 and finished 3 show
                    // 3 uploaded and 5 not uploaded.
                    unupload = context.getString(R.string.how_many_people_have_not_uploaded, process.progress.total_count - process.progress.finished_count);
                }
            }
            if (!TextUtils.isEmpty(uploaded) && !TextUtils.isEmpty(unupload)) {
                // Each refresh builds a new tab element with 15 dp side padding converted to
                // pixels, and setTabElement swaps it in at the old tab's position.
                setTabElement(new TabLayoutDelegate.Element(uploaded, unupload)
                        .paddingLeft(SystemHelper.dipToPx(context, 15))
                        .paddingRight(SystemHelper.dipToPx(context, 15)));
            }
        }
    }

    public void removeTabElement() {
        // Clearing the field makes the next setTabElement insert the tab at position 1 again.
        if (tabElement != null && displayList.contains(tabElement)) {
            int index = displayList.indexOf(tabElement);
            ((BaseDisplayList) displayList).remove(index);
            notifyItemRemoved(index);
            tabElement = null;
        }
    }

    public void showUploadedList() {
        int startPosition;
        // When actors can be shown, rows start after the tab; otherwise they start right after the
        // process row.
        if (canShowActors()) {
            startPosition = displayList.indexOf(this.tabElement) + 1;
        } else {
            startPosition = displayList.indexOf(this.process) + 1;
        }
        int oldSize = displayList.size() - startPosition;
        Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
        while(iterator.hasNext()) {
            Serializable serializable = iterator.next();
            if (!(serializable instanceof CollectionProcess) && !(serializable instanceof TabLayoutDelegate.Element)) {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(startPosition, oldSize);
        startPosition = displayList.size();
        for (DataTypes.ActorWithItems actorWithItems : actorItems) {
            ((BaseDisplayList) displayList).add(actorWithItems.getCollectionActor());
            ((BaseDisplayList) displayList).addAll(actorWithItems.process_items);
        }
        notifyItemRangeInserted(startPosition, displayList.size() - startPosition);
        // The mode is switched after the rebuild and before updateEmptyState, which then checks
        // finishedActors under the new mode.
        isUploadMode = true;
        updateEmptyState();
    }

    public void showUnfinishedList() {
        // When actors cannot be shown, the rows and the mode stay as they are, and only the empty
        // row is updated.
        if (canShowActors()) {
            int startPosition = displayList.indexOf(tabElement) + 1;
            int oldSize = displayList.size() - startPosition;

            Iterator<Serializable> iterator = ((BaseDisplayList) displayList).iterator();
            while(iterator.hasNext()) {
                Serializable serializable = iterator.next();
                if (!(serializable instanceof CollectionProcess) && !(serializable instanceof TabLayoutDelegate.Element)) {
                    iterator.remove();
                }
            }
            notifyItemRangeRemoved(startPosition, oldSize);


            startPosition = displayList.size();
            for (ProcessActor actor : unfinishedActors) {
                ((BaseDisplayList) displayList).add(actor);
            }
            notifyItemRangeInserted(startPosition, displayList.size() - startPosition);
            isUploadMode = false;
        }
        updateEmptyState();
    }

    public void updateEmptyState() {
        // Refreshes the empty texts first, so an inserted or replaced empty row shows the current
        // wording.
        updateEmptyContent();
        int index;
        // Upload mode tests finishedActors and unfinished mode tests unfinishedActors. An empty
        // list appends the empty row at the end, or refreshes it where it already sits; a
        // non-empty list removes it if present.
        if (isUploadMode) {
            if (finishedActors.isEmpty()) {
                index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    ((BaseDisplayList) displayList).add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    ((BaseDisplayList) displayList).set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    return;
                }
                ((BaseDisplayList) displayList).remove(index);
                notifyItemRemoved(index);
            }
        } else {
            if (unfinishedActors.isEmpty()) {
                index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    ((BaseDisplayList) displayList).add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    ((BaseDisplayList) displayList).set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    return;
                }
                ((BaseDisplayList) displayList).remove(index);
                notifyItemRemoved(index);
            }

        }
    }
}
