/*
 * Exposes the SelectManager that SelectManager's static fragment helpers look up.
 */
package com.cybezo.base.framework.select;

public interface SelectManageInterface {

    SelectManager getSelectManager();
}
