/*
 * Records where the scan screen was opened from; NONE is the only value.
 */
package com.google.zxing.common;

/**
 * 扫码页是从哪里打开的
 */
public enum IntentSource {
    NONE
}
