package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.numberlock.NumberLockFragment;
import com.cybezo.service.security.lock.patternlock.PatternLockFragment;

/**
 * 验证锁屏密码：按已设置的锁显示数字或图案输入，结果交给 OnLockVerifyListener；
 * 没有监听者时（应用回到前台的锁屏），验证通过后移除自己。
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
        view.setClickable(true);
        final LockFragment lockFragment = LockManager.getInstance().isPatternLockEnabled() ? new PatternLockFragment() : new NumberLockFragment();
        lockFragment.setArguments(getArguments());
        lockFragment.setOnLockStateChangeListener(new LockFragment.OnLockStateChangeListener() {
            @Override
            public void onReset() {
            }

            @Override
            public boolean onPasswordInput(String password) {
                boolean match = LockManager.getInstance().verifyPassword(password);
                if (!match) {
                    lockFragment.showError(getString(R.string.lock_password_wrong, LockManager.getInstance().getRemainingTimes()));
                }
                onVerified(match);
                return match;
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commit();
        return view;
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
