/*
 * Keeps the number and pattern passwords and the auto-lock delay in user config storage, and
 * counts failed verifications. As an app-state listener it records when the app went to the
 * background. On the next foreground it puts a LockViewFragment over the returning activity, but
 * only when the delay has passed, a lock is set and that activity is not marked to skip once. A
 * lock counts as enabled only by the presence of its stored password key.
 */
package com.cybezo.service.security.lock;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用锁（数字密码、手势密码）：保存密码与自动锁定时间；应用回到前台超过该时间后，在当前页面上显示锁屏（LockViewFragment），
 * 连续验证失败 {@link #MAX_FAILED_TIMES} 次时通知 OnVerifyFailedListener（退出登录）。
 */
public class LockManager extends AppStateManager.SimpleStateChangeListener {
    public static final int MAX_FAILED_TIMES = 5;
    static final String LOCK_TAG = "lock_view";
    private static final String KEY_NUMBER_PASSWORD = "lock_number_password";
    private static final String KEY_PATTERN_PASSWORD = "lock_pattern_password";
    private static final String KEY_AUTO_LOCK_TIME = "lock_auto_time";
    private static final LockManager instance = new LockManager();
    private LockManager$OnVerifyFailedListener onVerifyFailedListener;
    /**
     * Activity classes whose next return to the foreground is not locked. Each mark is used up by
     * one foreground.
     */
    private final Set<Class> skipOnce = new HashSet<>();
    /**
     * Elapsed-realtime of the last move to the background, or -1 when none is pending. It is reset
     * on each foreground, so one background stay leads to at most one check.
     */
    private long backgroundSince = -1;
    private int failedTimes;

    public static LockManager getInstance() {
        return instance;
    }

    public void setOnVerifyFailedListener(LockManager$OnVerifyFailedListener listener) {
        this.onVerifyFailedListener = listener;
    }

    private Storage storage() {
        return StorageProvider.get(SettingProvider.USER_CONFIG);
    }

    public boolean isNumberLockEnabled() {
        return storage().contains(KEY_NUMBER_PASSWORD);
    }

    public boolean isPatternLockEnabled() {
        return storage().contains(KEY_PATTERN_PASSWORD);
    }

    public void saveNumberPassword(String password) {
        storage().putString(KEY_NUMBER_PASSWORD, password);
    }

    public void savePatternPassword(String password) {
        storage().putString(KEY_PATTERN_PASSWORD, password);
    }

    /**
     * Also resets the failure count, but leaves the auto-lock delay in place.
     */
    public void clearPassword() {
        storage().remove(KEY_NUMBER_PASSWORD);
        storage().remove(KEY_PATTERN_PASSWORD);
        failedTimes = 0;
    }

    public void disableLock(Context context) {
        clearPassword();
        // With the key removed, getAutoLockTime reads back 0.
        storage().remove(KEY_AUTO_LOCK_TIME);
    }

    public long getAutoLockTime() {
        return storage().getLong(KEY_AUTO_LOCK_TIME, 0);
    }

    public void setAutoLockTime(long lockTime) {
        storage().putLong(KEY_AUTO_LOCK_TIME, lockTime);
    }

    /**
     * 跳到其他应用（分享、拨号、邮件）回来时，该页面不再锁屏一次
     */
    public void skipLockOnce(Class activityClass) {
        skipOnce.add(activityClass);
    }

    /**
     * 校验锁屏密码；连续失败达到上限时通知监听者
     */
    public boolean verifyPassword(String password) {
        // The number password is compared when its key exists; otherwise the pattern password is
        // used.
        String saved = isNumberLockEnabled() ? storage().getString(KEY_NUMBER_PASSWORD) : storage().getString(KEY_PATTERN_PASSWORD);
        if (saved != null && saved.equals(password)) {
            failedTimes = 0;
            return true;
        }
        // Failures add up across calls until a match resets them. With the limit of 5, remaining
        // times go 4, 3, 2, 1. The fifth miss then resets the count, erases both passwords and
        // notifies the listener, so getRemainingTimes returns 5 again.
        if (++failedTimes >= MAX_FAILED_TIMES) {
            failedTimes = 0;
            clearPassword();
            if (onVerifyFailedListener != null) {
                onVerifyFailedListener.onVerifyFailed();
            }
        }
        return false;
    }

    public int getRemainingTimes() {
        return MAX_FAILED_TIMES - failedTimes;
    }

    @Override
    public void onWentBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }

    @Override
    public void onWentForeground(Activity activity) {
        // Calling remove both tests for the mark and uses it up, so a marked class skips the lock
        // for this one return only.
        boolean skipped = skipOnce.remove(activity.getClass());
        // The delay is compared in elapsed milliseconds and defaults to 0, so without a stored
        // delay any background stay locks. For example, a delay of 60000 with 45000 ms away does
        // not lock.
        boolean timedOut = backgroundSince >= 0 && SystemClock.elapsedRealtime() - backgroundSince >= getAutoLockTime();
        backgroundSince = -1;
        if (!skipped && timedOut && (isNumberLockEnabled() || isPatternLockEnabled()) && activity instanceof FragmentActivity) {
            showLock((FragmentActivity) activity);
        }
    }

    private void showLock(FragmentActivity activity) {
        // The tag check stops a second lock view from stacking on one already shown.
        // commitAllowingStateLoss lets the transaction run even after the activity's state was
        // saved.
        if (activity.getSupportFragmentManager().findFragmentByTag(LOCK_TAG) == null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LockViewFragment(), LOCK_TAG).commitAllowingStateLoss();
        }
    }
}
