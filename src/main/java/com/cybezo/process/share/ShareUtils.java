/*
 * Builds the one-line summary of a share link's settings and styles a share process's status icon
 * and label. Both methods read expiry from the link's due_time, where zero means the link never
 * expires; otherwise they compare the converted date with now. Each call is independent: nothing
 * is cached or shared between calls, apart from the user info read from AppDataCache.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;

public class ShareUtils {
    /**
     * Joins segments with "/" in a fixed order: visibility (only in some cases), download
     * permission, expiry, password. For example, a link with due_time 0 and no password yields the
     * strings for downloadable or disabledownload, valid_forever and has_not_set_pwd. The
     * visibility segment is added in front of these only when its condition holds.
     */
    public static String getShareLinkSummary(Context context, DataTypes.SharedLink shareLink) {
        UserInfo info = AppDataCache.getUserInfo();
        StringBuilder summary = new StringBuilder();
        // The visibility segment is skipped for collaborator-only links and for personal users, so
        // the summary then starts with the download segment.
        if (!shareLink.access.equals(Access.collaborators.getValue()) && !info.isPersonal_user()) {
            String text;
            if (shareLink.is_share_link_public_access_disabled()) {
                text = context.getString(R.string.only_company_member_can_visit);
            } else if (shareLink.access != null && !Access.open.getValue().equals(shareLink.access) && !Access.open.getValue().equals(shareLink.access)) {
                text = context.getString(R.string.only_company_member_can_visit);
            } else {
                text = context.getString(R.string.everyone_can_visit);
            }
            summary.append(text).append("/");

        }
        summary.append(context.getString(shareLink.couldDownload() ? R.string.downloadable : R.string.disabledownload));
        // A due_time of zero is treated as "no expiry". Any other value is converted to a date: if
        // that date has passed the segment reads expired, otherwise it reads expire_by_days filled
        // with the trimmed remaining-time text.
        if (shareLink.due_time == 0) {
            summary.append("/").append(context.getString(R.string.valid_forever));
        } else {
            String expiredDate = Utils.isBeforeNow(Utils.toDate(shareLink.due_time)) ? context.getString(R.string.expired) : context.getString(R.string.expire_by_days, TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(shareLink.due_time)).trim());
            summary.append("/").append(expiredDate);
        }
        summary.append("/").append(context.getString(shareLink.password_protected ? R.string.has_set_pwd : R.string.has_not_set_pwd));
        return summary.toString();
    }


    public static void bindProcessStatus(Context context, ShareProcess shareProcess, ImageView processHint, TextView processStatus) {
        String status = null;
        DataTypes.SharedLink shareLink = shareProcess.share_link;
        // Closed or expired takes priority over the validity flag, so a process that is both
        // closed and invalid shows the red closed state.
        if (shareProcess.is_expired || shareProcess.is_closed) {
            //已关闭
            processHint.setImageResource(R.drawable.vc_process_close);
            // mutate() gives this ImageView its own drawable state, so the tint does not change
            // other views that use the same resource.
            DrawableCompat.setTint(processHint.getDrawable().mutate(),
                    Color.parseColor("#ff5555"));
            processStatus.setTextColor(Color.parseColor("#ff5555"));
            status = context.getString(R.string.is_closed);
        } else {
            if (!shareProcess.is_valid) {
                //已失效
                processHint.setImageResource(R.drawable.vc_process_invalid);
                DrawableCompat.setTint(processHint.getDrawable().mutate(),
                        Color.parseColor("#dbdcdd"));
                processStatus.setTextColor(Color.parseColor("#dbdcdd"));
                status = context.getString(R.string.is_invalid);
            } else {
                //处理中
                processHint.setImageResource(R.drawable.vc_process_time);
                DrawableCompat.setTint(processHint.getDrawable().mutate(),
                        Color.parseColor("#00cf72"));
                processStatus.setTextColor(Color.parseColor("#00cf72"));
                processStatus.setText(context.getString(R.string.expire_by_days, TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(shareLink.due_time)).trim()));
                if (shareLink.due_time == 0) {
                    status = context.getString(R.string.valid_forever);
                } else {
                    status = Utils.isBeforeNow(Utils.toDate(shareLink.due_time)) ? context.getString(R.string.expired) : context.getString(R.string.expire_by_days, TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(shareLink.due_time)).trim());
                }
            }
        }
        processStatus.setText(status);
    }

}
