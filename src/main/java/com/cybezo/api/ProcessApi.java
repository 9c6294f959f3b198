package com.cybezo.api;

import com.cybezo.model.DataTypes$CollectionActorsWithItems;
import com.cybezo.model.DataTypes$CollectionInfoResponse;
import com.cybezo.model.DataTypes$CollectionListResponse;
import com.cybezo.model.DataTypes$CollectionUploadResponse;
import com.cybezo.model.DataTypes$EditCollectionResponse;
import com.cybezo.model.DataTypes$InitiateCollectionResponse;
import com.cybezo.model.DataTypes$PreUploadResponse;
import com.cybezo.model.DataTypes$ProcessActorsResponse;
import com.cybezo.model.DataTypes$SimpleResponse;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetParams$Get$ParamsBuilder;
import com.cybezo.net.scene.NetParams$Post$ParamsBuilder;
import com.cybezo.net.serverconfig.ServiceConfig;

public class ProcessApi {
    public static NetParams<DataTypes$CollectionListResponse> getCollectionList(int pageNumber, long itemId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list")
                .get()
                .param("page_number", pageNumber)
                .param("type", 1)
                .param("typed_id", "folder_" + itemId)
                .responseType(DataTypes$CollectionListResponse.class)
                .build();
    }

    public static NetParams<DataTypes$CollectionInfoResponse> getCollectionInfo(long processId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info")
                .get()
                .param("id", processId)
                .responseType(DataTypes$CollectionInfoResponse.class)
                .build();
    }

    public static NetParams<DataTypes$PreUploadResponse> preUpload(long processId, long fileSize) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/presign_upload")
                .post()
                .jsonParam("from_process_id", processId)
                .jsonParam("is_support_resumable_upload", true)
                .jsonParam("file_size", fileSize)
                .responseType(DataTypes$PreUploadResponse.class)
                .build();
    }

    public static NetParams<DataTypes$CollectionActorsWithItems> getCollectionActorsWithItems(long processId, long[] pids) {
        NetParams$Get$ParamsBuilder builder;
        if (pids == null) {
            builder = NetParams.newBuilder()
                    .baseUrl(ServiceConfig.getApiUrl())
                    .path("/process/get_actor_item_list")
                    .get()
                    .param("process_id", processId);
        } else {
            StringBuilder builderpid = new StringBuilder();
            for (int i = 0; i < pids.length - 1; i++) {
                builderpid.append(pids[i]);
                builderpid.append(",");
            }
            builderpid.append(pids[pids.length - 1]);
            builder = NetParams.newBuilder()
                    .baseUrl(ServiceConfig.getApiUrl())
                    .path("/process/get_actor_item_list")
                    .get()
                    .param("process_id", processId)
                    .param("process_actor_ids", builderpid.toString());
        }

        return builder.responseType(DataTypes$CollectionActorsWithItems.class)
                .build();


    }

    public static NetParams<DataTypes$CollectionUploadResponse> submitCollectionUpload(long processId, long[] fileItemIds, boolean is_copy) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/collection_submit")
                .post()
                .jsonParam("id", processId)
                .jsonParam("file_ids", fileItemIds)
                .jsonParam("is_copy", is_copy)
                .responseType(DataTypes$CollectionUploadResponse.class)
                .build();
    }

    public static NetParams<DataTypes$InitiateCollectionResponse> initiateCollection(CollectionProcess collection, long[] users, long[] groups) {
        NetParams$Post$ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/add")
                .post()
                .jsonParam("description", collection.description)
                .jsonParam("expired", collection.expired)
                .jsonParam("is_anonymous", collection.is_anonymous)
                .jsonParam("name", collection.name)
                .jsonParam("type", 1)
                .jsonParam("typed_id", "folder_" + collection.item.id);
        if (users != null) {
            builder.jsonParam("invited_user_ids", users);
        }
        if (groups != null) {
            builder.jsonParam("group_ids", groups);
        }

        return builder.responseType(DataTypes$InitiateCollectionResponse.class)
                .build();
    }

    public static NetParams<DataTypes$EditCollectionResponse> editCollection(CollectionProcess collectionProcess, long[] add_groups, long[] add_users, long[] remove_users) {
        NetParams$Post$ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/update")
                .post();
        if (add_groups != null) {
            builder.jsonParam("added_group_ids", add_groups);
        }

        if (add_users != null) {
            builder.jsonParam("added_user_ids", add_users);
        }

        if (remove_users != null) {
            builder.jsonParam("deleted_user_ids", remove_users);
        }
        builder.jsonParam("expired", collectionProcess.expired);
        builder.jsonParam("closed", collectionProcess.is_closed);
        builder.jsonParam("description", collectionProcess.description);
        builder.jsonParam("id", collectionProcess.id);
        builder.jsonParam("name", collectionProcess.name);
        return builder.responseType(DataTypes$EditCollectionResponse.class).build();
    }

    public static NetParams<DataTypes$SimpleResponse> closeCollection(com.cybezo.model.process.Process process) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/update")
                .post()
                .jsonParam("id", process.id)
                .jsonParam("closed", true)
                .responseType(DataTypes$SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes$ProcessActorsResponse> getCollectionActors(long processId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_actor_list")
                .get()
                .param("process_id", processId)
                .responseType(DataTypes$ProcessActorsResponse.class)
                .build();
    }

    public static NetParams<DataTypes$SimpleResponse> deleteCollectionActors(long processId, long[] pids) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/delete_actor")
                .post()
                .jsonParam("process_id", processId)
                .jsonParam("process_actor_ids", pids)
                .responseType(DataTypes$SimpleResponse.class)
                .build();
    }
}
