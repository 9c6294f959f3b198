package com.cybezo.difflist.display;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据（本身即数据列表）及其显示出来的行：头部 + 由数据生成的行 + 尾部。
 * 数据、头部或尾部改变后，显示的行在 {@link #display()} 或下次读取时重新生成。
 */

public abstract class BaseDisplayList<T> extends ArrayList<T> {

    private final List<Object> headers = new ArrayList<>();
    private final List<Object> footers = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private int displayedModCount = -1;

    /**
     * Appends the rows of the data, between the headers and the footers, through {@link #insertWithoutAsync}.
     */
    protected abstract void onDisplay();

    /**
     * Rebuilds the displayed rows from the headers, the data and the footers.
     */
    public void display() {
        rows.clear();
        rows.addAll(headers);
        onDisplay();
        rows.addAll(footers);
        displayedModCount = modCount;
    }

    protected void insertWithoutAsync(Object row) {
        rows.add(row);
    }

    private List<Object> rows() {
        if (displayedModCount != modCount) {
            display();
        }
        return rows;
    }

    public int getDisplayCount() {
        return rows().size();
    }

    public Object getDisplayItem(int position) {
        return rows().get(position);
    }

    public int displayPosition(Object item) {
        return rows().indexOf(item);
    }

    public void insertHeader(Object header) {
        if (!headers.contains(header)) {
            headers.add(header);
            displayedModCount = -1;
        }
    }

    public void insertFooter(Object footer) {
        if (!footers.contains(footer)) {
            footers.add(footer);
            displayedModCount = -1;
        }
    }

    public void updateFooter(Object footer) {
        int index = footers.indexOf(footer);
        if (index >= 0) {
            footers.set(index, footer);
        } else {
            footers.add(footer);
        }
        displayedModCount = -1;
    }

    /**
     * Replaces the data item equal to the given one.
     *
     * @return the displayed position of the item, or -1 if it is not in the data
     */
    public int update(T item) {
        int index = indexOf(item);
        if (index == -1) {
            return -1;
        }
        set(index, item);
        return displayPosition(item);
    }

    @Override
    public T set(int index, T element) {
        displayedModCount = -1;
        return super.set(index, element);
    }

    public boolean isEmptyList() {
        return isEmpty();
    }

    /**
     * The header item that stays on top while the row at the position is shown, if any.
     */
    public Object getStickyHeader(int position) {
        return null;
    }
}
