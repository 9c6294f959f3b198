/*
 * Shows the lock switch, plus the change-password and auto-lock rows while a lock is set.
 * Everything is read again in onResume, so coming back from the chooser, disable or auto-lock
 * screens shows the current setting. Tapping the switch row starts disabling through the host
 * LockSettingActivity when a lock is set, and opens the mode chooser when none is.
 */
package com.cybezo.service.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cybezo.service.R;

/**
 * 密码锁设置：开启/关闭、修改密码、自动锁定时间
 */
public class LockSettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_setting, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // Final so the click handlers act on the state read at this resume. The next resume reads
        // it again and binds fresh listeners.
        final boolean enabled = LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled();
        ((CheckBox) view.findViewById(R.id.checkbox_lock)).setChecked(enabled);
        view.findViewById(R.id.area_change_password).setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.area_auto_lock).setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.area_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a LockSettingActivity, or the cast throws when a row is tapped.
                if (enabled) {
                    ((LockSettingActivity) getActivity()).startDisablePassword();
                } else {
                    startActivity(new Intent(getActivity(), LockModeChooseActivity.class));
                }
            }
        });
        view.findViewById(R.id.area_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LockSettingActivity) getActivity()).startChangePassword();
            }
        });
        view.findViewById(R.id.area_auto_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LockAutoTimeChooseActivity.class));
            }
        });
    }
}
