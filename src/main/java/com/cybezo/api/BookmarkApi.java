/*
 * Builds bookmark requests. Two GETs read space info and the bookmark list; three POSTs pin, add
 * or remove a bookmark. Add and delete identify the target by the same typed_id string, built from
 * the enum constant's name and the numeric id.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.Locale;

public class BookmarkApi extends NetApi {
    public static NetParams<DataTypes.BookMarkSpaceInfoResponse> getBookmarkSpaceInfo() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/get_space_info").get()
                .responseType(DataTypes.BookMarkSpaceInfoResponse.class)
                .build();
    }

    public static NetParams<DataTypes.BookMarkListResponse> getBookmarkList(int page) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/get_list").get()
                .responseType(DataTypes.BookMarkListResponse.class)
                .build();
    }

    /**
     * frequently_used_item_id picks the bookmark entry, and is_top is sent under the key top to
     * pin or unpin it.
     */
    public static NetParams<DataTypes.SimpleResponse> setBookmarkTop(long frequently_used_item_id, boolean is_top) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/top").post()
                .bodyParam("frequently_used_item_id", frequently_used_item_id)
                .bodyParam("top", is_top)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes.BookMarkAddResponse> addBookmark(BookMarkType type, long id) {
        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale. For id 7 the value
        // is the constant's name followed by _7.
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/add").post()
                .bodyParam("typed_id", String.format(Locale.ENGLISH, "%s_%d", type.name(), id))
                .responseType(DataTypes.BookMarkAddResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteBookmark(BookMarkType type, long id) {
        // Must build typed_id exactly as addBookmark does, or the server will not match the
        // bookmark being removed.
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark/delete").post()
                .bodyParam("typed_id", String.format(Locale.ENGLISH, "%s_%d", type.name(), id))
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }
}
