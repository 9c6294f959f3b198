/*
 * Builds and runs a DELETE on the DAO's table. where(column) hands out a Where that writes
 * AND-joined conditions into this set's buffer and returns this set, and execute() passes the
 * statement to dao.execute. With no condition added, the statement has no WHERE clause and covers
 * every row.
 */
package com.zenverel.core.db;

import com.zenverel.core.CoreDao;
import com.zenverel.utils.SqlUtils;

/**
 * 条件删除：where(列) 加条件，execute() 执行
 */
public class DeleteSet<T> {
    private final CoreDao<T> dao;
    private final StringBuilder where = new StringBuilder();

    public DeleteSet(CoreDao<T> dao) {
        this.dao = dao;
    }

    public Where<DeleteSet<T>> where(String column) {
        return new Where<>(where, column, this);
    }

    public boolean execute() {
        return dao.execute("DELETE FROM " + SqlUtils.quoteIdentifier(dao.getTableName()) + Where.whereSql(where));
    }
}
