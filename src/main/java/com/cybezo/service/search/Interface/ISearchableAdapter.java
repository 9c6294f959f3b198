/*
 * Contract a search core uses to replace or append adapter result items.
 */
package com.cybezo.service.search.Interface;

import java.util.List;

public interface ISearchableAdapter<T> {
    public int getCount();

    public void setItems(List<T> items);


    public void addItems(List<T> items);
}
