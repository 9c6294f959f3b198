/*
 * RxJava source that checks whether a selection may be acted on with the given permissions. It
 * collects each item's typed id and makes one blocking server request, but only when at least one
 * item is a folder. The emitter then either completes, which means the action may go ahead, or
 * emits false without completing, which means some child lacks a permission. A null response
 * becomes an error.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.api.FileFolderApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ItemEventProcesserClosure15 implements ObservableOnSubscribe<Boolean> {
    final List items;
    final Permissions[] permissions;

    ItemEventProcesserClosure15(List items, Permissions[] permissions) {
        this.items = items;
        this.permissions = permissions;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) throws NetworkException {
        // Ids are collected for every item, files included, because the request covers the whole
        // selection.
        List itemConcatIds = new ArrayList();
        // Only folders need the permissions of their children checked
        boolean hasFolder = false;
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            BaseItem item = (BaseItem)iterator.next();
            itemConcatIds.add(item.getItemTypedId());
            if(item.isFolder()) {
                hasFolder = true;
            }
        }

        // With no folder in the list, or an empty list, no request is made and the source
        // completes at once.
        if(hasFolder) {
            List permissionNames = new ArrayList();
            Permissions[] permissionArray = this.permissions;
            int count = permissionArray.length;

            // Each enum constant is sent by its name() string, in the order of the array.
            for(int index = 0; index < count; ++index) {
                Permissions permission = permissionArray[index];
                permissionNames.add(permission.name());
            }

            DataTypes.ItemChildPermissionResponse response = (DataTypes.ItemChildPermissionResponse)NetEngine
                    .request(FileFolderApi.checkChildrenPermissions(itemConcatIds, permissionNames)).execute();
            if(response == null) {
                // Observable.create passes an exception thrown from subscribe to the observer's
                // onError.
                throw new NetworkException();
            }

            if(!response.permission_validate) {
                e.onNext(Boolean.valueOf(false));
                // Returning here skips onComplete, so the observer sees only onNext(false) and
                // never the completion that lets the action proceed.
                return;
            }
        }

        e.onComplete();
    }
}
