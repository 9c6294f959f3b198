/*
 * The constants are lower case, so name() yields wap or qr_scan.
 */
package com.cybezo.service.router;

/**
 * 链接的来源：浏览器唤起或扫码
 */
public enum UriFrom {
    wap, qr_scan
}
