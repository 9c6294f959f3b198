package com.cybezo.model.bookmark;

/**
 * A frequently used entry whose target may no longer be reachable.
 */
public interface IBookMarkForbiddenBean {

    boolean isForbidden();
}
