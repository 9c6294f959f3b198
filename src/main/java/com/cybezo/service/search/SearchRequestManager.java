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
    public static DataTypes.MessageSearchResponse searchMessages(String text, String marker, int limit) {
        return NetEngine
                .request(MessageApi.searchMessages(text, marker, limit))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder()
                        .registerTypeAdapter(MessageSearch.BaseMessage.class, new MessageSearch.MessageSearchJsonDeserializer()).create()))
                .execute();
    }


    /**
     * 搜索指定文件夹内的文件
     */
    public static DataTypes.SearchResultBundle searchFilesInFolder(String query, int limit, long folderId, String marker) {
        return NetEngine
                .request(FileFolderApi.searchItems(query, limit, folderId, marker))
                .execute();
    }

    /**
     * 根据关键词搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByKeyword(String query, int limit, String marker) {
        return NetEngine.request(
                FileFolderApi.searchItems2(query, limit, marker))
                .execute();
    }

    /**
     * 根据keyword 搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByKeywordSince(String query, int limit, String marker, long updatedAt) {
        return NetEngine.request(FileFolderApi.searchItems(query, limit, marker, updatedAt))
                .execute();
    }

    /**
     * 根据name 搜索
     */
    public static DataTypes.SearchResultBundle searchFilesByName(String query, int limit, String marker) {
        return NetEngine.request(FileFolderApi.searchItems(query, limit, marker))
                .execute();
    }

}
