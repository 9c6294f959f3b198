/*
 * Builds request descriptions for collection processes, each a NetParams aimed at the
 * ServiceConfig API URL that names a path, GET query or POST body fields, and the response class
 * to decode into. Nothing is sent here; callers hand the returned NetParams on to be executed.
 * Collections are tied to a folder through a typed id made of "folder_" plus the item id, and the
 * type field is sent as 1 in both the list and the create calls.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class ProcessApi {
    /**
     * Lists one page of collections for a folder; itemId 42 yields typed_id "folder_42".
     */
    public static NetParams<DataTypes.CollectionListResponse> getCollectionList(int pageNumber, long itemId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list")
                .get()
                .queryParam("page_number", pageNumber)
                .queryParam("type", 1)
                .queryParam("typed_id", "folder_" + itemId)
                .responseType(DataTypes.CollectionListResponse.class)
                .build();
    }

    public static NetParams<DataTypes.CollectionInfoResponse> getCollectionInfo(long processId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info")
                .get()
                .queryParam("id", processId)
                .responseType(DataTypes.CollectionInfoResponse.class)
                .build();
    }

    /**
     * Asks for a presigned upload slot for a file of fileSize bytes attached to the process, and
     * always declares support for resumable upload.
     */
    public static NetParams<DataTypes.PreUploadResponse> preUpload(long processId, long fileSize) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/presign_upload")
                .post()
                .bodyParam("from_process_id", processId)
                .bodyParam("is_support_resumable_upload", true)
                .bodyParam("file_size", fileSize)
                .responseType(DataTypes.PreUploadResponse.class)
                .build();
    }

    /**
     * A null pids array requests items for every actor of the process; otherwise the ids are
     * joined with commas into process_actor_ids.
     */
    public static NetParams<DataTypes.CollectionActorsWithItems> getCollectionActorsWithItems(long processId, long[] pids) {
        NetParams.Get.ParamsBuilder builder;
        if (pids == null) {
            builder = NetParams.newBuilder()
                    .baseUrl(ServiceConfig.getApiUrl())
                    .path("/process/get_actor_item_list")
                    .get()
                    .queryParam("process_id", processId);
        } else {
            // The loop appends every id but the last with a trailing comma, then appends the last
            // id alone, so {5, 9, 12} becomes "5,9,12"; a non-null pids must therefore hold at
            // least one element.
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
                    .queryParam("process_id", processId)
                    .queryParam("process_actor_ids", builderpid.toString());
        }

        return builder.responseType(DataTypes.CollectionActorsWithItems.class)
                .build();


    }

    /**
     * Submits already uploaded files to the collection; is_copy is forwarded unchanged as a body
     * flag.
     */
    public static NetParams<DataTypes.CollectionUploadResponse> submitCollectionUpload(long processId, long[] fileItemIds, boolean is_copy) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/collection_submit")
                .post()
                .bodyParam("id", processId)
                .bodyParam("file_ids", fileItemIds)
                .bodyParam("is_copy", is_copy)
                .responseType(DataTypes.CollectionUploadResponse.class)
                .build();
    }

    /**
     * Creates a collection on the folder in collection.item from the fields of collection. Invited
     * users and groups are added only when their arrays are non-null, so null leaves the field out
     * entirely rather than sending an empty list.
     */
    public static NetParams<DataTypes.InitiateCollectionResponse> initiateCollection(CollectionProcess collection, long[] users, long[] groups) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/add")
                .post()
                .bodyParam("description", collection.description)
                .bodyParam("expired", collection.expired)
                .bodyParam("is_anonymous", collection.is_anonymous)
                .bodyParam("name", collection.name)
                .bodyParam("type", 1)
                .bodyParam("typed_id", "folder_" + collection.item.id);
        if (users != null) {
            builder.bodyParam("invited_user_ids", users);
        }
        if (groups != null) {
            builder.bodyParam("group_ids", groups);
        }

        return builder.responseType(DataTypes.InitiateCollectionResponse.class)
                .build();
    }

    /**
     * Updates an existing collection by id. Each membership change array is sent only when
     * non-null, while expired, closed, description and name are always sent from
     * collectionProcess, so every call sends all four values.
     */
    public static NetParams<DataTypes.EditCollectionResponse> editCollection(CollectionProcess collectionProcess, long[] add_groups, long[] add_users, long[] remove_users) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/update")
                .post();
        if (add_groups != null) {
            builder.bodyParam("added_group_ids", add_groups);
        }

        if (add_users != null) {
            builder.bodyParam("added_user_ids", add_users);
        }

        if (remove_users != null) {
            builder.bodyParam("deleted_user_ids", remove_users);
        }
        builder.bodyParam("expired", collectionProcess.expired);
        builder.bodyParam("closed", collectionProcess.is_closed);
        builder.bodyParam("description", collectionProcess.description);
        builder.bodyParam("id", collectionProcess.id);
        builder.bodyParam("name", collectionProcess.name);
        return builder.responseType(DataTypes.EditCollectionResponse.class).build();
    }

    /**
     * Closing uses the same update path as editCollection but sends only the id and closed set to
     * true.
     */
    public static NetParams<DataTypes.SimpleResponse> closeCollection(com.cybezo.model.process.Process process) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/update")
                .post()
                .bodyParam("id", process.id)
                .bodyParam("closed", true)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Fetches the actor list of one process by its id.
     */
    public static NetParams<DataTypes.ProcessActorsResponse> getCollectionActors(long processId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_actor_list")
                .get()
                .queryParam("process_id", processId)
                .responseType(DataTypes.ProcessActorsResponse.class)
                .build();
    }

    /**
     * Removes the given process actors; pids is sent as an array body field, unlike the
     * comma-joined string used in getCollectionActorsWithItems.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteCollectionActors(long processId, long[] pids) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/delete_actor")
                .post()
                .bodyParam("process_id", processId)
                .bodyParam("process_actor_ids", pids)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }
}
