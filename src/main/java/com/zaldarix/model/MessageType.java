/*
 * The kinds of content a chat message can carry.
 */
package com.zaldarix.model;

public enum MessageType {
    TEXT, VOICE, IMAGE, FILE, SYSTEM
}
