/*
 * Builds comment requests: delete by id, list a file's comments, and create a text or voice
 * comment. Creation uses multipart fields, so a voice recording can be uploaded as a file part
 * alongside the text fields.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.File;

public class CommentApi {

    public static NetParams<DataTypes.SimpleResponse> deleteComment(long commentId) {
        // The comment id is a path segment; the POST has no body parameters.
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/comment/delete").appendPath(commentId).post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * no_pagination is always true. message_id is added only for a positive maxMsgId, so 0 fetches
     * the comment list without that filter.
     */
    public static NetParams<DataTypes.CommentItemBundle> getComments(long fileId, long maxMsgId) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/file/comments")
                .appendPath(fileId).get().queryParam("no_pagination", true);
        if (maxMsgId > 0)
            builder.queryParam("message_id", maxMsgId);
        return builder.responseType(DataTypes.CommentItemBundle.class).build();
    }

    public static NetParams<DataTypes.CreateCommentResponse> createComment(long fileId, String message, String voiceFile, long voiceLength) {
        // A null or empty voiceFile path means a text-only comment, sent with is_voice 0.
        boolean hasVoice = !TextUtils.isEmpty(voiceFile);
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().path("/comment/create").post()
                .multipartParam("item_id", fileId)
                .multipartParam("item_type", "file")
                .multipartParam("content", message == null ? "" : message)
                .multipartParam("is_voice", hasVoice ? 1 : 0);
        // voice_length is sent as a string, and voice_data as a File built from the given path.
        if (hasVoice)
            builder.multipartParam("voice_length", "" + voiceLength).multipartParam("voice_data", new File(voiceFile));
        return builder.responseType(DataTypes.CreateCommentResponse.class).build();
    }

}
