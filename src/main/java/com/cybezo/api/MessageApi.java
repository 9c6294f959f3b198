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
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete")
                .post().body("messages", ids)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.MessageSearchResponse> searchMessages(String search, String simpleMsgType, int pageNum) {
        Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/search")
                .get().param("query_words", search).param("sort_by", "score").param("sort_direction", "desc").param("page_number", pageNum);
        if (simpleMsgType != null && !MessageType.all.name().equals(simpleMsgType)) {
            builder.param("doc_search_types", simpleMsgType);
        } else {
            builder.param("doc_search_types", getMessageTypesString());
        }
        return builder.responseType(DataTypes.MessageSearchResponse.class).build();
    }

    public static NetParams<DataTypes.MessageBundle> getMessageList(MessageType simpleMsgType, int pageNum) {
        Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/get_list")
                .get().param("messages_per_page", 100).param("page_number", pageNum);
        if (simpleMsgType != null && simpleMsgType != MessageType.all) {
            builder.param("types", simpleMsgType.name());
        } else {
            builder.param("types", getMessageTypesString());
        }
        return builder.responseType(DataTypes.MessageBundle.class).build();
    }

    public static NetParams<DataTypes.CollabMsgBundle> getChildMessages(long messageId, Long lastPreSelectedId, int pageNum) {
        Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_list")
                .get().param("message_id", messageId).param("messages_per_page", 50).param("page_number", pageNum);
        if (lastPreSelectedId != null) {
            builder.param("child_message_id", lastPreSelectedId);
        }
        return builder.responseType(DataTypes.CollabMsgBundle.class).build();
    }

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
        Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(2).path("/message/child_messages_list")
                .get().param("message_id", messageId).param("messages_per_page", 50).param("feed_actions", actionSb.toString()).param("page_number", pageNum);
        if (lastPreSelectedId != null) {
            builder.param("child_message_id", lastPreSelectedId);
        }
        return builder.responseType(DataTypes.FollowChildListResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteChildMessages(MessageType type, long... msgIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_delete").post().body("child_message_ids", msgIds)
                .body("type", type.toString()).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> acceptCollab(long collabId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/accept").id(collabId).get().responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> markMessagesRead(long... ids) {
        Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_read").post();
        if (ids == null) {
            builder.body("mark_all_read", true);
        } else {
            builder.body("messages", ids);
        }
        return builder.responseType(DataTypes.SimpleResponse.class).build();
    }


    public static NetParams<DataTypes.SimpleResponse> markChildMessageRead(long messageId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_mark_read").post().body("message_id", messageId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> markChildMessagesRead(MessageType type, long... ids) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/child_messages_mark_read").post().body("child_message_ids", ids)
                .body("type", type.toString())
                .responseType(DataTypes.SimpleResponse.class).build();
    }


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
