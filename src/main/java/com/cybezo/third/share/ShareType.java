/*
 * Platforms that ShareRequest.createRequest can build, one subclass per constant.
 */
package com.cybezo.third.share;

public enum ShareType {
    wechat,
    qq,
    dingding,
    wxwork
}
