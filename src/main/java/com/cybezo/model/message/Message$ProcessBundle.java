package com.cybezo.model.message;

abstract class Message$ProcessBundle extends Message$MessageBundle {
    public long id;
    public int source;
    public static final int SOURCE_INVITE = 1;
    public static final int SOURCE_REOPEN = 2;
    public static final int SOURCE_JOIN = 3;
    public static final int SOURCE_COMMENT = 5;
    public static final int SOURCE_PASS = 6;
    public static final int SOURCE_REFUSE = 7;
    public static final int SOURCE_CLOSE = 8;
    public static final int SOURCE_RETURN = 9;
}
