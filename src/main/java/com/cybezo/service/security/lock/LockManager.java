package com.cybezo.service.security.lock;

/**
 * 应用锁（数字密码、手势密码）
 */
public class LockManager {
    private static final LockManager instance = new LockManager();
    private LockManager$OnVerifyFailedListener onVerifyFailedListener;

    public static LockManager getInstance() {
        return instance;
    }

    public void setOnVerifyFailedListener(LockManager$OnVerifyFailedListener listener) {
        this.onVerifyFailedListener = listener;
    }
}
