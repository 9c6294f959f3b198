/*
 * Migration step from version 83 that rewrites rows of the OfflineRecord and UploadRecord tables.
 * For each row it parses the fileItem JSON into a FileItem and stores it again in the form
 * ConvertUtils.convertToDbValue produces. It also moves the index value into a transfer_index
 * column. Rows with no fileItem text, or whose conversion throws, are logged where needed and
 * removed from the data set.
 */
package com.cybezo.model.coredata.migration;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.zenverel.core.utils.ConvertUtils;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;

import java.util.Iterator;

public class Migration360 implements Migration {
    private static final String TAG = Migration360.class.getSimpleName();

    @Override
    public String[] dataMigrationTables() {
        return new String[]{"OfflineRecord", "UploadRecord"};
    }

    @Override
    public int getStartVersion() {
        return 83;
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

        if ("OfflineRecord".equals(tableName) || "UploadRecord".equals(tableName)) {
            Iterator<ContentValues> valuesSet = dataSet.iterator();
            while (valuesSet.hasNext()) {
                ContentValues values = valuesSet.next();
                try {
                    String oldFileItem = values.getAsString("fileItem");
                    // Rows without fileItem text are removed through the iterator, so they drop
                    // out of the data set.
                    if (!TextUtils.isEmpty(oldFileItem)) {
                        FileItem fileItem = JSON.parseObject(oldFileItem, FileItem.class);
                        // If parsing yields null, the row is left as it was, keeping its old
                        // fileItem text and its index column.
                        if (fileItem != null) {
                            values.put("fileItem", ConvertUtils.convertToDbValue(fileItem));
                            // If index is absent, unboxing the null Integer throws, which lands in
                            // the catch and drops the row.
                            int isThisTime = values.getAsInteger("index");
                            values.remove("index");
                            values.put("transfer_index", isThisTime);
                        }
                    } else {
                        valuesSet.remove();
                    }
                } catch (Exception e) {
                    AppDebug.logError(TAG, tableName + "表的数据升级失败：", e);
                    valuesSet.remove();
                }
            }
        }
    }
}
