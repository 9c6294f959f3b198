package com.cybezo.msg.collab;

/**
 * What a page shows in place of its content.
 */
public enum ContentPage {
    LOAD_FAIL
}
