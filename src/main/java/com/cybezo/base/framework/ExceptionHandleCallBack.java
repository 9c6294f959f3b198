package com.cybezo.base.framework;

/**
 * 页面处理异常的入口
 */
public interface ExceptionHandleCallBack {

    /** 处理异常，并提供重试的操作 */
    void handleException(Throwable e, Runnable retry);

    /** @return 是否已处理 */
    boolean handleException(Throwable e);
}
