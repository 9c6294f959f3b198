/*
 * Adds nothing to OnlinePreviewHandler beyond passing the request to its constructor.
 */
package com.cybezo.io.preview.handler;

/**
 * 音视频预览：取得转码后的地址，由播放器边下边播
 */
public class MediaPreviewHandler extends OnlinePreviewHandler {
    public MediaPreviewHandler(LoadPreviewRequest request) {
        super(request);
    }
}
