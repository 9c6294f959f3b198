/*
 * Builds NetParams descriptions for review processes: listing and reading reviews, their feeds,
 * files and file history, submitting actions and decisions, starting, editing and closing reviews,
 * and creating or deleting comments. Each static method fills a builder with a path, GET query or
 * POST body or multipart fields, and the response class, then returns it without sending anything.
 * Most calls target the ServiceConfig API URL; the ones built without baseUrl leave it unset on
 * the builder. Several calls put the id into the path with appendPath instead of sending it as a
 * parameter.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewSubmitRequest;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ReviewApi extends NetApi {
    /**
     * Reviews share the process list endpoint with collections but are selected with type 3. The
     * typed id prefix follows the item kind, so a file with id 7 gives "file_7" and a folder gives
     * "folder_7"; item must be non-null.
     */
    public static NetParams<DataTypes.ReviewListResponse> getReviewList(int pageNumber, BaseItem item) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list")
                .get()
                .queryParam("page_number", pageNumber)
                .queryParam("type", 3);

        builder.queryParam("typed_id", (item.isFolder() ? "folder_" : "file_") + item.id);

        return builder.responseType(DataTypes.ReviewListResponse.class)
                .build();

    }

    /**
     * Reads one review through the shared process info path, keyed by review_id rather than the id
     * used for collections.
     */
    public static NetParams<DataTypes.ReviewInfoResponse> getReviewInfo(long reviewId) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info")
                .get()
                .queryParam("review_id", reviewId);
        return builder.responseType(DataTypes.ReviewInfoResponse.class)
                .build();
    }

    /**
     * Pages through the review's feed, one page for each pageNumber.
     */
    public static NetParams<DataTypes.ReviewInfoFeeds> getReviewFeedList(long reviewId, int pageNumber) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/get_feed_list")
                .get()
                .queryParam("review_id", reviewId)
                .queryParam("page_number", pageNumber)
                .responseType(DataTypes.ReviewInfoFeeds.class)
                .build();
    }

    /**
     * Sends a review action aimed at a task definition; the comment field is added only when
     * message is non-empty, so null and "" both leave it out.
     */
    public static NetParams<DataTypes.SimpleResponse> submitReviewAction(long reviewId, int action, long taskDefId, String message) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/submit")
                .post()
                .bodyParam("action", action)
                .bodyParam("target_definition_id", taskDefId)
                .bodyParam("review_id", reviewId);

        if (!TextUtils.isEmpty(message)) {
            builder.bodyParam("comment", message);
        }

        return builder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Posts to the same submit path as submitReviewAction but without target_definition_id; the
     * comment rule is the same.
     */
    public static NetParams<DataTypes.SimpleResponse> submitReviewDecision(long reviewId, int action, String message) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/submit")
                .post()
                .bodyParam("action", action)
                .bodyParam("review_id", reviewId);

        if (!TextUtils.isEmpty(message)) {
            builder.bodyParam("comment", message);
        }
        return builder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * no_pagination is always sent, while page_number is added only when positive, so 0 or -1
     * leave it out of the query.
     */
    public static NetParams<DataTypes.ReviewFileListResponse> getReviewFileList(long reviewId, int page_number, boolean no_pagination) {

        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/get_item_list")
                .get()
                .queryParam("review_id", reviewId)
                .queryParam("no_pagination", no_pagination);
        if (page_number > 0) {
            builder.queryParam("page_number", page_number);
        }
        return builder.responseType(DataTypes.ReviewFileListResponse.class)
                .build();
    }

    /**
     * Fetches the archived versions of one item within a review, identified by both the review id
     * and the review item id.
     */
    public static NetParams<DataTypes.ReviewFileHistoryListResponse> getReviewFileHistory(long reviewId, long reviewItemId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/get_item_archived")
                .get()
                .queryParam("review_id", reviewId)
                .queryParam("review_item_id", reviewItemId)
                .responseType(DataTypes.ReviewFileHistoryListResponse.class)
                .build();
    }

    /**
     * The content is turned into bytes with the platform default charset and decoded back as
     * UTF-8. It is then sent as a text comment by passing a null path and zero length to
     * createVoiceComment; content must be non-null here.
     */
    public static NetParams<DataTypes.CreateCommentResponse> createComment(long reviewId, String content) {
        return createVoiceComment(reviewId, new String(content.getBytes(), Charset.forName("UTF-8")), null, 0L);
    }

    /**
     * Posts a multipart comment. A non-empty path marks it as voice, sending is_voice 1, the
     * length as a string and the file at path as voice_data; an empty or null path sends is_voice
     * 0 and no file. Null content is sent as an empty string.
     */
    public static NetParams<DataTypes.CreateCommentResponse> createVoiceComment(long reviewId, String content, String path, long length) {

        boolean isVoice = !TextUtils.isEmpty(path);

        NetParams.Post.ParamsBuilder paramsBuilder = paramsBuilder = NetParams.newBuilder()
                .path("/review_comment/create")
                .post()
                .multipartParam("review_id", reviewId)
                .multipartParam("content", content == null ? "" : content)
                .multipartParam("is_voice", isVoice ? 1 : 0);

        if (isVoice) {
            paramsBuilder.multipartParam("voice_length", "" + length)
                    .multipartParam("voice_data", new File(path));
        }

        return paramsBuilder.responseType(DataTypes.CreateCommentResponse.class)
                .build();
    }


    /**
     * Sends only the non-null fields among name, added reviewers, removed reviewers and due date,
     * with the review id appended to the path instead of sent as a field.
     */
    @Deprecated
    public static NetParams<DataTypes.ReviewInfoBundle> editReview(long reviewId, String name, Long[] addedReviewers, Long[] deletedReviewers, String dueDate) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .path("/review/edit")
                .appendPath(reviewId)
                .post();
        if (name != null) {
            builder.bodyParam("name", name);
        }
        if (addedReviewers != null) {
            builder.bodyParam("added_reviewers", addedReviewers);
        }
        if (deletedReviewers != null) {
            builder.bodyParam("deleted_reviewers", deletedReviewers);
        }
        if (dueDate != null) {
            builder.bodyParam("due_date", dueDate);
        }

        return builder.responseType(DataTypes.ReviewInfoBundle.class)
                .build();
    }

    /**
     * Posts the user ids as actors of the review through the process actor update path, with
     * source fixed at 4.
     */
    public static NetParams<DataTypes.SimpleResponse> updateReviewActors(long reviewId, List<Long> actors) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/process/update_actor")
                .post()
                .bodyParam("id", reviewId)
                .bodyParam("source", 4)
                .bodyParam("user_ids", actors);
        return builder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Posts the whole action object as a JSON body rather than as individual fields.
     */
    @Deprecated
    public static NetParams<DataTypes.ReviewResponse> sendReviewAction(DataTypes.SendReviewAction action) {
        return NetParams.newBuilder()
                .path("/item/review")
                .post()
                .jsonBody(action)
                .responseType(DataTypes.ReviewResponse.class)
                .build();
    }

    /**
     * Starts a review from request, adding each of description, item_versions, name, tasks and
     * visitors only when non-null; visitors is sent under the visitor_ids key.
     */
    public static NetParams<DataTypes.SimpleResponse> startReview(ReviewSubmitRequest request) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/start")
                .post();
        if (request.description != null) {
            builder.bodyParam("description", request.description);
        }
        if (request.item_versions != null) {
            builder.bodyParam("item_versions", request.item_versions);
        }
        if (request.name != null) {
            builder.bodyParam("name", request.name);
        }
        if (request.tasks != null) {
            builder.bodyParam("tasks", request.tasks);
        }
        if (request.visitors != null) {
            builder.bodyParam("visitor_ids", request.visitors);
        }
        return builder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Builds one "file_" typed id per selected item from its source_item_id, so items with sources
     * 3 and 8 become ["file_3", "file_8"], and requests their info in one bulk call.
     */
    public static NetParams<DataTypes.FileVersionListResponse> getFileVersions(List<ReviewFileItem> selectedItems) {
        List<String> typedIds = new ArrayList<>();
        for (ReviewFileItem item : selectedItems) {
            typedIds.add("file_" + item.source_item_id);
        }
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/bulk_get_info")
                .post()
                .bodyParam("item_typed_ids", typedIds)
                .responseType(DataTypes.FileVersionListResponse.class)
                .build();
    }

    /**
     * Passing -1 as the page keeps page_number out of the query, and no_pagination is set to true.
     */
    public static NetParams<DataTypes.ReviewFileListResponse> getAllReviewFiles(long reviewId) {
        return getReviewFileList(reviewId, -1, true);
    }

    /**
     * Takes the same optional fields as startReview, but always sends review_id to identify the
     * existing review and always sends action 1, posted to the submit path.
     */
    public static NetParams<DataTypes.SimpleResponse> submitReview(ReviewSubmitRequest request) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/submit")
                .post();

        builder.bodyParam("review_id", request.review_id);
        if (request.description != null) {
            builder.bodyParam("description", request.description);
        }
        if (request.item_versions != null) {
            builder.bodyParam("item_versions", request.item_versions);
        }
        if (request.name != null) {
            builder.bodyParam("name", request.name);
        }
        if (request.tasks != null) {
            builder.bodyParam("tasks", request.tasks);
        }
        if (request.visitors != null) {
            builder.bodyParam("visitor_ids", request.visitors);
        }
        builder.bodyParam("action", 1);
        return builder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Closes the review named by review_id, sending it as the only body field.
     */
    public static NetParams<DataTypes.SimpleResponse> closeReview(long review_id) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/close")
                .post()
                .bodyParam("review_id", review_id)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Puts the review id into the path after /review/info and sends no query parameters.
     */
    @Deprecated
    public static NetParams<DataTypes.ReviewInfoBundle> getReviewBundle(long reviewId) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/info")
                .appendPath(reviewId)
                .get();

        return builder.responseType(DataTypes.ReviewInfoBundle.class)
                .build();
    }

    /**
     * Fetches comments by review id appended to the path rather than sent as a query parameter.
     */
    public static NetParams<DataTypes.ReviewInfoComments> getReviewComments(long reviewId) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review/comment_list")
                .appendPath(reviewId)
                .get();

        return builder.responseType(DataTypes.ReviewInfoComments.class)
                .build();
    }

    /**
     * Deletes one comment whose id is appended to the path; the POST sets no body fields.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteReviewComment(long commentId) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/review_comment/delete")
                .appendPath(commentId)
                .post()
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    /**
     * Like deleteReviewComment, identifies the review only through the path and sets no base URL
     * and no body fields.
     */
    @Deprecated
    public static NetParams<DataTypes.SimpleResponse> completeReview(long reviewId) {
        return NetParams.newBuilder()
                .path("/review/complete")
                .appendPath(reviewId)
                .post()
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }
}
