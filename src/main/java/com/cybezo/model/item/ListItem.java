package com.cybezo.model.item;

/**
 * An entry of a mixed list that opens its own folder list.
 */
public interface ListItem {
}
