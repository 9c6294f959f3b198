package com.cybezo.model.searchItem;

import java.util.List;

/**
 * One page of search results.
 */
public interface ISearchResult<T> {

    List<T> getData();

    String keywords();

    int pageCount();

    int pageNumber();
}
