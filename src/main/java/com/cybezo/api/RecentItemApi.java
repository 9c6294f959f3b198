/*
 * Builds NetParams for the recent-items endpoints: marking an item as used, listing recent items
 * and clearing the list. Each method only describes the request and the response class it decodes
 * into.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class RecentItemApi  {

    public static NetParams<DataTypes.SimpleResponse> markAsUsed(long item_id, String item_type) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/recent_item/mark_as_used")
                .post()
                .bodyParam("item_id", item_id)
                .bodyParam("item_type", item_type)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Requests the default item fields, joined by commas through FileFolderApi; a limit of zero or
     * less leaves out the limit parameter. Unlike the other two methods, this builder sets no base
     * URL.
     */
    public static NetParams<DataTypes.RecentItemResponse> getRecentItems(int limit) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .path("/recent_item/get_list")
                .get()
                .queryParam("fields", FileFolderApi.joinWithComma(FileFolderApi.defaultFields));
        if (limit > 0) {
            builder.queryParam("limit", limit);
        }
        return builder.responseType(DataTypes.RecentItemResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleResponse> clearRecentItems() {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/recent_item/clear")
                .post()
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }
}
