/*
 * Receives liveness outcomes: a result code with text, credential bytes, or image bytes with or
 * without a detected rectangle.
 */
package com.allevex.faceid5sdk.listener;

import com.cytalin.libimagecapture.datatype.DetectedRect;

/**
 * 活体检测结果回调
 */
public interface ResultListener {
    void onResult(String resultCode, String result);

    void onData(byte[] credential);

    void onImageWithRect(byte[] data, DetectedRect rect);

    void onImage(byte[] data);
}
