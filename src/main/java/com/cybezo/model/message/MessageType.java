package com.cybezo.model.message;

/**
 * Constant names are the exact type strings in the JSON. Renaming one breaks the deserializer's
 * matching and BaseMessage.getMessageType().
 */
public enum MessageType {
    all,
    review,//审阅
    share_link,//分享
    comment,//评论
    collab,//邀请
    follow,//关注
    process_collection,//过程收集
    process_collection_notice,//过程收集控制信息
    behavior_review,//审核
}
