/*
 * Binds a share link's access, password, download and due time settings into views filled by
 * ViewBinder. Each user change is passed on as a call to OnStateChangeListener. bind sets the
 * views from a SharedLink before it attaches any listener, so on the first bind the initial values
 * do not reach the listener. The due time row opens SetNewExpireTimeDialog; the chosen option
 * becomes a deadline, which is reported and then shown.
 */
package com.cybezo.process.share.view;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cybezo.base.dialog.SetNewExpireTimeDialog;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.proya.R;

/**
 * 分享链接的访问权限、密码、有效期、下载设置
 */
public class SharePermissionViewHolder {
    // 有效期选项：1 小时、12 小时、1 天、7 天
    private static final long[] DUE_TIME_MILLIS = {3600_000L, 12 * 3600_000L, 24 * 3600_000L, 7 * 24 * 3600_000L};

    /**
     * These fields are filled by ViewBinder.bind in the constructor, using the ids in their
     * annotations.
     */
    @ViewBind(id = R.id.rb_access_open)
    private RadioButton rbAccessOpen;
    @ViewBind(id = R.id.rb_access_company)
    private RadioButton rbAccessCompany;
    @ViewBind(id = R.id.et_password)
    private EditText etPassword;
    @ViewBind(id = R.id.tv_due_time)
    private TextView tvDueTime;
    @ViewBind(id = R.id.cb_download)
    private CompoundButton cbDownload;

    private final FragmentActivity activity;
    private final OnStateChangeListener listener;

    public SharePermissionViewHolder(FragmentActivity activity, View root, OnStateChangeListener listener) {
        ViewBinder.bind(this, root);
        this.activity = activity;
        this.listener = listener;
    }

    public void bind(final DataTypes.SharedLink sharedLink) {
        // Both radio buttons compare against the same access string; if it matches neither, both
        // start unchecked.
        rbAccessOpen.setChecked(Access.open.getValue().equals(sharedLink.access));
        rbAccessCompany.setChecked(Access.company.getValue().equals(sharedLink.access));
        // The password is shown only when the link is password protected; otherwise the field is
        // emptied.
        etPassword.setText(sharedLink.password_protected ? sharedLink.password : "");
        cbDownload.setChecked(sharedLink.couldDownload());
        bindDueTime(sharedLink.due_time);
        rbAccessOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the radio button that becomes checked reports, so switching from company to
                // open calls onOpenAccessSelected once and nothing for company.
                if (isChecked) listener.onOpenAccessSelected();
            }
        });
        rbAccessCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) listener.onCompanyAccessSelected();
            }
        });
        cbDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports both checking and unchecking with the new state.
                listener.onDownloadChanged(isChecked);
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including clearing the field, with the whole current
                // text.
                listener.onPasswordChanged(s.toString());
            }
        });
        tvDueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDueTimeSetting(sharedLink);
            }
        });
    }

    /**
     * dueTime is in seconds, as stored on the link and as passed after a dialog pick. Zero or less
     * shows valid forever, a time in the past shows expired, and any other time shows the trimmed
     * remaining time inside the expire_by_days text.
     */
    private void bindDueTime(long dueTime) {
        if (dueTime <= 0) {
            tvDueTime.setText(activity.getString(R.string.valid_forever));
        } else if (Utils.isBeforeNow(Utils.toDate(dueTime))) {
            tvDueTime.setText(activity.getString(R.string.expired));
        } else {
            tvDueTime.setText(activity.getString(R.string.expire_by_days, TimeUtils.formatRemainingTime(activity.getResources(), Utils.toDate(dueTime)).trim()));
        }
    }

    public void showDueTimeSetting(DataTypes.SharedLink editingLink) {
        final SetNewExpireTimeDialog dialog = new SetNewExpireTimeDialog();
        dialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View itemView, int position) {
                // position indexes DUE_TIME_MILLIS in the order one hour, twelve hours, one day,
                // seven days. For example, position 2 gives now plus 86400000 ms. The dialog's
                // options must match these four, in this order.
                long time = System.currentTimeMillis() + DUE_TIME_MILLIS[position];
                // The listener gets milliseconds, while the label below is given seconds.
                listener.onDueTimeChanged(time);
                bindDueTime(time / 1000);
                // The dialog closes only after the change has been reported and shown.
                dialog.dismiss();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "ExpireTimeSet");
    }

    /**
     * bind never writes into the SharedLink, so the listener is where each change must be kept.
     */
    public interface OnStateChangeListener {
        void onOpenAccessSelected();

        void onCompanyAccessSelected();

        void onDueTimeChanged(long time);

        void onPasswordChanged(String password);

        void onDownloadChanged(boolean isChecked);
    }
}
