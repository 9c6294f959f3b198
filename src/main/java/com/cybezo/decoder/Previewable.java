/*
 * Contract for a preview screen: callers register state and touch listeners, hand over a
 * PreviewParams through applyPreviewParams, read it back, poll isReady, and may ask for an opened
 * PDF document, which is null unless an implementation overrides it.
 */
package com.cybezo.decoder;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdf.source.AbsPdfFile;

/**
 * 每一个需要预览的界面都是Previewable的实例对象，
 */
public interface Previewable {
    int getPreviewType();

    /**
     * 设置Preview状态回调
     */
    void setPreviewStateListener(OnPreviewStateListener listener);

    /**
     * 设置触摸事件回调
     */
    void setTouchPageListener(OnTouchPageListener listener);

    /**
     * 是否自己处理参数
     */
    boolean applyPreviewParams(PreviewParams params);

    /**
     * 获取预览参数
     */
    PreviewParams getPreviewParams();

    /**
     * 界面是否准备就绪
     */
    boolean isReady();

    /**
     * 已在本地打开的 pdf 文档，没有则为 null
     */
    default AbsPdfFile getLoadedDocument() {
        return null;
    }
}
