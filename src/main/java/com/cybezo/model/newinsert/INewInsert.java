package com.cybezo.model.newinsert;

/**
 * An item just created on this device, listed first until the list is reloaded.
 */
public interface INewInsert {

    boolean isNewInsert();

    void setNewInsert(boolean isNewInsert);
}
