/*
 * Hosts the lock input as a child fragment: the pattern input when a pattern password is stored,
 * and the number input otherwise. Each completed entry is checked by LockManager.verifyPassword.
 * Results from typed input and from a fingerprint match both reach onVerified. With an
 * OnLockVerifyListener, onVerified reports to it; without one, it removes this fragment on a
 * match. On resume it offers fingerprint unlock unless the dialog is already showing or the
 * "lock_show_finger_print" argument is false.
 */
package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.fingerprint.CybezoFingerManager;
import com.cybezo.service.security.lock.fingerprint.FingerCheckDialog;
import com.cybezo.service.security.lock.numberlock.NumberLockFragment;
import com.cybezo.service.security.lock.patternlock.PatternLockFragment;

/**
 * 验证锁屏密码：按已设置的锁显示数字或图案输入，结果交给 OnLockVerifyListener；
 * 没有监听者时（应用回到前台的锁屏），验证通过后移除自己。设备录有指纹时也可用指纹解锁。
 */
public class LockViewFragment extends Fragment {
    private OnLockVerifyListener verifyListener;

    public void setVerifyListener(OnLockVerifyListener listener) {
        this.verifyListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        // A clickable root takes the touches, so the page underneath cannot be used while locked.
        view.setClickable(true);
        final LockFragment lockFragment = LockManager.getInstance().isPatternLockEnabled() ? new PatternLockFragment() : new NumberLockFragment();
        // The child gets the same arguments, so titles passed to this fragment reach the input
        // page.
        lockFragment.setArguments(getArguments());
        lockFragment.setOnLockStateChangeListener(new LockFragment.OnLockStateChangeListener() {
            @Override
            public void onReset() {
            }

            @Override
            public boolean onPasswordInput(String password) {
                boolean match = LockManager.getInstance().verifyPassword(password);
                if (!match) {
                    // The remaining count is read after verifyPassword has updated it; for
                    // example, after the second miss it shows 3.
                    lockFragment.showError(getString(R.string.lock_password_wrong, LockManager.getInstance().getRemainingTimes()));
                }
                // Failures are reported too, so a listener sees every attempt. Without a listener,
                // only a match has an effect.
                onVerified(match);
                return match;
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looking up the "finger_check" tag stops each resume from opening another dialog while
        // one is shown.
        boolean shown = getFragmentManager().findFragmentByTag("finger_check") != null;
        // Fingerprint is on by default and is skipped only when the arguments set the flag to
        // false.
        if (!shown && (getArguments() == null || getArguments().getBoolean("lock_show_finger_print", true))) {
            checkFingerprint();
        }
    }

    /**
     * 设备录有指纹时先弹出指纹校验：指纹匹配与输入正确密码一样解锁，取消后仍可输入密码
     */
    private void checkFingerprint() {
        final FingerCheckDialog dialog = new FingerCheckDialog();
        final CybezoFingerManager fingerManager = new CybezoFingerManager(getContext(), new CybezoFingerManager.CybezoFingerCallback() {
            @Override
            public void onStarted() {
                // The dialog appears only once authentication has started.
                dialog.show(getFragmentManager(), "finger_check");
            }

            @Override
            public void onSucceeded() {
                dialog.showCheckAnimation();
                onVerified(true);
            }

            @Override
            public void onError(int errorCode, CharSequence errString) {
                // This tip is shown only while the dialog is attached.
                if (dialog.isAdded()) dialog.showTips(String.valueOf(errString));
            }

            @Override
            public void onHelp(CharSequence helpString) {
                dialog.showTips(String.valueOf(helpString));
            }

            @Override
            public void onFailedAttempt(int failedAttempts) {
                dialog.showTips(getString(R.string.fingerprint_not_recognized));
            }
        });
        // Without an available fingerprint nothing starts, and password input stays the only way
        // to unlock.
        if (fingerManager.isFingerprintAvailable()) {
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling stops authentication, and the lock input underneath stays usable.
                    fingerManager.cancelAuthentication();
                }
            });
            fingerManager.startAuthentication();
        }
    }

    final void onVerified(boolean match) {
        if (verifyListener != null) {
            verifyListener.onVerify(match);
        } else if (match && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface OnLockVerifyListener {
        void onVerify(boolean match);
    }
}
