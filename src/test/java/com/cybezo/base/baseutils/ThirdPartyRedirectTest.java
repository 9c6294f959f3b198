package com.cybezo.base.baseutils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.model.item.FileItem;
import com.cybezo.proya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * H7: sending a share link to WeChat or DingTalk on a phone without them tells the user to install the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRedirectTest {

    @Test
    public void sharingToAnAppThatIsNotInstalledSaysSo() {
        MessageToast.initHandler(); // as CybezoApplication.onCreate does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileItem item = new FileItem();
        item.id = 7;
        item.name = "report.pdf";

        ThirdPartyRedirect.shareItemToWechat(activity, "http://127.0.0.1/share/abc", "report.pdf", item,
                new ThirdPartyRedirect.CybezoShareCallback(activity, activity.getString(R.string.wechat)));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.tips_to_install_wechat), latestToastText());

        ThirdPartyRedirect.shareItemToDingding(activity, "http://127.0.0.1/share/abc", "report.pdf", item,
                new ThirdPartyRedirect.CybezoShareCallback(activity, activity.getString(R.string.dingding)));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.tips_to_install_dingding), latestToastText());
    }

    private static String latestToastText() {
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : textIn((ViewGroup) view);
    }

    private static String textIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                return ((TextView) child).getText().toString();
            }
            if (child instanceof ViewGroup && textIn((ViewGroup) child) != null) {
                return textIn((ViewGroup) child);
            }
        }
        return null;
    }
}
