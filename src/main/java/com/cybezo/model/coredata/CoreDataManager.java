/*
 * Configures the app's single CoreData database and wipes it. init registers the fifteen entity
 * classes, the schema version and four migrations on one builder, then sets CoreData's debug mode
 * from the build type. clean deletes every row of the same fifteen tables, one DAO at a time. The
 * two lists must stay in step: an entity added to init but not to clean keeps its data after clean
 * runs.
 */
package com.cybezo.model.coredata;

import android.app.Application;

import com.zenverel.core.CoreData;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.coredata.migration.Migration320;
import com.cybezo.model.coredata.migration.Migration360;
import com.cybezo.model.coredata.migration.Migration380;
import com.cybezo.model.coredata.migration.Migration390;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;

public class CoreDataManager {

    private static final String TAG = "CoreDataManager";
    /**
     * Passed to the builder as the database name in init.
     */
    private static final String DB_NAME = "cybezo-db";

    public static void clean() {
        CoreData coreData = CoreData.getInstance();
        //清理所有持久化数据
        coreData.getDao(Department.class).deleteAll();
        coreData.getDao(BookMarkItem.class).deleteAll();
        coreData.getDao(FileItem.class).deleteAll();
        coreData.getDao(FolderItem.class).deleteAll();
        coreData.getDao(RecentItem.class).deleteAll();
        coreData.getDao(Message.class).deleteAll();
        coreData.getDao(Contact.class).deleteAll();
        coreData.getDao(UserDetail.class).deleteAll();
        coreData.getDao(HDSupport.class).deleteAll();
        coreData.getDao(EncryptRepretation.class).deleteAll();
        coreData.getDao(NewOfflineItem.class).deleteAll();
        coreData.getDao(NewOfflineRecord.class).deleteAll();
        coreData.getDao(NewUploadRecord.class).deleteAll();
        coreData.getDao(RepresentationInfo.class).deleteAll();
        coreData.getDao(CollectionUploadRecord.class).deleteAll();
    }

    public static void init(Application application) {
        // Builds the configuration in one chain, with the name from DB_NAME, the table entities,
        // the version and the migration objects, then hands it with the application to
        // CoreData.init.
        CoreData.init(application, CoreData.Builder.create().name(DB_NAME).entities(Department.class, BookMarkItem.class,
                FileItem.class, FolderItem.class, RecentItem.class, Message.class, Contact.class, UserDetail.class,
                HDSupport.class, EncryptRepretation.class, NewOfflineItem.class, NewOfflineRecord.class,
                RepresentationInfo.class, NewUploadRecord.class, CollectionUploadRecord.class) /*table name*/
                .version(94) /*version*/
                .addMigration(new Migration320()).addMigration(new Migration360()).addMigration(new Migration380()).addMigration(new Migration390()));
        // Debug mode is turned off for release builds and on for all others, and is set only after
        // the database has been initialised.
        if (AppDebug.isRelease()) CoreData.setDebug(false);
        else {
            CoreData.setDebug(true);
        }
    }

}
