/*
 * Builds a SELECT of all columns from the DAO's table and returns the rows from dao.query as a
 * List of T. Conditions go through Where into one shared buffer. orderByDesc moves to an Order
 * step that adds a descending sort and an optional row limit. Condition and Order both end in
 * find, which calls the private find either with no order and no limit, or with the chosen column
 * and limit.
 */
package com.zenverel.core.db;

import com.zenverel.core.CoreDao;
import com.zenverel.utils.SqlUtils;

import java.util.List;

/**
 * 条件查询：where(列) 开始条件，orderByDesc(列) 按列倒序
 */
public class QuerySet<T> {
    private final CoreDao<T> dao;
    private final StringBuilder where = new StringBuilder();

    public QuerySet(CoreDao<T> dao) {
        this.dao = dao;
    }

    public Where<Condition<T>> where(String column) {
        return new Where<>(where, column, new Condition<>(this));
    }

    public Order<T> orderByDesc(String column) {
        return new Order<>(this, column);
    }

    /**
     * A null orderColumn drops ORDER BY, and a limit of zero or less drops LIMIT. For example,
     * orderByDesc("time").limit(5) appends ORDER BY <quoted time> DESC LIMIT 5 after any WHERE
     * clause.
     */
    private List<T> find(String orderColumn, int limit) {
        return dao.query(SqlUtils.selectAllSql(SqlUtils.quoteIdentifier(dao.getTableName())) + Where.whereSql(where)
                + (orderColumn == null ? "" : " ORDER BY " + SqlUtils.quoteIdentifier(orderColumn) + " DESC")
                + (limit > 0 ? " LIMIT " + limit : ""));
    }

    /**
     * 已有条件之后：where(列) 再加条件，orderByDesc(列) 按列倒序，find() 执行
     */
    public static class Condition<T> {
        private final QuerySet<T> set;

        Condition(QuerySet<T> set) {
            this.set = set;
        }

        public Where<Condition<T>> where(String column) {
            return set.where(column);
        }

        public Order<T> orderByDesc(String column) {
            return set.orderByDesc(column);
        }

        public List<T> find() {
            // Passes no order column and no limit, so every matching row comes back in whatever
            // order the database yields.
            return set.find(null, 0);
        }
    }

    /**
     * 按列倒序：limit(n) 限制条数，find() 执行
     */
    public static class Order<T> {
        private final QuerySet<T> set;
        private final String column;
        /**
         * Stays 0 until limit(n) is called, which means no LIMIT clause; a negative n has the same
         * effect.
         */
        private int limit;

        Order(QuerySet<T> set, String column) {
            this.set = set;
            this.column = column;
        }

        public Order<T> limit(int limit) {
            this.limit = limit;
            return this;
        }

        public List<T> find() {
            return set.find(column, limit);
        }
    }
}
