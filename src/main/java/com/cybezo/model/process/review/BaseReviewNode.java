package com.cybezo.model.process.review;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * A node of a review process: a {@link ReviewNodeInfo} once it has been reached (it has {@code review_users}),
 * a {@link ReviewNodeDefinition} while it is still ahead.
 */
@JsonAdapter(BaseReviewNode.NodeJsonDeserializer.class)
public abstract class BaseReviewNode implements Serializable {
    public int definition_sort;
    public int type;

    public static class NodeJsonDeserializer implements JsonDeserializer<BaseReviewNode> {
        @Override
        public BaseReviewNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Class<? extends BaseReviewNode> cls = json.getAsJsonObject().has("review_users") ? ReviewNodeInfo.class : ReviewNodeDefinition.class;
            return context.deserialize(json, cls);
        }
    }
}
