/*
 * The kinds of value a SyncEntity records in its valueType field.
 */
package com.cybezo.storage;

public enum SyncEntity$ValueType {
    _string, _int, _long, _float, _boolean
}
