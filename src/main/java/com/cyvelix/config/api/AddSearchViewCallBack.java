package com.cyvelix.config.api;

/**
 * 交给自定义搜索框的回调
 */
public interface AddSearchViewCallBack {
}
