/*
 * Listener for search text changes, with a separate call after each change.
 */
package com.cybezo.service.search;

public interface OnSearchTextChangeListener {
    void onTextChanged(String text);

    void afterTextChanged(String searchKey);
}
