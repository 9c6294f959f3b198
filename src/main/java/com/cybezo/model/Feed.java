/*
 * Holds one feed entry (the actors, an action string, the items acted on, the target items, a
 * timestamp and an optional collecting user) along with the Gson deserializer that builds it from
 * JSON. FeedJsonDeserializer.deserialize reads each top-level key only when it is present. It
 * hands the arrays to parseActors, parseObjects and parseTargets, which pass each element back to
 * the Gson context. When a key is absent, its list field stays null and time stays 0.
 * getTargetBaseItems flattens targets into their items and returns an empty list in that case.
 */
package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Feed implements Serializable {
    List<User> actors;
    String action;
    List<BaseItem> objects;
    List<FeedItem> targets;
    /**
     * Stays 0 when the JSON has no time key.
     */
    long time;
    // 合作文件夹动态，收藏者
    User collection_user;

    public String getAction() {
        return action;
    }

    public List<User> getActors() {
        return actors;
    }

    public User getCollection_user() {
        return collection_user;
    }

    public List<BaseItem> getObjects() {
        return objects;
    }

    /**
     * Collects the item of each target, in order, into a new list, so a null targets field yields
     * an empty list instead of null.
     */
    public List<BaseItem> getTargetBaseItems() {
        List<BaseItem> items = new ArrayList<>();
        if (targets != null) {
            for (FeedItem feedItem : targets) {
                items.add(feedItem.item);
            }
        }
        return items;
    }

    public List<FeedItem> getTargets() {
        return targets;
    }

    public long getTime() {
        return time;
    }

    /**
     * Transient, so Java serialization and Gson's default field handling skip it; a deserialized
     * Feed starts with false.
     */
    private transient boolean fileItemExpand = false;

    public boolean isFileItemExpand() {
        return fileItemExpand;
    }

    public void setFileItemExpand(boolean fileItemExpand) {
        this.fileItemExpand = fileItemExpand;
    }

    /**
     * The action field is stored as a plain String, so an action name not listed here still
     * deserializes; comparing needs the constant names, e.g. Action.valueOf(getAction()).
     */
    public enum Action {
        upload,//上传文件
        update,//历史版本更新
        create,//	新建文件夹
        copy,//	拷贝
        move,//	移动
        save,//	实名分享（另存为）
        collab,//		创建合作文件夹超链接
        comment,//		评论
        rename,//		重命名
        delete,//		删除至垃圾桶
        restore,//		从垃圾桶恢复
        leave,//		退出合作文件夹
        collection
    }

    /**
     * Per-target record: parseTargets fills item separately from the same JSON object, while the
     * other fields come from context.deserialize for FeedItem.
     */
    public static class FeedItem implements Serializable {
        public String extension;
        public Long new_version_id;
        public Long old_version_id;
        public BaseItem item;
        public long time;
    }

    public static class FeedJsonDeserializer implements JsonDeserializer<Feed> {
        /* 解析参与者，可能不止一个 */
        private List<User> parseActors(JsonDeserializationContext context, JsonArray actors) {
            List<User> result = new ArrayList<>();
            if (actors != null) {
                int len = actors.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JsonElement et = actors.get(i);
                        if (et != null) {
                            // JsonArray.get returns JsonNull rather than null for a JSON null, so
                            // such an element passes the null check and getAsJsonObject throws
                            // IllegalStateException, as it does for any non-object element.
                            JsonObject team = et.getAsJsonObject();
                            // Elements with no type key, or a type other than user, department or
                            // group, are dropped, so the result can be shorter than the array;
                            // each recognised kind is deserialized into its own class.
                            if (team.has("type")) {
                                String type = team.get("type").getAsString();
                                User data = null;
                                if ("user".equals(type)) {
                                    data = context.deserialize(et, Contact.class);
                                } else if ("department".equals(type)) {
                                    data = context.deserialize(et, Department.class);
                                } else if ("group".equals(type)) {
                                    data = context.deserialize(et, Group.class);
                                }
                                if (data != null) {
                                    result.add(data);
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }

        //传入的objects可能是多个file
        private List<BaseItem> parseObjects(JsonDeserializationContext context, JsonArray objects) {
            List<BaseItem> result = new ArrayList<>();
            if (objects != null) {
                int len = objects.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JsonElement et = objects.get(i);
                        if (et != null) {
                            // The concrete class is whatever the context resolves for BaseItem, so
                            // any adapter registered for BaseItem decides it; null results are
                            // skipped.
                            BaseItem data = context.deserialize(et, BaseItem.class);
                            if (data != null) {
                                result.add(data);
                            }
                        }
                    }
                }
            }
            return result;
        }

        private List<FeedItem> parseTargets(JsonDeserializationContext context, JsonArray targets) {
            List<FeedItem> result = new ArrayList<>();
            if (targets != null) {
                int len = targets.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JsonElement et = targets.get(i);
                        if (et != null) {
                            FeedItem data = context.deserialize(et, FeedItem.class);
                            if (data != null) {
                                // The same element is read twice, first as FeedItem for extension,
                                // version ids and time, then as BaseItem into item, overwriting
                                // whatever the first pass put there.
                                data.item = context.deserialize(et, BaseItem.class);
                                result.add(data);
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public Feed deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Feed result = new Feed();
            JsonObject obj = json.getAsJsonObject();
            if (obj.has("actors")) {
                // JsonObject.getAsJsonArray casts the value, so a non-array value, including a
                // JSON null, throws ClassCastException.
                JsonArray actors = obj.getAsJsonArray("actors");
                result.actors = parseActors(context, actors);
            }
            if (obj.has("action")) {
                result.action = obj.get("action").getAsString();
            }
            if (obj.has("objects")) {
                JsonArray objects = obj.getAsJsonArray("objects");
                result.objects = parseObjects(context, objects);
            }
            if (obj.has("targets")) {
                JsonArray targets = obj.getAsJsonArray("targets");
                result.targets = parseTargets(context, targets);
            }
            if (obj.has("time")) {
                result.time = obj.get("time").getAsLong();
            }
            if (obj.has("collection_user")) {
                // Unlike actors, this is deserialized straight as User with no type dispatch; a
                // non-object value makes getAsJsonObject throw.
                result.collection_user = context.deserialize(obj.getAsJsonObject("collection_user"), User.class);
            }
            return result;
        }
    }
}
