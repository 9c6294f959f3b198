/*
 * View callbacks for a paged list of collections: the first page and later pages, each with the
 * page total.
 */
package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;

import java.util.List;

public interface ICollectionListView {
    void showFirstPage(int totalPages, List<CollectionProcess> collections);

    void appendPage(int totalPages, List<CollectionProcess> collections);
}
