/*
 * Null-tolerant helpers for Java collections. Emptiness checks, union, in-place filtering and
 * sorting, and bulk adds. filter and sortList change and return the list they are given. union,
 * sortArray and the two add methods build or fill a list the caller passes or that they create.
 * Filter is the predicate interface filter applies to each element.
 */
package com.cybezo.ext.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isCollectionEmpty(Collection sourceCollection){
        return sourceCollection == null || sourceCollection.isEmpty();
    }

    public static boolean isMapEmpty(Map map){
        return map==null || map.isEmpty();
    }

    /**
     * Copies list1 as is, then appends list2 items not yet present: [1,2,2] and [2,3] give
     * [1,2,2,3], since duplicates inside list1 stay.
     */
    public static <T, E extends T> List<T> union(@NonNull final List<T> list1, @NonNull final List<E> list2) {
        List<T> compactList = new ArrayList<>();
        compactList.addAll(list1);

        for(E dim2 : list2){
            if(!compactList.contains(dim2)){
                compactList.add(dim2);
            }
        }

        return compactList;
    }

    /**
     * Removes rejected items through the iterator, so the list must support remove; the same
     * instance is returned, and null stays null.
     */
    public static <T> List<T> filter(List<T> orgList,CollectionUtils.Filter<? super T> filter){
        if(orgList == null){
            return null;
        }
        if(!orgList.isEmpty()){
            Iterator<T> iter = orgList.iterator();
            while (iter.hasNext()) {
                if (!filter.accept(iter.next())) {
                    iter.remove();
                }
            }
        }
        return orgList;
    }

    public static <T> List<T> sortList(List<T> orgList, Comparator<? super T> comparator) {
        if(orgList == null){
            return null;
        }
        // Sorts in place and keeps equal elements in their order.
        Collections.sort(orgList,comparator);
        return orgList;
    }

    public static <T> List<T> sortArray(T[] orgArray, Comparator<? super T> comparator) {
        if(orgArray == null){
            return null;
        }
        // Sorts a new ArrayList copy, leaving the array's order untouched.
        return sortList(addElements(new ArrayList<T>(), orgArray),comparator);
    }

    /**
     * A null varargs array adds nothing; null elements inside it are added.
     */
    public static <T> List<T> addElements(@NonNull List<T> list, @Nullable T... elements) {
        if(elements != null){
            Collections.addAll(list, elements);
        }
        return list;
    }

    public static <T> List<T> addAllNonNull(@NonNull List<T> list, @Nullable Collection<T> collection) {
        if(collection != null){
            list.addAll(collection);
        }
        return list;
    }

    public interface Filter<T> {
        boolean accept(T object);
    }
}
