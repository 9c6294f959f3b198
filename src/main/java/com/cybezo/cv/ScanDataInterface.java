/*
 * Callback contract the host activity implements so scan fragments can reach the shared
 * ScanDataManager and report messages, path changes, state changes and errors.
 */
package com.cybezo.cv;

import android.support.annotation.MainThread;

public interface ScanDataInterface {
    ScanDataManager getScanDataManager();

    //显示toast
    @MainThread
    void showMessage(String msg);

    //当前的工作路径改变
    void onPathChanged(String path);

    //当前的scanStatus改变
    void onStateChanged(boolean b, String path);

    //扫描过程中出错，扫描终止
    void onError(Exception e);
}
