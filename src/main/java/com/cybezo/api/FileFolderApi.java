/*
 * Builds request descriptions for the file and folder endpoints. Each static method starts from
 * NetParams.newBuilder(), sets the path, HTTP method and parameters, binds the response class, and
 * returns the built NetParams rather than a response. Optional arguments are left out of the
 * request by sentinel checks such as -1, non-positive, null or empty, and the sentinel differs
 * from method to method, so check each one before passing defaults. List, trash and search
 * requests share defaultFields, joined by joinWithComma into the fields query parameter, so
 * editing that array changes what all of those responses carry.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetParams.Get;
import com.cybezo.net.scene.NetParams.Post;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.List;

public class FileFolderApi extends NetApi {
    /**
     * Item attributes requested through the fields query parameter by getCollabItemList,
     * getTrashList, getExternalEnterpriseFolderList, searchItems and both full getFolderFileList
     * overloads; they are sent in this order as one comma-joined string.
     */
    public final static String[] defaultFields = new String[]{"size", "created_at", "modified_at", "parent_folder_id", "shared", "in_trash", "permissions", "tags", "user_id", "description", "is_external_collab_folder", "lock_user", "comments_count", "owned_by", "deleted_at", "is_share_disabled",
            "is_share_link_public_access_disabled", "is_share_link_download_disabled", "full_space", "path", "is_frequently_used", "is_follow", "is_dynamic_preview_category", "unlock_permit", "lock_enable"};

    /**
     * page_number is always sent, but page_size only when positive, so 0 or -1 leave it out.
     * Unlike most methods here, no baseUrl is set on this builder.
     */
    public static NetParams<DataTypes.CollaberItemBundle> getCollabItemList(int pageNumber, int pageSize) {
        Get.ParamsBuilder builder = NetParams.newBuilder().path("/folder/file_list_for_collabs").get()
                .queryParam("fields", joinWithComma(defaultFields))
                .queryParam("page_number", pageNumber);
        if (pageSize > 0) {
            builder.queryParam("page_size", pageSize);
        }
        return builder.responseType(DataTypes.CollaberItemBundle.class).build();
    }

    /**
     * reviewId comes before folderType here but after departmentId in the six-argument target, so
     * the arguments are reordered on the way through. departmentId is fixed at -1, which fails the
     * > 0 check, so department_id is never sent from this overload.
     */
    public static NetParams<DataTypes.FolderItemBundle> getFolderFileList(long folderId, long reviewId, String folderType, int pageNum, int pageSize) {
        return getFolderFileList(folderId, folderType, -1, reviewId, pageNum, pageSize);
    }

    /**
     * Forwards departmentId -1 to the five-argument overload, so department_id is never sent. That
     * overload sets no baseUrl, unlike the six-argument one.
     */
    public static NetParams<DataTypes.FolderItemBundle> getFolderFileList(long folderId, String folderType, int pageNum, int pageSize) {
        return getFolderFileList(folderId, folderType, -1, pageNum, pageSize);
    }

    public static NetParams<FileItem> getFileInfo(long fileId) {
        return getFileInfo(fileId, false);
    }

    /**
     * The file id goes into the path, not the query. With inTrash set, scenario=trash is added;
     * getFileInfo(long) passes false and so never adds it.
     */
    public static NetParams<FileItem> getFileInfo(long fileId, boolean inTrash) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/info").appendPath(fileId).get();
        if (inTrash) {
            builder.queryParam("scenario", "trash");
        }
        return builder.responseType(FileItem.class).build();
    }

    /**
     * Locking is a GET with the id as the item_id query parameter, not a path segment; unlockFile
     * mirrors it on /file/unlock.
     */
    public static NetParams<DataTypes.SimpleResponse> lockFile(long fileId) {
        return NetParams.newBuilder().path("/file/lock").get().queryParam("item_id", fileId).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> unlockFile(long fileId) {
        return NetParams.newBuilder().path("/file/unlock").get().queryParam("item_id", fileId).responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Only the name is sent in the POST body, and the response is parsed as the updated FileItem.
     */
    public static NetParams<FileItem> updateFileName(long fileId, String fileName) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/update").appendPath(fileId).post().bodyParam("name", fileName).responseType(FileItem.class).build();
    }


    /**
     * TextUtils.isEmpty covers both null and "", so either one drops external_typed_id and only
     * fields is sent.
     */
    public static NetParams<DataTypes.TrashListResponse> getTrashList(String externalTypedId) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/trash_list").get()
                .queryParam("fields", joinWithComma(defaultFields));
        if (!TextUtils.isEmpty(externalTypedId)) {
            builder.queryParam("external_typed_id", externalTypedId);
        }
        return builder.responseType(DataTypes.TrashListResponse.class).build();
    }

    /**
     * Each id is added only when greater than 0, so 0 or a negative value drops that filter. The
     * braces-free ifs each guard just the single queryParam call below them.
     */
    public static NetParams<DataTypes.FolderItemBundle> getExternalEnterpriseFolderList(long enterpriseId, long userId) {
        Get.ParamsBuilder builder = NetParams.newBuilder().path("/folder/file_list_for_external_enterprise").get()
                .queryParam("fields", joinWithComma(defaultFields));
        if (enterpriseId > 0)
            builder.queryParam("enterprise_id", enterpriseId);
        if (userId > 0)
            builder.queryParam("user_id", userId);
        return builder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    /**
     * departmentId is always sent, with no sentinel check, and is_support_cross_storage is always
     * true. moveItems, preMove and preCopy build the same body, differing only in path and
     * response type.
     */
    public static NetParams<DataTypes.ItemMoveResponse> copyItems(String[] itemTypedIds, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/copy").post().bodyParam("item_typed_ids", itemTypedIds)
                .bodyParam("target_folder_id", targetFolderId).bodyParam("department_id", departmentId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.ItemMoveResponse.class).build();
    }

    public static NetParams<DataTypes.ItemMoveResponse> moveItems(String[] itemTypedIds, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/move").post().bodyParam("item_typed_ids", itemTypedIds)
                .bodyParam("target_folder_id", targetFolderId).bodyParam("department_id", departmentId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.ItemMoveResponse.class).build();
    }

    /**
     * The ids go in the body under items. This method and restoreFromTrash take a List, while
     * deleteItems takes an array under the same key.
     */
    public static NetParams<DataTypes.DeleteFromTrashResponse> deleteFromTrash(List<String> items) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/delete_from_trash").post().bodyParam("items", items)
                .responseType(DataTypes.DeleteFromTrashResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteItems(String[] array) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/delete").post().bodyParam("items", array)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.RestoreFromTrashResponse> restoreFromTrash(List<String> items) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/restore_from_trash").post().bodyParam("items", items)
                .responseType(DataTypes.RestoreFromTrashResponse.class).build();
    }

    public static NetParams<DataTypes.FileVersionBundle> getFileVersions(long fileId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/versions").appendPath(fileId).get()
                .responseType(DataTypes.FileVersionBundle.class).build();
    }

    /**
     * Shared body of the public searchItems overloads. keywords, page_number and fields are always
     * sent; search_in_folder needs a positive id and uuid a non-empty string. departmentId is
     * boxed so that only null drops department_id: any non-null value, including 0 and -1, is sent
     * as given.
     */
    private static NetParams<DataTypes.SearchResultBundle> searchItems(String search, int pageNum, long searchInFolderId, String userId, Long departmentId) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/search").get()
                .queryParam("keywords", search).queryParam("page_number", pageNum).queryParam("fields", joinWithComma(defaultFields));
        if (searchInFolderId > 0) {
            builder.queryParam("search_in_folder", searchInFolderId);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.queryParam("uuid", userId);
        }
        if (departmentId != null) {
            builder.queryParam("department_id", departmentId);
        }
        return builder.responseType(DataTypes.SearchResultBundle.class).build();
    }

    /**
     * Passes a null department, so department_id is left out and only the folder filter applies.
     */
    public static NetParams<DataTypes.SearchResultBundle> searchItems(String search, int pageNum, long searchInFolderId, String userId) {
        return searchItems(search, pageNum, searchInFolderId, userId, null);
    }

    /**
     * searchInFolderId is -1, so search_in_folder is dropped. The long departmentId is autoboxed
     * to a non-null Long and is therefore always sent.
     */
    public static NetParams<DataTypes.SearchResultBundle> searchItems(String search, int pageNum, String userId, long departmentId) {
        return searchItems(search, pageNum, -1, userId, departmentId);
    }

    /**
     * Sends department_id=0, because 0 is non-null once boxed.
     */
    public static NetParams<DataTypes.SearchResultBundle> searchItems(String search, int pageNum, String userId) {
        return searchItems(search, pageNum, userId, 0);
    }

    /**
     * The only difference from searchItems(String, int, String) is department_id=-1 instead of 0;
     * both values reach the request.
     */
    public static NetParams<DataTypes.SearchResultBundle> searchItems2(String search, int pageNum, String userId) {
        return searchItems(search, pageNum, userId, -1);
    }

    public static NetParams<FolderItem> getFolderInfo(long folderId) {
        return getFolderInfo(folderId, false);
    }

    /**
     * Same pattern as getFileInfo: the folder id goes into the path, and inTrash adds
     * scenario=trash.
     */
    public static NetParams<FolderItem> getFolderInfo(long folderId, boolean inTrash) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/info").appendPath(folderId).get();
        if (inTrash) {
            builder.queryParam("scenario", "trash");
        }
        return builder.responseType(FolderItem.class).build();
    }

    /**
     * pageNum and pageSize are dropped only when exactly -1; 0 or other negatives are sent.
     * department_id needs a positive value and folder_type a non-empty string. No baseUrl is set
     * here.
     */
    public static NetParams<DataTypes.FolderItemBundle> getFolderFileList(long folderId, String folderType, long departmentId, int pageNum, int pageSize) {
        Get.ParamsBuilder builder = NetParams.newBuilder().path("/folder/file_list").appendPath(folderId).get();
        builder.queryParam("fields", joinWithComma(defaultFields));
        if (pageNum != -1) {
            builder.queryParam("page_number", pageNum);
        }
        if (pageSize != -1) {
            builder.queryParam("page_size", pageSize);
        }
        if (departmentId > 0) {
            builder.queryParam("department_id", departmentId);
        }
        if (!TextUtils.isEmpty(folderType)) {
            builder.queryParam("folder_type", folderType);
        }
        return builder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    /**
     * Same as the five-argument overload, plus from_review_id when reviewId > 0, and it sets the
     * API base URL. Example: (7, null, -1, 3, 0, -1) sends fields, page_number=0 and
     * from_review_id=3, and leaves out page_size, department_id and folder_type.
     */
    public static NetParams<DataTypes.FolderItemBundle> getFolderFileList(long folderId, String folderType, long departmentId, long reviewId, int pageNum, int pageSize) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/file_list").appendPath(folderId).get();
        builder.queryParam("fields", joinWithComma(defaultFields));
        if (pageNum != -1) {
            builder.queryParam("page_number", pageNum);
        }
        if (pageSize != -1) {
            builder.queryParam("page_size", pageSize);
        }
        if (departmentId > 0) {
            builder.queryParam("department_id", departmentId);
        }
        if (reviewId > 0) {
            builder.queryParam("from_review_id", reviewId);
        }
        if (!TextUtils.isEmpty(folderType)) {
            builder.queryParam("folder_type", folderType);
        }
        return builder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    public static NetParams<FolderItem> updateFolderName(long folderId, String name) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/update").appendPath(folderId).post().bodyParam("name", name).responseType(FolderItem.class).build();
    }

    /**
     * name is always sent. parent_id and department_id are dropped only for exactly -1, so 0 is
     * sent. description is added only when non-empty.
     */
    public static NetParams<FolderItem> createFolder(long parentId, long departmentId, String name, String desc) {
        Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/create").post().bodyParam("name", name);
        if (parentId != -1)
            builder.bodyParam("parent_id", parentId);
        if (departmentId != -1) {
            builder.bodyParam("department_id", departmentId);
        }
        if (!TextUtils.isEmpty(desc)) {
            builder.bodyParam("description", desc);
        }
        return builder.responseType(FolderItem.class).build();
    }

    /**
     * Builds a comma list of every Feed.Action name in enum declaration order, with no trailing
     * comma; two constants A and B give "A,B". Adding an enum constant therefore adds it to this
     * request automatically. The request uses API version 2.
     */
    public static NetParams<DataTypes.FeedListResponse> getFeedList(String typeId, long timeStart) {
        StringBuilder actionSb = new StringBuilder();
        boolean isFirst = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (!isFirst) {
                actionSb.append(",");
            }
            actionSb.append(action.name());
            isFirst = false;
        }
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/item/get_feeds_list").get()
                .queryParam("actions", actionSb.toString()).queryParam("type_id", typeId).queryParam("time_start", timeStart)
                .responseType(DataTypes.FeedListResponse.class).build();
    }

    /**
     * Uses API version 2, with the id as a path segment; search_string is added only when search
     * is non-empty.
     */
    public static NetParams<CollaberListResponse> getCollabInfoOnItem(long uuid, String search) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/folder/get_collab_info_on_item").appendPath(uuid).get();
        if (!TextUtils.isEmpty(search)) {
            builder.queryParam("search_string", search);
        }
        return builder.responseType(CollaberListResponse.class).build();
    }

    /**
     * name, parent_folder_id and type are all sent unconditionally, with no sentinel checks.
     */
    public static NetParams<DataTypes.YiqixieFileBundle> createYiqixieDocument(long parentFolderId, String type, String name) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/yiqixie/create_document").post()
                .bodyParam("name", name).bodyParam("parent_folder_id", parentFolderId).bodyParam("type", type).responseType(DataTypes.YiqixieFileBundle.class).build();
    }

    /**
     * reviewId is converted to a string and sent only when it is not -1. token is checked only
     * against null, not with TextUtils.isEmpty as elsewhere in this class.
     */
    public static NetParams<DataTypes.YiqixieResponse> getYiqixieUrl(long fileVersionId, long reviewId, String token) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/yiqixie/get_url").appendPath(fileVersionId).get();
        if (reviewId != -1) {
            builder.queryParam("from_review_id", String.valueOf(reviewId));
        }
        if (token != null) {
            builder.queryParam("file_version_key", token);
        }
        return builder.responseType(DataTypes.YiqixieResponse.class).build();
    }

    public static NetParams<Representation> getRepresentationInfo(long fileId, long fileVersionId, long queryFileId, long fromReviewId, String kind) {
        // "excel" is rewritten to "html" before it is sent. Comparing from the literal side keeps
        // a null kind from throwing, and a null or empty kind then drops the kind parameter.
        if ("excel".equals(kind)) {
            kind = "html";
        }
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/representation_info").appendPath(fileId).get();
        // Each of the three ids is dropped only when exactly -1, so 0 is still sent.
        if (fileVersionId != -1) {
            builder.queryParam("file_version_id", fileVersionId);
        }
        if (queryFileId != -1) {
            builder.queryParam("file_id", queryFileId);
        }
        if (fromReviewId != -1) {
            builder.queryParam("from_review_id", fromReviewId);
        }
        if (!TextUtils.isEmpty(kind)) {
            builder.queryParam("kind", kind);
        }
        return builder.responseType(Representation.class).build();
    }

    /**
     * folder_id, file_size and is_support_resumable_upload=true are always sent. target_file_id is
     * added for any file_id >= 0, so only negative values leave it out and 0 is sent.
     */
    public static NetParams<DataTypes.PreUploadResponse> preUpload(long folderId, long file_id, long totalSize) {
        Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/presign_upload").post()
                .bodyParam("folder_id", folderId).bodyParam("is_support_resumable_upload", true).bodyParam("file_size", totalSize);
        if (file_id >= 0) {
            builder.bodyParam("target_file_id", file_id);
        }
        return builder.responseType(DataTypes.PreUploadResponse.class).build();
    }

    /**
     * The base URL is the dest_url argument, not the API URL, and withoutApiPrefix is set on the
     * builder before the path. The md5 argument is sent under the name checksum.
     */
    public static NetParams<DataTypes.GetUploadPosResponse> getUploadStartPosition(String dest_url, String uploadId, String upload_token, String md5) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.newBuilder().baseUrl(dest_url)
                .withoutApiPrefix().path("/get_start_position").get()
                .queryParam("upload_id", uploadId).queryParam("upload_token", upload_token).queryParam("checksum", md5);
        return paramsBuilder.responseType(DataTypes.GetUploadPosResponse.class).build();
    }

    /**
     * Posts the same upload_id, upload_token and checksum as getUploadStartPosition, plus sha1, to
     * dest_url without the API prefix. The response is parsed as the resulting FileItem.
     */
    public static NetParams<FileItem> finishResumableUpload(String dest_url, String uploadId, String upload_token, String md5, String sha1) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.newBuilder().baseUrl(dest_url)
                .withoutApiPrefix().path("/finish_resumable_upload").post()
                .bodyParam("upload_id", uploadId).bodyParam("upload_token", upload_token).bodyParam("checksum", md5).bodyParam("sha1", sha1);
        return paramsBuilder.responseType(FileItem.class).build();
    }

    /**
     * Sends the same body as moveItems to /item/pre_move, but the response is parsed as a
     * SimpleErrorResponse.
     */
    public static NetParams<DataTypes.SimpleErrorResponse> preMove(String[] itemTypedIds, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/pre_move").post().bodyParam("item_typed_ids", itemTypedIds)
                .bodyParam("target_folder_id", targetFolderId).bodyParam("department_id", departmentId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.SimpleErrorResponse.class).build();
    }


    /**
     * Copy counterpart of preMove, with the same body as copyItems.
     */
    public static NetParams<DataTypes.SimpleErrorResponse> preCopy(String[] itemTypedIds, long targetFolderId, long departmentId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/pre_copy").post().bodyParam("item_typed_ids", itemTypedIds)
                .bodyParam("target_folder_id", targetFolderId).bodyParam("department_id", departmentId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.SimpleErrorResponse.class).build();
    }


    /**
     * Both lists are passed to bodyParam unchanged, under item_typed_ids and permissions.
     */
    public static NetParams<DataTypes.ItemChildPermissionResponse> checkChildrenPermissions(List<String> itemTypedIds, List<String> permission) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/item/check_children_items_permissions").post()
                .bodyParam("item_typed_ids", itemTypedIds).bodyParam("permissions", permission)
                .responseType(DataTypes.ItemChildPermissionResponse.class).build();
    }

    /**
     * Adds a comma after every element except the last, so {"size", "path"} gives "size,path". A
     * null array throws at fields.length.
     */
    static String joinWithComma(String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            sb.append(fields[i]);
            if (i < fields.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
