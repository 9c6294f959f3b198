/*
 * Builds request descriptions for the review (approval) workflow; no method sends a request. Each
 * static method chains NetParams.newBuilder() through a base URL, path, HTTP method, parameters
 * and the response class to parse into, then returns the built NetParams. Four methods post to the
 * same /review/behavior_start path and differ only in their behavior_params map and behavior_type
 * number. Three more take a behavior_review_id and post to /item/move, /item/copy or
 * /share_link/create. The rest read a review's info, items and comments, or close it.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.HashMap;
import java.util.Map;

public class ApprovalApi {
    /**
     * The review id goes in the query string as review_id, not in the path.
     */
    public static NetParams<DataTypes.ApprovalInfoResponse> getApprovalInfo(long reviewId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/process/get_info").get()
                .queryParam("review_id", reviewId)
                .responseType(DataTypes.ApprovalInfoResponse.class).build();
    }

    /**
     * is_list_all is sent as no_pagination. For example, getAllApprovalFiles(5) passes page -1 and
     * true, giving review_id=5 and no_pagination=true with no page_number.
     */
    public static NetParams<DataTypes.ApprovalFileListResponse> getApprovalFileList(
            long reviewId, int page, boolean is_list_all) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/review/get_item_list").get()
                .queryParam("review_id", reviewId)
                .queryParam("no_pagination", is_list_all);
        // Zero or negative pages leave page_number out, so the server's default paging applies.
        if (page > 0)
            paramsBuilder.queryParam("page_number", page);
        return paramsBuilder.responseType(DataTypes.ApprovalFileListResponse.class).build();
    }

    /**
     * Sends behavior_type 3 with a behavior_params map built from the share link settings.
     * share_process, its share_link, the link's item and its access string must all be non-null,
     * because each is dereferenced.
     */
    public static NetParams<DataTypes.SimpleResponse> createShareProcess(
            ShareProcess share_process, long[] user_ids, long[] group_ids, boolean is_current_version) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/behavior_start").post();
        HashMap<String, Object> map = new HashMap<>();
        // A null id array leaves that key out of the map; an empty array is still sent.
        if (user_ids != null) {
            map.put("invited_user_ids", user_ids);
        }
        if (group_ids != null) {
            map.put("group_ids", group_ids);
        }
        map.put("description", share_process.description);
        // Any case of "open", such as "OPEN", is replaced on the caller's own share_link object by
        // Access.open.getValue(). The caller sees that change after the call returns.
        if (share_process.share_link.access.equalsIgnoreCase("open"))
            share_process.share_link.access = Access.open.getValue();
        map.put("access", share_process.share_link.access);
        map.put("current_version", is_current_version);
        map.put("disable_download", share_process.share_link.disable_download);
        map.put("due_time", share_process.share_link.due_time);
        // password is added only when the link is password protected. password_protected itself is
        // always sent, as false when the flag is unset.
        boolean isPasswordProtected = false;
        if (share_process.share_link.password_protected) {
            isPasswordProtected = true;
            map.put("password", share_process.share_link.password);
        }
        map.put("password_protected", isPasswordProtected);
        // The prefix comes from isFolder(), so a file with id 42 gives "file_42" and a folder with
        // id 42 gives "folder_42".
        map.put("item_typed_id", (share_process.share_link.item.isFolder() ? "folder_" : "file_") + share_process.share_link.item.id);
        paramsBuilder.bodyParam("behavior_params", map)
                .bodyParam("behavior_type", 3);

        return paramsBuilder.responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Sends behavior_type 1. item_typed_ids is passed through as the given array, and the target
     * folder and department ids are sent as given.
     */
    public static NetParams<DataTypes.SimpleResponse> startMoveItems(String[] item_typed_ids, long target_folder_id, long department_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_typed_ids", item_typed_ids);
        params.put("target_folder_id", target_folder_id);
        params.put("department_id", department_id);
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start")
                .post()
                .bodyParam("behavior_params", params)
                .bodyParam("behavior_type", 1)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Passing -1 fails the page > 0 check, so the request carries only review_id and
     * no_pagination=true.
     */
    public static NetParams<DataTypes.ApprovalFileListResponse> getAllApprovalFiles(long reviewId) {
        return getApprovalFileList(reviewId, -1, true);
    }

    /**
     * The body has the same shape as startMoveItems; only behavior_type differs, at 2.
     */
    public static NetParams<DataTypes.SimpleResponse> startCopyItems(String[] item_typed_ids, long target_folder_id, long department_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_typed_ids", item_typed_ids);
        params.put("target_folder_id", target_folder_id);
        params.put("department_id", department_id);
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start")
                .post()
                .bodyParam("behavior_params", params)
                .bodyParam("behavior_type", 2)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Unlike getApprovalInfo, the review id is appended as a path segment after
     * /review/comment_list.
     */
    public static NetParams<DataTypes.ReviewInfoComments> getApprovalComments(long reviewId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/comment_list")
                .appendPath(reviewId)
                .get()
                .responseType(DataTypes.ReviewInfoComments.class)
                .build();
    }

    /**
     * Sends behavior_type 4 with behavior_params holding only file_id.
     */
    public static NetParams<DataTypes.SimpleResponse> reportFileBehavior(long file_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("file_id", file_id);
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start")
                .post()
                .bodyParam("behavior_params", params)
                .bodyParam("behavior_type", 4)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * review_id goes in the POST body here, whereas the GET methods put it in the query string.
     */
    public static NetParams<DataTypes.SimpleResponse> closeApproval(long review_id) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/review/close")
                .post()
                .bodyParam("review_id", review_id)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Always sends is_support_cross_storage as true together with the behavior review id.
     */
    public static NetParams<DataTypes.ItemMoveResponse> moveItemForApproval(long behavior_review_id) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/item/move")
                .post()
                .bodyParam("is_support_cross_storage", true)
                .bodyParam("behavior_review_id", behavior_review_id)
                .responseType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    /**
     * Same body as moveItemForApproval but posts to /item/copy; the response also parses into
     * ItemMoveResponse.
     */
    public static NetParams<DataTypes.ItemMoveResponse> copyItemForApproval(long behavior_review_id) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/item/copy")
                .post()
                .bodyParam("is_support_cross_storage", true)
                .bodyParam("behavior_review_id", behavior_review_id)
                .responseType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    /**
     * Only behavior_review_id is sent; the link settings come from the behavior started through
     * createShareProcess, not from this call.
     */
    public static NetParams<DataTypes.ShareProcessInfoResponse> createShareLinkForApproval(long behavior_review_id) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/share_link/create")
                .post()
                .bodyParam("behavior_review_id", behavior_review_id)
                .responseType(DataTypes.ShareProcessInfoResponse.class)
                .build();
    }

}
