package com.cybezo.msg.manager;

/**
 * Posted on the EventBus when the message list changed outside the list page (a pushed message arrived).
 */
public class MessageEvent {
    private final Type type;

    public MessageEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        add
    }
}
