/*
 * Flattens grouped menu entries into one adapter list and replaces or appends single entries,
 * sending the matching change notification.
 */
package com.cybezo.base.dialog.bottomsliding;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.adapter.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MenuItemAdapter extends ListDelegationAdapter {

    void updateItem(MenuItemBean change) {
        List<MenuItemBean> items = getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        // Matching uses equals, so an equal item is replaced in place; otherwise it is appended,
        // e.g. three items gives an insert at position 3.
        final int indexOf = items.indexOf(change);
        if (indexOf != -1) {
            items.set(indexOf, change);
            notifyItemChanged(indexOf);
        } else {
            items.add(change);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setGroupedItems(LinkedHashMap<MenuItemBean, List<MenuItemBean>> menuItems) {
        if (menuItems != null) {
            List<MenuItemBean> grouped = new ArrayList<>();
            Set<MenuItemBean> groups = menuItems.keySet();
            // LinkedHashMap keeps insertion order, so each header precedes its children; only keys
            // of type group become headers, and other keys add just their children.
            for (MenuItemBean group : groups) {
                if (group.type.equals(MenuItemBean.MenuType.group)) {
                    grouped.add(group);
                }
                grouped.addAll(menuItems.get(group));
            }
            setItems(grouped);
        } else {
            setItems(null);
        }
    }
}
