/*
 * Builds one aggregate SELECT over the DAO's table. max and count add select-list entries in call
 * order, and where conditions collect in one buffer. execute returns the single result row from
 * dao.queryValues, read by the aliases result_max and result_count.
 */
package com.zenverel.core.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenverel.core.CoreDao;
import com.zenverel.utils.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合查询：max(列) 求最大值（结果键 result_max），count() 计数（结果键 result_count），
 * where(列) 开始条件，execute() 执行
 */
public class FunctionSet<T> {
    private final CoreDao<T> dao;
    private final List<String> functions = new ArrayList<>();
    private final StringBuilder where = new StringBuilder();

    public FunctionSet(CoreDao<T> dao) {
        this.dao = dao;
    }

    public FunctionSet<T> max(String column) {
        functions.add("MAX(" + SqlUtils.quoteIdentifier(column) + ") AS result_max");
        return this;
    }

    public FunctionSet<T> count() {
        functions.add("COUNT(*) AS result_count");
        return this;
    }

    /**
     * Returns a Condition, not this set, so after a condition only more conditions or execute can
     * follow, and max or count can no longer be added.
     */
    public Where<Condition<T>> where(String column) {
        return new Where<>(where, column, new Condition<>(this));
    }

    /**
     * Example: max("id").count() followed by where("type").eq(2) gives SELECT MAX(<quoted id>) AS
     * result_max,COUNT(*) AS result_count FROM <quoted table> WHERE <quoted type> = <SqlUtils form
     * of 2>.
     */
    public ContentValues execute() {
        return dao.queryValues("SELECT " + TextUtils.join(",", functions) + " FROM "
                + SqlUtils.quoteIdentifier(dao.getTableName()) + Where.whereSql(where));
    }

    /**
     * 已有条件之后：where(列) 再加条件，execute() 执行
     */
    public static class Condition<T> {
        private final FunctionSet<T> set;

        Condition(FunctionSet<T> set) {
            // Keeps the parent set, so conditions added through it land in that set's same where
            // buffer.
            this.set = set;
        }

        public Where<Condition<T>> where(String column) {
            return set.where(column);
        }

        public ContentValues execute() {
            return set.execute();
        }
    }
}
