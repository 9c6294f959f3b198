/*
 * Stores a value type as its constant name and reads it back with valueOf, so renaming a constant
 * breaks rows that are already stored.
 */
package com.cybezo.storage;

public class SyncEntity$ValueTypeConverter {

    public String toColumnValue(SyncEntity$ValueType valueType) {
        return valueType == null ? null : valueType.name();
    }

    public SyncEntity$ValueType toValueType(String columnValue) {
        return SyncEntity$ValueType.valueOf(columnValue);
    }
}
