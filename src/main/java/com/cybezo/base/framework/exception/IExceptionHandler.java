package com.cybezo.base.framework.exception;

import com.cybezo.base.framework.BaseActivity;

/**
 * 应用对可预期异常（登录失效、企业过期、空间不足……）的统一处理
 */
public interface IExceptionHandler {
    /**
     * @param retry     可重试时的重试操作
     * @param justCheck 只判断是否能处理，不处理
     * @return 是否（能）处理
     */
    boolean handleException(BaseActivity activity, Throwable exception, Runnable retry, boolean justCheck);
}
