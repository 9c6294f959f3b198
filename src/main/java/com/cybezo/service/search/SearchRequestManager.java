/*
 * Stateless static helpers. Each builds one request from DepartmentApi, MessageApi or
 * FileFolderApi and returns whatever NetEngine's execute yields for it. Only the message search
 * changes how the response JSON is converted.
 */
package com.cybezo.service.search;

import com.cybezo.api.DepartmentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.GsonConvert;
import com.cybezo.api.MessageApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.net.scene.NetEngine;

public class SearchRequestManager {

    /**
     * 部门搜索
     */
    public static DataTypes.DepartmentSearchBundle searchDepartments(String text) {
        return NetEngine
                .request(DepartmentApi.searchDepartments(text))
                .execute();
    }

    /**
     * 搜索消息
     */
    public static DataTypes.MessageSearchResponse searchMessages(String text, String messageType, int pageNumber) {
        // Uses a Gson built from the default builder plus a deserializer for
        // MessageSearch.BaseMessage, so elements of that type are built by
        // MessageSearchJsonDeserializer.
        return NetEngine
                .request(MessageApi.searchMessages(text, messageType, pageNumber))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder()
                        .registerTypeAdapter(MessageSearch.BaseMessage.class, new MessageSearch.MessageSearchJsonDeserializer()).create()))
                .execute();
    }


    /**
     * 搜索指定文件夹内的文件
     */
    public static DataTypes.SearchResultBundle searchFilesInFolder(String query, int pageNumber, long folderId, String searchUuid) {
        // Restricts the search to one folder. The query, page, folder id and search UUID go to the
        // API unchanged.
        return NetEngine
                .request(FileFolderApi.searchItems(query, pageNumber, folderId, searchUuid))
                .execute();
    }

    /**
     * 根据关键词搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByKeyword(String query, int pageNumber, String searchUuid) {
        return NetEngine.request(
                FileFolderApi.searchItems2(query, pageNumber, searchUuid))
                .execute();
    }

    /**
     * 根据keyword 搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByKeywordSince(String query, int pageNumber, String searchUuid, long departmentId) {
        // These file searches use different FileFolderApi.searchItems overloads, chosen only by
        // parameter types: (String, int, long, String) above, (String, int, String, long) here and
        // (String, int, String) below.
        return NetEngine.request(FileFolderApi.searchItems(query, pageNumber, searchUuid, departmentId))
                .execute();
    }

    /**
     * 根据name 搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByName(String query, int pageNumber, String searchUuid) {
        return NetEngine.request(FileFolderApi.searchItems(query, pageNumber, searchUuid))
                .execute();
    }

}
