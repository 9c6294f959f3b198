package com.cybezo.service.search;

/**
 * A search page of a search tab layout: searches the text typed in the search bar.
 */
public interface ISearchPageInterface {
    void search(String keyword);
}
