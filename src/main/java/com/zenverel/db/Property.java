/*
 * Holds one column's name, mapped Java type and primary-key flag in final fields set once by the
 * constructor.
 */
package com.zenverel.db;

/**
 * 表中的一列：列名、对应的 Java 类型、是否主键
 */
public class Property {
    public final String name;
    public final Class<?> type;
    public final boolean primaryKey;

    public Property(String name, Class<?> type, boolean primaryKey) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
    }
}
