/*
 * Callback passed to the update check; the About page implements it.
 */
package com.cybezo.update;

import com.cybezo.model.UpdateResponse;

/**
 * 版本检查结果：statusCode 0 有新版本，1 没有新版本或检查失败
 */
public interface CybezoUpdateListener {
    void onUpdateChecked(int statusCode, UpdateResponse response);
}
