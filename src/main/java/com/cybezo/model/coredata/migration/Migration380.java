/*
 * Migration step from version 87 that carries OfflineRecord and OfflineItem rows into data sets
 * named NewOfflineRecord and NewOfflineItem. Each row loses its task and version columns, and
 * items also lose their exception and transfer_index columns. Each row is then marked with state
 * download_succeed and given an empty offlineUrl. A row whose update throws is logged and removed
 * from the data set.
 */
package com.cybezo.model.coredata.migration;

import android.content.ContentValues;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.cybezo.ext.AppDebug;

import java.util.Iterator;

public class Migration380 implements Migration {
    private static final String TAG = Migration380.class.getSimpleName();

    @Override
    public String[] dataMigrationTables() {
        return new String[]{"OfflineRecord", "OfflineItem"};
    }

    @Override
    public int getStartVersion() {
        return 87;
    }

    @Override
    public void onStart(CoreDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onEnd(CoreDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDataMigrate(DataSet dataSet) {
        String tableName = dataSet.getTableName();

        if (tableName.equals("OfflineRecord")) {
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    // Every existing row is stamped download_succeed with no offline URL, whatever
                    // state it held before.
                    values.remove("task_id");
                    values.remove("file_version_key");
                    values.put("state", "download_succeed");
                    values.put("offlineUrl", "");
                    // Renaming the data set inside the loop points it at NewOfflineRecord; each
                    // call sets the same name, and a table with no rows keeps its old name.
                    dataSet.setTableName("NewOfflineRecord");
                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    valuesSet.remove();
                }
            }
        } else if (tableName.equals("OfflineItem")) {
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    values.remove("exception");
                    values.remove("task_id");
                    values.remove("transfer_index");
                    values.put("state", "download_succeed");
                    values.put("offlineUrl", "");
                    // As with records, the data set is renamed to NewOfflineItem only when it has
                    // at least one row.
                    dataSet.setTableName("NewOfflineItem");
                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    valuesSet.remove();
                }
            }
        }
    }
}
