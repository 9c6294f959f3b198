package com.cybezo.model.message;

public class Message$BehaviorReviewBundle extends Message$ReviewProcessBundle {
    private static final long serialVersionUID = 8163356400051908525L;
    public int behavior_type;
    public static final int BEHAVIOR_TYPE_MOVE = 1;
    public static final int BEHAVIOR_TYPE_COPY = 2;
    public static final int BEHAVIOR_TYPE_SHARE = 3;
    public static final int BEHAVIOR_TYPE_DOWNLOAD = 4;
}
