package com.cybezo.decoder.listener;

/**
 * 预览状态回调
 */
public interface OnPreviewStateListener {
}
