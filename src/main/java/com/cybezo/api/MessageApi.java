/*
 * Builds NetParams requests for the message inbox: listing, searching, deleting and marking
 * top-level and child messages as read, plus accepting a collaboration. Where no single type is
 * requested, the type filter falls back to getMessageTypesString, which reads the cached user
 * info, so that cache must be filled before such calls. Some endpoints ask for API version 2 and
 * others set none, so keep the version when copying a method.
 */
package com.cybezo.api;

import android.support.annotation.NonNull;

import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetParams.Get;
import com.cybezo.net.scene.NetParams.Post;
import com.cybezo.net.serverconfig.ServiceConfig;

public class MessageApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> deleteMessages(@NonNull long... ids) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete")
                .post().bodyParam("messages", ids)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * The type is matched by name against MessageType.all. Null or "all" sends the full list from
     * getMessageTypesString, and any other string is sent unchanged without checking it against
     * the enum. Sorting is fixed to score, descending.
     */
    public static NetParams<DataTypes.MessageSearchResponse> searchMessages(String search, String simpleMsgType, int pageNum) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/search")
                .get().queryParam("query_words", search).queryParam("sort_by", "score").queryParam("sort_direction", "desc").queryParam("page_number", pageNum);
        if (simpleMsgType != null && !MessageType.all.name().equals(simpleMsgType)) {
            builder.queryParam("doc_search_types", simpleMsgType);
        } else {
            builder.queryParam("doc_search_types", getMessageTypesString());
        }
        return builder.responseType(DataTypes.MessageSearchResponse.class).build();
    }

    /**
     * Enum form of the same type fallback as searchMessages, with a fixed page size of 100.
     */
    public static NetParams<DataTypes.MessageBundle> getMessageList(MessageType simpleMsgType, int pageNum) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/get_list")
                .get().queryParam("messages_per_page", 100).queryParam("page_number", pageNum);
        if (simpleMsgType != null && simpleMsgType != MessageType.all) {
            builder.queryParam("types", simpleMsgType.name());
        } else {
            builder.queryParam("types", getMessageTypesString());
        }
        return builder.responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * The page size is fixed at 50, and child_message_id is added only when non-null. No API
     * version is set, unlike getFollowChildMessages on the same path.
     */
    public static NetParams<DataTypes.CollabMsgBundle> getChildMessages(long messageId, Long lastPreSelectedId, int pageNum) {
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_list")
                .get().queryParam("message_id", messageId).queryParam("messages_per_page", 50).queryParam("page_number", pageNum);
        if (lastPreSelectedId != null) {
            builder.queryParam("child_message_id", lastPreSelectedId);
        }
        return builder.responseType(DataTypes.CollabMsgBundle.class).build();
    }

    /**
     * Same path and paging as getChildMessages, but at API version 2 and with feed_actions listing
     * every Feed.Action name, built the same way as FileFolderApi.getFeedList.
     */
    public static NetParams<DataTypes.FollowChildListResponse> getFollowChildMessages(long messageId, Long lastPreSelectedId, int pageNum) {
        StringBuilder actionSb = new StringBuilder();
        boolean isFirst = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (!isFirst) {
                actionSb.append(",");
            }
            actionSb.append(action.name());
            isFirst = false;
        }
        Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/child_messages_list")
                .get().queryParam("message_id", messageId).queryParam("messages_per_page", 50).queryParam("feed_actions", actionSb.toString()).queryParam("page_number", pageNum);
        if (lastPreSelectedId != null) {
            builder.queryParam("child_message_id", lastPreSelectedId);
        }
        return builder.responseType(DataTypes.FollowChildListResponse.class).build();
    }

    /**
     * type.toString() is called while building the request, so a null type throws
     * NullPointerException before any NetParams exists.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteChildMessages(MessageType type, long... msgIds) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_delete").post().bodyParam("child_message_ids", msgIds)
                .bodyParam("type", type.toString()).responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Accepting is a GET with the collab id as a path segment and no body.
     */
    public static NetParams<DataTypes.SimpleResponse> acceptCollab(long collabId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/accept").appendPath(collabId).get().responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Only a null array selects mark_all_read. Calling markMessagesRead() with no arguments passes
     * an empty array instead, which sends an empty messages list, so callers must pass (long[])
     * null to mark everything read.
     */
    public static NetParams<DataTypes.SimpleResponse> markMessagesRead(long... ids) {
        Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_read").post();
        if (ids == null) {
            builder.bodyParam("mark_all_read", true);
        } else {
            builder.bodyParam("messages", ids);
        }
        return builder.responseType(DataTypes.SimpleResponse.class).build();
    }


    /**
     * Shares its endpoint with markChildMessagesRead but sends the parent message_id instead of
     * child ids and a type.
     */
    public static NetParams<DataTypes.SimpleResponse> markChildMessageRead(long messageId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_mark_read").post().bodyParam("message_id", messageId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Sends the child ids with the type's string form. As in deleteChildMessages, a null type
     * throws while building.
     */
    public static NetParams<DataTypes.SimpleResponse> markChildMessagesRead(MessageType type, long... ids) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_mark_read").post().bodyParam("child_message_ids", ids)
                .bodyParam("type", type.toString())
                .responseType(DataTypes.SimpleResponse.class).build();
    }


    /**
     * review is prepended only for a non-personal user with review enabled, which gives
     * "review,behavior_review,share_link,comment,collab,follow,process_collection"; otherwise the
     * list starts at behavior_review. The cached UserInfo is dereferenced directly, so it must not
     * be null.
     */
    private static String getMessageTypesString() {
        StringBuilder messageType = new StringBuilder();
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
            messageType.append(MessageType.review.name());
            messageType.append(",");
        }
        messageType.append(MessageType.behavior_review.name()).append(",").append(MessageType.share_link.name()).append(",");
        messageType.append(MessageType.comment.name()).append(",").append(MessageType.collab.name());
        messageType.append(",").append(MessageType.follow.name()).append(",").append(MessageType.process_collection.name());
        return messageType.toString();
    }
}
