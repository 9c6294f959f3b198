/*
 * Builds fragments of SQL text from Java types and values by plain string concatenation, covering
 * column types, literal values, IN lists and simple statements.
 */
package com.zenverel.utils;

public class SqlUtils {


    /**
     * Booleans map to INTEGER because toSqlValue stores them as 1 or 0; boxed Integer gives
     * INTEGER but primitive int gives INT; any other type yields an empty string.
     */
    public static String getSqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == Integer.class) {
            return "INTEGER";
        } else if (type == Long.class || type == long.class) {
            return "BIGINT";
        } else if (type == Boolean.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == int.class) {
            return "INT";
        }
        return "";
    }

    public static String toSqlValue(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof String) {
            // Single quotes inside the literal are doubled so the value cannot end the string early
            return "'" + value.toString().replace("'", "''") + "'";
        } else if (value.getClass().equals(boolean.class) || value.getClass().equals(Boolean.class)) {
            // The text form is parsed back, so Boolean.TRUE becomes 1 and Boolean.FALSE becomes 0.
            return Boolean.valueOf(value.toString()) ? "1" : "0";
        } else {
            // Numbers and other objects are inserted unquoted through toString, e.g. 3L becomes 3.
            return value.toString();
        }
    }

    /**
     * 值列表，用于 IN 条件：(v1,v2,...)
     */
    public static String toSqlValues(Object[] values) {
        StringBuilder list = new StringBuilder("(");
        // Example: {"a", 3, null} gives ('a',3,NULL), and an empty array gives ().
        for (int i = 0; i < values.length; i++) {
            list.append(i == 0 ? "" : ",").append(toSqlValue(values[i]));
        }
        return list.append(")").toString();
    }

    public static String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public static String selectAllSql(String tableName) {
        return "SELECT * FROM " + tableName;
    }

    /**
     * Backticks wrap the name as given, e.g. order becomes `order`.
     */
    public static String quoteIdentifier(String identifier) {
        return "`" + identifier + "`";
    }

}
