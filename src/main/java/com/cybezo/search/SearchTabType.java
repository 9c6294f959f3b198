package com.cybezo.search;

/**
 * The search page SearchActivity opens when started with a tab type.
 */
public enum SearchTabType {
    msg
}
