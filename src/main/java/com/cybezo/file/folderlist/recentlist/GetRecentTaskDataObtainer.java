/*
 * Loads the recent items of one type, either from the local RecentUseService cache or from the
 * RecentItemApi endpoint. A network load writes the fresh items into the cache before returning
 * them. On any exception it shows the error and returns the cached list instead, so callers get a
 * list either way.
 */
package com.cybezo.file.folderlist.recentlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.api.GsonConvert;
import com.cybezo.api.RecentItemApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.RecentItemResponse;
import com.cybezo.model.coredata.RecentUseService;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.json.JSON;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class GetRecentTaskDataObtainer extends TaskDataObtainer {

    /**
     * The constructor always overwrites this initial 3.
     */
    private int type = 3;

    public GetRecentTaskDataObtainer(@NonNull BasePageInterface pageInterface, int type) {
        super(pageInterface);
        this.type = type;
    }

    @Override
    public Object loadFromLibrary() {
        return loadCachedRecent();
    }

    @Override
    public Object loadFromNetwork() {
        return fetchRemoteRecent();
    }

    public List<RecentItem> fetchRemoteRecent() {
        Context context = pageInterface.getContext();
        List<RecentItem> recentlist = new ArrayList<RecentItem>();
        try {
            // Gson is built with RecentItem's own deserializer registered, so each response item
            // is parsed through it.
            RecentItemResponse response =
                    NetEngine.request(RecentItemApi.getRecentItems(type)).setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder()
                            .registerTypeAdapter(RecentItem.class, new RecentItem.RecentItemJsonDeserializer()).create())).execute();
            // The cache is updated before the list is read out; the second argument is true for
            // every type except 3.
            RecentUseService.getInstance(context).updateRecentList(response.items, type != 3);
            recentlist = response.getRecentList();
        } catch (Exception e) {
            showError(e);
            // Falls back to the cache, so a failed request still returns whatever the cache holds
            // for this type.
            recentlist = loadCachedRecent();
        }
        return recentlist;
    }

    public List<RecentItem> loadCachedRecent() {
        Context context = pageInterface.getContext();
        List<RecentItem> recentlist = RecentUseService.getInstance(context).getRecentList(type);
        return recentlist;
    }
}
