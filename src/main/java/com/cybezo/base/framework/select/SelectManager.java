/*
 * Tracks a selection of serializable items, plus an excluded list of items that may not be chosen,
 * and tells one optional listener when the selection changes. The static helpers let any fragment
 * reach the manager owned by the nearest enclosing fragment or activity that implements
 * SelectManageInterface. Each helper falls back to a neutral answer (empty list, not selected,
 * unlimited count, selectable) when no manager is found, so callers need no null checks.
 */
package com.cybezo.base.framework.select;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectManager<T extends Serializable> {

    private final ArrayList<T> selected = new ArrayList<>();
    private final ArrayList<T> excluded = new ArrayList<>();
    private int maxCount = Integer.MAX_VALUE;
    private SelectChangedListener listener;

    @NonNull
    public static <T> List<T> getSelectedItems(@NonNull Fragment fragment, boolean isWithout) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.getSelectedItems(isWithout);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Walks up parent fragments until one implements SelectManageInterface; only the top-level
     * fragment falls back to its activity. A holder whose getSelectManager returns null also
     * yields null.
     */
    @Nullable
    private static SelectManager findManager(Fragment fragment) {
        SelectManageInterface manageInterface = null;

        if (fragment instanceof SelectManageInterface) {
            manageInterface = (SelectManageInterface) fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return findManager(parentFragment);
            } else {
                Activity activity = fragment.getActivity();
                if (activity != null && activity instanceof SelectManageInterface) {
                    manageInterface = (SelectManageInterface) activity;
                }
            }
        }

        if (manageInterface != null && manageInterface.getSelectManager() != null) {
            return manageInterface.getSelectManager();
        }

        return null;
    }

    /**
     * Private and reached only through the static clearSelection; unlike setSelectedItems(null),
     * it notifies the listener.
     */
    private void clear() {
        selected.clear();
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    public int size() {
        return selected != null ? selected.size() : 0;
    }


    @NonNull
    public ArrayList<T> getSelectedItems(boolean isWithOut) {
        if (isWithOut) {
            ArrayList<T> items = new ArrayList<>(selected);
            items.removeAll(excluded);
            return items;
        }

        return this.selected;
    }

    public static void clearSelection(@NonNull Fragment fragment) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            manager.clear();
        }
    }

    public static void setSelected(@NonNull Fragment fragment, @NonNull Serializable item, boolean isSelected) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            manager.setSelected(item, isSelected);
        }
    }

    public static void setSelectedItems(@NonNull Fragment fragment, @NonNull List<? extends Serializable> items, boolean isSelected) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            for (Serializable s : items) {
                manager.setSelected(s, isSelected);
            }
        }
    }

    public static boolean isSelected(@NonNull Fragment fragment, @NonNull Serializable item) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.isSelected(item);
        }
        return false;
    }

    public static int getMaxCount(@NonNull Fragment fragment) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.getMaxCount();
        }
        return Integer.MAX_VALUE;
    }

    public static boolean isSelectable(@NonNull Fragment fragment, @NonNull Serializable item) {
        SelectManager manager = findManager(fragment);
        if (manager != null) {
            return manager.isSelectable(item);
        }
        return true;
    }

    public void setListener(SelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adding an item already selected or removing one not selected changes nothing, yet the
     * listener fires in every case; items are compared by equals.
     */
    public void setSelected(@NonNull T item, boolean isSelected) {
        if (isSelected) {
            if (!selected.contains(item)) {
                selected.add(item);
            }
        } else {
            selected.remove(item);
        }
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    /**
     * Replaces the whole selection without telling the listener and without dropping duplicates in
     * the list; null just clears it.
     */
    public void setSelectedItems(List<T> items) {
        selected.clear();
        if (items != null) {
            selected.addAll(items);
        }
    }

    public void setExcluded(List<T> items) {
        excluded.clear();
        if (items != null) {
            excluded.addAll(items);
        }
    }

    public boolean isSelected(@NonNull Serializable item) {
        return selected.contains(item);
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Any negative value means no limit, e.g. -1 becomes Integer.MAX_VALUE, while zero is kept as
     * zero.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount < 0 ? Integer.MAX_VALUE : maxCount;
    }

    /**
     * Only the excluded list decides this; maxCount and the current selection are not consulted.
     */
    public boolean isSelectable(@NonNull Serializable item) {
        return !excluded.contains(item);
    }
}
