/*
 * Builds an UPDATE on the DAO's table. set calls collect assignments and where adds AND-joined
 * conditions. execute runs the statement through dao.execute and returns its boolean result.
 */
package com.zenverel.core.db;

import com.zenverel.core.CoreDao;
import com.zenverel.utils.SqlUtils;

/**
 * 条件更新：set(列, 值) 设置新值，where(列) 加条件，execute() 执行
 */
public class UpdateSet<T> {
    private final CoreDao<T> dao;
    private final StringBuilder values = new StringBuilder();
    private final StringBuilder where = new StringBuilder();

    public UpdateSet(CoreDao<T> dao) {
        this.dao = dao;
    }

    public UpdateSet<T> set(String column, Object value) {
        // Commas go only between assignments: set("a",1).set("b",2) yields <a> = <1>,<b> = <2>,
        // with the names quoted and the values rendered by SqlUtils.
        values.append(values.length() > 0 ? "," : "").append(SqlUtils.quoteIdentifier(column)).append(" = ").append(SqlUtils.toSqlValue(value));
        return this;
    }

    public Where<UpdateSet<T>> where(String column) {
        return new Where<>(where, column, this);
    }

    public boolean execute() {
        return dao.execute("UPDATE " + SqlUtils.quoteIdentifier(dao.getTableName()) + " SET " + values + Where.whereSql(where));
    }
}
