package com.cybezo.file.collab;

/**
 * Description：协作事件
 */
public class CollabEvent {
}
