/*
 * Static helpers that test list items against one or more IObjectFilter predicates, where filter
 * returning true means the item passes. filter and filterInPlace keep only the items that pass
 * every filter, checking the filters in order and stopping at the first rejection. filter builds a
 * new list, while filterInPlace removes failing items through the list's own iterator. findFirst
 * instead returns the first item, in list order, that passes any one filter.
 */
package com.cybezo.ext.listfilter;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterList {
    /**
     * 过滤列表
     *
     * @param items   列表
     * @param filters 过滤器，器啦哟和满足所有过滤条件
     * @param <T>     列表数据类型
     * @return 过滤后的列表
     */
    @SafeVarargs
    public static <T> ArrayList<T> filter(List<T> items, @NonNull IObjectFilter<T>... filters) {
        ArrayList<T> result = new ArrayList<>();
        // A null list gives an empty new list; with no filters every item is copied, since accept
        // stays true.
        if (null == items) {
            return result;
        }

        for (T item : items) {
            boolean accept = true;
            for (IObjectFilter<T> filter : filters) {
                if (!filter.filter(item)) {
                    accept = false;
                    break;
                }
            }
            if (accept) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 过滤列表
     *
     * @param items   列表
     * @param filters 过滤器
     * @param <T>     列表数据类型
     */
    @SafeVarargs
    public static <T> void filterInPlace(List<T> items, @NonNull IObjectFilter<T>... filters) {
        // The list's iterator must support remove; with no filters nothing is removed.
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            boolean accept = true;
            for (IObjectFilter<T> filter : filters) {
                if (!filter.filter(item)) {
                    accept = false;
                    break;
                }
            }
            if (!accept) {
                iterator.remove();
            }
        }
    }

    /**
     * 查找并返回第一个满足的对象
     *
     * @param items   列表
     * @param filters 过滤器，只要满足任意一个即可
     * @param <T>     列表对象类型
     * @return 满足过滤条件的第一个对象
     */
    @SafeVarargs
    public static <T> T findFirst(List<T> items, @NonNull IObjectFilter<T>... filters) {
        // Returns null when no item passes any filter, which includes the case where filters is
        // empty.
        for (T item : items) {
            for (IObjectFilter<T> filter : filters) {
                if (filter.filter(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
