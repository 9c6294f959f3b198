/*
 * Document detail that exposes its title and content through getters only.
 */
package com.cyvelix.model;

/**
 * 文档详情
 */
public class Post {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
