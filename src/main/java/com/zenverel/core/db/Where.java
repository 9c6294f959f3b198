/*
 * Holds one column and writes one comparison on it into a clause buffer owned by the calling set.
 * It then returns that set, or its Condition, so the chain goes on. eq, notEq and in each route
 * through append.
 */
package com.zenverel.core.db;

import com.zenverel.utils.SqlUtils;

/**
 * 一列上的条件，多个条件之间为 AND；条件写入后回到所属的操作集
 *
 * @param <S> 所属的操作集
 */
public class Where<S> {
    private final StringBuilder clause;
    private final String column;
    private final S set;

    Where(StringBuilder clause, String column, S set) {
        this.clause = clause;
        this.column = column;
        this.set = set;
    }

    /**
     * 等于
     */
    public S eq(Object value) {
        return append(" = " + SqlUtils.toSqlValue(value));
    }

    /**
     * 不等于
     */
    public S notEq(Object value) {
        return append(" != " + SqlUtils.toSqlValue(value));
    }

    /**
     * 在给定的值之中
     */
    public S in(Object[] values) {
        return append(" IN " + SqlUtils.toSqlValues(values));
    }

    private S append(String condition) {
        // All Where objects of one set share this buffer, so only the first condition skips the
        // AND; two calls give <a> = x AND <b> != y.
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append(SqlUtils.quoteIdentifier(column)).append(condition);
        return set;
    }

    static String whereSql(StringBuilder clause) {
        // An empty buffer yields no WHERE keyword at all, so callers can always concatenate the
        // result.
        return clause.length() > 0 ? " WHERE " + clause : "";
    }
}
