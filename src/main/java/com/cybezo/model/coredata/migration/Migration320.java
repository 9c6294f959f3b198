/*
 * Migration step, starting at version 75, that only removes data: onStart drops the CONTACT,
 * DEPARTMENT, MESSAGE and OFFLINE tables, and because its table list is empty and onEnd and
 * onDataMigrate do nothing, it carries no rows across.
 */
package com.cybezo.model.coredata.migration;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.zenverel.utils.SqlUtils;

public class Migration320 implements Migration {
    @Override
    public void onStart(CoreDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SqlUtils.dropTableSql("CONTACT"));
        db.execSQL(SqlUtils.dropTableSql("DEPARTMENT"));
        db.execSQL(SqlUtils.dropTableSql("MESSAGE"));
        db.execSQL(SqlUtils.dropTableSql("OFFLINE"));
    }

    @Override
    public void onEnd(CoreDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getStartVersion() {
        return 75;
    }

    @Override
    public String[] dataMigrationTables() {
        return new String[0];
    }

    @Override
    public void onDataMigrate(DataSet dataSet) {

    }
}
