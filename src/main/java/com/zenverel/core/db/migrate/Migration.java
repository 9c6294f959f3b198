package com.zenverel.core.db.migrate;

import com.zenverel.core.db.CoreDatabase;

/**
 * 数据库升级：旧版本低于 {@link #getStartVersion()} 时执行。
 * {@link #dataMigrationTables()} 中的表先整表读出并删除，经 {@link #onDataMigrate(DataSet)} 转换后写入新表
 */
public interface Migration {

    void onStart(CoreDatabase db, int oldVersion, int newVersion);

    void onEnd(CoreDatabase db, int oldVersion, int newVersion);

    int getStartVersion();

    String[] dataMigrationTables();

    void onDataMigrate(DataSet dataSet);
}
