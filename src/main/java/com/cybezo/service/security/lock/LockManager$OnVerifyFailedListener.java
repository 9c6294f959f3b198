/*
 * Called by LockManager when failures reach the limit, after the passwords are cleared.
 */
package com.cybezo.service.security.lock;

/**
 * 锁屏验证多次失败
 */
public interface LockManager$OnVerifyFailedListener {
    void onVerifyFailed();
}
