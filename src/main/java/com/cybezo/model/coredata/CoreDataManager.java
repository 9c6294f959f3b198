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
    private static final String DB_NAME = "cybezo-db";

    public static void clean() {
        CoreData coreData = CoreData.a();
        //清理所有持久化数据
        coreData.b(Department.class).deleteAll();
        coreData.b(BookMarkItem.class).deleteAll();
        coreData.b(FileItem.class).deleteAll();
        coreData.b(FolderItem.class).deleteAll();
        coreData.b(RecentItem.class).deleteAll();
        coreData.b(Message.class).deleteAll();
        coreData.b(Contact.class).deleteAll();
        coreData.b(UserDetail.class).deleteAll();
        coreData.b(HDSupport.class).deleteAll();
        coreData.b(EncryptRepretation.class).deleteAll();
        coreData.b(NewOfflineItem.class).deleteAll();
        coreData.b(NewOfflineRecord.class).deleteAll();
        coreData.b(NewUploadRecord.class).deleteAll();
        coreData.b(RepresentationInfo.class).deleteAll();
        coreData.b(CollectionUploadRecord.class).deleteAll();
    }

    public static void init(Application application) {
        CoreData.a(application, CoreData.Builder.a().a(DB_NAME).a(Department.class, BookMarkItem.class,
                FileItem.class, FolderItem.class, RecentItem.class, Message.class, Contact.class, UserDetail.class,
                HDSupport.class, EncryptRepretation.class, NewOfflineItem.class, NewOfflineRecord.class,
                RepresentationInfo.class, NewUploadRecord.class, CollectionUploadRecord.class) /*table name*/
                .a(94) /*version*/
                .a(new Migration320()).a(new Migration360()).a(new Migration380()).a(new Migration390()));
        if (AppDebug.a()) CoreData.a(false);
        else {
            CoreData.a(true);
        }
    }

}
