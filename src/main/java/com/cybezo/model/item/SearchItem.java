/*
 * Holds one search result: the matched BaseItem plus the search extras carried with it, such as
 * the highlighted name and description, hit count and hit word, the matched tags and the last
 * action taken on the item. The nested Gson deserializer reads the whole JSON object as a
 * BaseItem, then reads the extra fields from that same object by key. It also cuts the tag list
 * down to highlighted tags and takes the action type and actor name from a nested "action_status"
 * object. The getters and setters only expose fields; all parsing happens in the deserializer.
 */
package com.cybezo.model.item;

import android.text.TextUtils;

import com.cybezo.model.Tag;
import com.cybezo.model.json.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.ListIterator;

/**
 * @note 搜索结果实体
 */
public class SearchItem implements Serializable {
    String content;
    String highlighted_name;
    int hit_num;
    String hit_word;
    String action_type;
    String action_user;
    /**
     * These two are public and have no accessors; the deserializer fills them directly.
     */
    public String highlighted_description;
    public List<Tag> highlighted_tags;
    private BaseItem item;

    public String getAction_type() {
        return action_type;
    }

    public String getAction_user() {
        return action_user;
    }

    public String getContent() {
        return content;
    }

    public String getHighlighted_name() {
        return highlighted_name;
    }

    public int getHit_num() {
        return hit_num;
    }

    public String getHit_word() {
        return hit_word;
    }

    public BaseItem getItem() {
        return item;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setAction_user(String action_user) {
        this.action_user = action_user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHighlighted_name(String highlighted_name) {
        this.highlighted_name = highlighted_name;
    }

    public void setHit_num(int hit_num) {
        this.hit_num = hit_num;
    }

    public void setHit_word(String hit_word) {
        this.hit_word = hit_word;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    public static class SearchItemJsonDeserializer implements JsonDeserializer<SearchItem> {
        @Override
        public SearchItem deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            SearchItem object = new SearchItem();
            // The same JSON object feeds both the BaseItem and the search fields, so the search
            // keys sit beside the item's own keys rather than in a wrapper.
            object.setItem((BaseItem) context.deserialize(json, BaseItem.class));
            JsonObject jsonObject = json.getAsJsonObject();
            object.content = JSON.getString(jsonObject, "content");
            object.highlighted_name = JSON.getString(jsonObject, "highlighted_name");
            object.hit_num = JSON.getInt(jsonObject, "hit_num");
            object.hit_word = JSON.getString(jsonObject, "hit_word");
            object.highlighted_description = JSON.getString(jsonObject, "highlighted_description");
            JsonArray jsonArray = JSON.getJsonArray(jsonObject, "highlighted_tags");
            // When getJsonArray yields null for "highlighted_tags", the field stays null rather
            // than becoming an empty list.
            if (jsonArray != null) {
                object.highlighted_tags = context.deserialize(jsonArray, new TypeToken<List<Tag>>() {
                }.getType());
                if (object.highlighted_tags != null) {
                    // Keep only the tags that matched the search
                    for (ListIterator<Tag> iterator = object.highlighted_tags.listIterator(); iterator.hasNext(); ) {
                        Tag next = iterator.next();
                        if (next == null || !next.highlighted) {
                            iterator.remove();
                        }
                    }
                }

            }
            // action_type is set only when "action_status" exists; action_user also needs
            // "action_by" and a non-empty highlighted name, otherwise both stay null.
            JsonObject statusObject = JSON.getJsonObject(jsonObject, "action_status");
            if (statusObject != null) {
                object.action_type = JSON.getString(statusObject, "action_type");
                JsonObject userObject = JSON.getJsonObject(statusObject, "action_by");
                if (userObject != null) {
                    String name = JSON.getString(userObject, "highlighted_name");
                    // TextUtils.isEmpty treats null and "" alike, so an empty name leaves
                    // action_user null.
                    if (!TextUtils.isEmpty(name)) {
                        object.action_user = name;
                    }
                }
            }
            return object;
        }
    }

}
