/*
 * Upgrades stored rows of three tables during a database migration, working only on row data since
 * onStart and onEnd are empty. dataMigrationTables names the tables, and onDataMigrate rewrites
 * each row of a data set according to its table name. Every branch turns the string updateTime
 * into a numeric finishedTime. A row whose updateTime cannot be read is logged and dropped.
 */
package com.cybezo.model.coredata.migration;

import android.content.ContentValues;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.cybezo.ext.AppDebug;

import java.util.Iterator;

public class Migration390 implements Migration {
    private static final String TAG = Migration390.class.getSimpleName();

    @Override
    public String[] dataMigrationTables() {
        // onDataMigrate has a branch for each of these names; a data set under any other name is
        // left untouched.
        return new String[]{"UploadRecord", "NewOfflineRecord", "NewOfflineItem"};
    }

    @Override
    public int getStartVersion() {
        return 92;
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

        if (tableName.equals("UploadRecord")) {
            // Rows are walked with an explicit Iterator so a failing row can be dropped in place
            // through it.
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    // Parsing runs before any key is touched, so a missing updateTime
                    // (NumberFormatException on null) or a non-String one (ClassCastException)
                    // reaches the catch with the row whole; "1500" becomes finishedTime 1500.
                    long updateTime = Long.valueOf((String) values.get("updateTime"));
                    values.remove("file_id");
                    values.remove("task_id");
                    values.remove("file_version_key");
                    // The old state is replaced by succeed, and the new columns get empty or zero
                    // defaults.
                    values.remove("state");
                    values.remove("updateTime");
                    values.put("state", "succeed");
                    values.put("url", "");
                    values.put("addedTime", 0);
                    values.put("inqueueTime", 0);
                    values.put("finishedTime", updateTime);
                    values.put("uploadServer", "");
                    values.put("uploadId", 0);
                    values.put("uploadToken", "");
                    values.put("checksum", "");
                    // Renames the data set to NewUploadRecord; if there are no rows or every row
                    // fails, the name stays UploadRecord.
                    dataSet.setTableName("NewUploadRecord");

                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    // Drops only this row; the remaining rows keep migrating.
                    valuesSet.remove();
                }
            }
        } else if (tableName.equals("NewOfflineRecord")) {
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    long updateTime = Long.valueOf((String) values.get("updateTime"));
                    values.remove("updateTime");
                    values.put("addedTime", 0);
                    values.put("inqueueTime", 0);
                    values.put("finishedTime", updateTime);
                    // Sets the name the set already has, so its rows stay under NewOfflineRecord.
                    dataSet.setTableName("NewOfflineRecord");
                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    valuesSet.remove();
                }
            }
        } else if (tableName.equals("NewOfflineItem")) {
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    // Item rows only gain finishedTime, e.g. "42" becomes 42, with no added or
                    // inqueue times.
                    long updateTime = Long.valueOf((String) values.get("updateTime"));
                    values.remove("updateTime");
                    values.put("finishedTime", updateTime);
                    dataSet.setTableName("NewOfflineItem");
                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    valuesSet.remove();
                }
            }
        }
    }
}
