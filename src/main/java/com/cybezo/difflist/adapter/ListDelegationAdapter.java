/*
 * Adapter that shows a BaseDisplayList through a list of AdapterDelegates: each display row's view
 * type is the index of the first delegate accepting it, and that delegate creates and binds the
 * holder. Changing methods copy the displayed rows, change the data, rebuild the rows and let
 * DiffUtil compare the two copies to send insert, remove and move notifications.
 */
package com.cybezo.difflist.adapter;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.difflist.display.SimpleDisplayList;
import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 由多个 {@link AdapterDelegate} 显示一个列表的 Adapter：每一行交给第一个负责它的 delegate；
 * 整体替换数据时用 DiffUtil 计算出变化并通知 RecyclerView。
 */

public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {

    /**
     * Order matters: an earlier delegate wins for items several accept, and the index in this list
     * serves as the view type.
     */
    private final List<AdapterDelegate> delegates = new ArrayList<>();
    protected BaseDisplayList<T> displayList = new SimpleDisplayList<>();

    public void addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
    }

    public BaseDisplayList<T> getDisplayList() {
        return displayList;
    }

    /**
     * Does not notify; the caller refreshes the view itself.
     */
    public void setDisplayList(BaseDisplayList<T> displayList) {
        this.displayList = displayList;
    }

    /**
     * The data list itself: changes made to it are shown after a notify call.
     */
    public List<T> getItems() {
        // The BaseDisplayList itself, so edits made through it bypass the diff.
        return displayList;
    }

    /**
     * Replaces the data and notifies the rows that changed.
     */
    public void setItems(Collection<? extends T> items) {
        setItems(items, true);
    }

    /**
     * Replaces the data; without notify the caller notifies the changes itself.
     */
    public void setItems(Collection<? extends T> items, boolean notify) {
        // The old rows must be copied before the change because the display list rebuilds its rows
        // list in place.
        List<Object> oldRows = snapshot();
        displayList.clear();
        // A null collection just clears the data.
        if (items != null) {
            displayList.addAll(items);
        }
        if (notify) {
            dispatchChanges(oldRows);
        }
    }

    /**
     * Appends to the data without notifying.
     */
    public void addDataList(List<T> items) {
        // The view keeps showing the old rows until the caller notifies.
        displayList.addAll(items);
    }

    /**
     * Appends the item and notifies its insertion.
     */
    public void addItem(T item) {
        List<Object> oldRows = snapshot();
        displayList.add(item);
        dispatchChanges(oldRows);
    }

    public void removeItem(T item) {
        List<Object> oldRows = snapshot();
        // remove(Object) drops the first equal item; when none is found nothing is dispatched.
        if (displayList.remove(item)) {
            dispatchChanges(oldRows);
        }
    }

    /**
     * Removes the data item at the index and notifies its removal.
     */
    public void removeItem(int index) {
        // index counts data items, not display rows: with one header, data index 0 is display row
        // 1.
        removeItem(displayList.get(index));
    }

    /**
     * Shows the footer after the data (once) and notifies the change.
     */
    public void addFooter(Object footer) {
        List<Object> oldRows = snapshot();
        // insertFooter skips a footer already present, so a repeated call produces no change.
        displayList.insertFooter(footer);
        dispatchChanges(oldRows);
    }

    /**
     * Binds the row of the item again.
     */
    public void refresh(T item) {
        // -1 means the item is not among the displayed rows; the lookup uses equals.
        int position = displayList.displayPosition(item);
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    private List<Object> snapshot() {
        int count = displayList.getDisplayCount();
        List<Object> rows = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            rows.add(displayList.getDisplayItem(i));
        }
        return rows;
    }

    private void dispatchChanges(final List<Object> oldRows) {
        // Forces a rebuild so newRows reflects every change, including header and footer ones.
        displayList.display();
        final List<Object> newRows = snapshot();
        // Example: old rows A, B, C and new rows A, C give one removal at position 1 plus change
        // calls for A and C. The diff runs on the calling thread.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldRows.size();
            }

            @Override
            public int getNewListSize() {
                return newRows.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Rows are matched with equals, so equal items count as the same row even when
                // they are different objects.
                return oldRows.get(oldPosition).equals(newRows.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // items are often changed in place, so a kept row is bound again
                return false;
            }
        }).dispatchUpdatesTo(this);
    }

    @Override
    public Object getStickyHeader(int position) {
        return displayList.getStickyHeader(position);
    }

    @Override
    public int getItemCount() {
        return displayList.getDisplayCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with delegates [header, user] a user row returns 1; a row no delegate accepts
        // throws.
        Object item = displayList.getDisplayItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no delegate for " + item + " at position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The holder's view type picks the same delegate that created it.
        delegates.get(holder.getItemViewType()).bindViewHolder(displayList.getDisplayItem(position), position, holder, payloads);
    }
}
