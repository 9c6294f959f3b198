/*
 * Immutable key-value request parameter whose fields are readable only within this package.
 */
package com.cyvelix.internet;

/**
 * 请求参数
 */
public class Param {
    final String key;
    final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
