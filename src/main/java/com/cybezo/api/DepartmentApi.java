/*
 * Builds department requests: the user's departments and root-department position, department
 * info, keyword search, per-department item counts, and member lists. The member list endpoint is
 * used in two ways, paged with an optional search term or unpaged for a whole department.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.List;

public class DepartmentApi extends NetApi {

    public static NetParams<DataTypes.UserDepartmentsResponse> getUserDepartments() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/department/get_user_departments").get().responseType(DataTypes.UserDepartmentsResponse.class).build();
    }

    /**
     * Posts direct, department_id and page_number. The search term is sent only when it is
     * non-null and non-empty, so a blank search lists members unfiltered.
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentUsers(long departmentId, String search_string, boolean isDirect, int page) {
        NetParams.Post.ParamsBuilder contactsParams = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/department/user_list").post()
                .bodyParam("direct", isDirect).bodyParam("department_id", departmentId)
                .bodyParam("page_number", page);
        if (!TextUtils.isEmpty(search_string))
            contactsParams.bodyParam("search_string", search_string);
        return contactsParams.responseType(DataTypes.DepartmentContactsBundle.class).build();
    }

    /**
     * permission_filter is passed to the server as given, together with department_id.
     */
    public static NetParams<DataTypes.DepartmentInfoBundle> getDepartmentInfo(long department_id, boolean permission_filter) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/department/info").post().bodyParam("department_id", department_id)
                .bodyParam("permission_filter", permission_filter)
                .responseType(DataTypes.DepartmentInfoBundle.class).build();
    }

    /**
     * The argument is sent as the query parameter keywords.
     */
    public static NetParams<DataTypes.DepartmentSearchBundle> searchDepartments(String key_words) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/department/search").get().queryParam("keywords", key_words)
                .responseType(DataTypes.DepartmentSearchBundle.class).build();
    }

    /**
     * The id list is put into the body as a single list value under department_ids.
     */
    public static NetParams<DataTypes.SpaceItemCountResponse> getDepartmentsItemCount(List<Long> department_ids) {
        return NetParams.newBuilder().path("/department/get_departments_item_count").post().bodyParam("department_ids", department_ids).responseType(DataTypes.SpaceItemCountResponse.class).build();
    }

    public static NetParams<DataTypes.UserRootDepartmentBundle> getUserRootDepartment() {
        return NetParams.newBuilder().path("/department/find_user_in_departments_tree").get()
                .responseType(DataTypes.UserRootDepartmentBundle.class).build();

    }

    /**
     * Uses the same /department/user_list path as getDepartmentUsers but sets no_pagination true
     * and sends no page_number or search term.
     */
    public static NetParams<DataTypes.DepartmentContactsBundle> getDepartmentDirectUsers(long departmentId, boolean isDirect) {
        NetParams.Post.ParamsBuilder contactsParams = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/department/user_list").post()
                .bodyParam("no_pagination", true).bodyParam("direct", isDirect).bodyParam("department_id", departmentId);
        return contactsParams.responseType(DataTypes.DepartmentContactsBundle.class).build();
    }
}
