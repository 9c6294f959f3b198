/*
 * Holds the keywords of a search together with one flat list of results built from any number of
 * source lists. It also keeps a page number and page count, which start at 1 and change only
 * through the setters.
 */
package com.cybezo.model.searchItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleSearchResult<T extends Serializable> implements ISearchResult<T> {
    @Override
    public List<T> getData() {
        return data;
    }

    private String keywords;
    private List<T> data;
    private int pageNumber = 1;
    private int pageCount = 1;

    /**
     * The source lists are copied, in order, into one new list. Null lists are skipped, so passing
     * no lists or only nulls gives an empty list, never a null one.
     */
    @SafeVarargs
    public SimpleSearchResult(String keywords, List<T>... data) {
        this.keywords = keywords;
        this.data = new ArrayList<>();
        for (List<T> ele : data) {
            if (ele != null) {
                this.data.addAll(ele);
            }
        }
    }

    @Override
    public String keywords() {
        return keywords;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    @Override
    public int pageNumber() {
        return pageNumber;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
