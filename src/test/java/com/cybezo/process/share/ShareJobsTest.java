package com.cybezo.process.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.file.preview.PreviewJobsTest;
import com.cybezo.file.upload.UploadJobsTest;
import com.cybezo.net.NetworkManager;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share-link jobs against the in-process server: alice starts the app from the launcher and shares a file of
 * her Personal files through its row's item menu; bob opens the link from a browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private CybezoServer server;
    private Activity main;

    @Before
    public void launch() throws Exception {
        server = AppLauncher.startServer();
        main = PreviewJobsTest.personalFilesWith(server, "report.txt", "Q3".getBytes("UTF-8"));
    }

    @After
    public void stop() {
        // openAsBob sets bob's token through the static NetworkManager, so it is cleared here to
        // keep it from carrying into the next test.
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /**
     * Alice creates a link with a password and an expiry and copies it; bob opens it from a browser and
     * needs the right password.
     */
    @Test
    public void aPasswordLinkOpensForAColleagueWithTheRightPassword() throws Exception {
        Activity received = openAsBob(createLink("pw42"));
        // Because the link has a password, the password panel is shown before any file.
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_password").getVisibility() == View.VISIBLE);
        ((TextView) AppLauncher.find(received, "password")).setText("wrong");
        AppLauncher.click(received, "confirmpwd");
        AppLauncher.waitFor(() -> AppLauncher.find(received, "ll_wrong_psw").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, AppLauncher.find(received, "ll_wrong_psw").getVisibility());

        ((TextView) AppLauncher.find(received, "password")).setText("pw42");
        AppLauncher.click(received, "confirmpwd");
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_file").getVisibility() == View.VISIBLE);
        AppLauncher.show(received, "share_received");
        assertEquals("report.txt", ((TextView) AppLauncher.find(received, "name")).getText().toString());
    }

    /** Alice finds the link among the file's links, closes it from its detail; bob finds it gone. */
    @Test
    public void aClosedLinkNoLongerOpens() throws Exception {
        // An empty password creates the link without one.
        String link = createLink("");
        BrowseJobsTest.more(main, "report.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.manage_my_share));
        AppLauncher.idle(1000); // the menu answers once it has slid away
        Activity manager = AppLauncher.startNext();
        RecyclerView list = (RecyclerView) AppLauncher.find(manager, "recycler_view");
        // Only the link created above should be listed.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppLauncher.show(manager, "share_links");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.withText(detail.getWindow().getDecorView(), detail.getString(R.string.more)) != null);
        AppLauncher.show(detail, "share_detail");
        PreviewJobsTest.clickText(detail.getWindow().getDecorView(), detail.getString(R.string.more));
        PreviewJobsTest.clickText(detail.getWindow().getDecorView(), detail.getString(R.string.close_share_link));
        AppLauncher.idle(1000); // the menu answers once it has slid away
        // The confirmation is the last DialogFragment added, so the reduce keeps the last match;
        // get() throws if no dialog is open, which fails the test.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        // The confirm button has the same text as the menu item that opened it, so the search is
        // limited to the dialog's window.
        PreviewJobsTest.clickText(confirm.getDialog().getWindow().getDecorView(), detail.getString(R.string.close_share_link));
        // Once the link is closed, the detail offers to open it again; that text shows the close
        // took effect.
        AppLauncher.waitFor(() -> AppLauncher.withText(detail.getWindow().getDecorView(), detail.getString(R.string.open_share_link)) != null);

        Activity received = openAsBob(link);
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_invalid").getVisibility() == View.VISIBLE);
        AppLauncher.show(received, "share_closed");
        assertEquals(View.VISIBLE, AppLauncher.find(received, "panel_invalid").getVisibility());
    }

    /** Alice changes the link's password, goes back and picks "Don't save": the link stays as it was. */
    @Test
    public void dontSaveKeepsTheLinkAsItWas() throws Exception {
        Activity send = shareVia(main.getString(R.string.copy_url));
        AppLauncher.click(send, "ll_edit");
        Activity permission = AppLauncher.start(shadowOf(send).getNextStartedActivityForResult().intent);
        ((TextView) AppLauncher.find(permission, "et_password")).setText("pw42");
        // Going back with unsaved changes offers a choice. "Don't save" must end the screen with
        // RESULT_CANCELED, so the share screen gets no new settings.
        permission.onBackPressed();
        BrowseJobsTest.tapMenu(permission, permission.getString(R.string.not_save));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
    }

    /** Bob saves the shared file into his Personal files. */
    @Test
    public void aSharedFileIsSavedToMySpace() throws Exception {
        Activity received = openAsBob(createLink(""));
        AppLauncher.waitFor(() -> AppLauncher.find(received, "share_content").getVisibility() == View.VISIBLE); // the link has loaded
        AppLauncher.click(received, "save_file");
        Activity save = AppLauncher.start(shadowOf(received).getNextStartedActivityForResult().intent);
        AppLauncher.waitFor(() -> AppLauncher.texts(save).contains("Cybezo Demo Ltd"));
        AppLauncher.show(save, "share_save");
        BrowseJobsTest.tap(save, "Cybezo Demo Ltd"); // the title: the space menu
        BrowseJobsTest.tap(save, "Personal files");
        // Choosing the folder enables the button; clicking it earlier would do nothing.
        AppLauncher.waitFor(() -> AppLauncher.find(save, "operator_select").isEnabled());
        AppLauncher.click(save, "operator_select");
        AppLauncher.waitFor(() -> PreviewJobsTest.rootNames().contains("report.txt"));
        assertTrue(PreviewJobsTest.rootNames().contains("report.txt"));
    }

    /** Sending the file's link through WeChat, on a phone without WeChat, tells the user to install it. */
    @Test
    public void sendingThroughWechatSaysItIsNotInstalled() throws Exception {
        MessageToast.initHandler(); // CybezoApplication.onCreate does it on the first test's Application only
        Activity send = shareVia(main.getString(R.string.wechat));
        AppLauncher.click(send, "fl_confirm");
        String install = main.getString(R.string.tips_to_install_wechat);
        // Until a toast is shown, getLatestToast is null, so it is checked before its texts are
        // read.
        AppLauncher.waitFor(() -> ShadowToast.getLatestToast() != null && AppLauncher.texts(ShadowToast.getLatestToast().getView()).contains(install));
        assertEquals(install, AppLauncher.texts(ShadowToast.getLatestToast().getView()).get(0));
    }

    /** The link sent by SMS and by e-mail names its sender; the e-mail's text has the link on its own line. */
    @Test
    public void smsAndEmailNameTheSender() throws Exception {
        String body = sendVia(main.getString(R.string.sms)).getStringExtra("sms_body");
        // matches needs the whole body to fit, so any text after the link makes the test fail.
        assertTrue(body, body.matches("Alice Admin shared a file with you: http\\S+/share/\\S+"));
        Intent mail = sendVia(main.getString(R.string.email));
        assertEquals("Alice Admin shared a file with you", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The "\n" requires the link to begin on its own line right after the sender line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).matches("Shared by Cybezo\nhttp\\S+/share/\\S+"));
    }

    /** Shares the file through the channel and returns what the app then asks the system to open. */
    private Intent sendVia(String channel) throws Exception {
        AppLauncher.click(shareVia(channel), "fl_confirm");
        // The app starts the channel's screen through the application. Peeking leaves the intent
        // in place, so the following get returns it.
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The file's share screen for the channel, as a user opens it: taps the file (its preview opens), the preview's Share
     * button and then the channel in the share grid.
     */
    private Activity shareVia(String channel) throws Exception {
        BrowseJobsTest.tap(main, "report.txt");
        Activity preview = AppLauncher.startNext();
        AppLauncher.click(preview, "share");
        AppLauncher.waitFor(() -> AppLauncher.texts(preview).contains(channel));
        AppLauncher.clickText(preview, channel);
        AppLauncher.idle(500); // the grid answers once it has slid away
        return AppLauncher.startNext();
    }

    /** Shares the file by "copy link" with the password (none if empty) and a one-day expiry; returns the copied link. */
    private String createLink(String password) throws Exception {
        Activity send = shareVia(main.getString(R.string.copy_url));
        AppLauncher.click(send, "ll_edit");
        // The request is kept so its intent can be matched when the result is fed back below.
        ShadowActivity.IntentForResult edit = shadowOf(send).getNextStartedActivityForResult();
        Activity permission = AppLauncher.start(edit.intent);
        ((TextView) AppLauncher.find(permission, "et_password")).setText(password);
        AppLauncher.click(permission, "tv_due_time");
        DialogFragment expiry = (DialogFragment) ((FragmentActivity) permission).getSupportFragmentManager().findFragmentByTag("ExpireTimeSet");
        expiry.getDialog().findViewById(permission.getResources().getIdentifier("oneday", "id", permission.getPackageName())).performClick();
        PreviewJobsTest.clickText(permission.getWindow().getDecorView(), permission.getString(R.string.save));
        // Robolectric does not send the permission screen's result back to the share screen, so it
        // is delivered here with the request's own intent, which is what it is matched against.
        shadowOf(send).receiveResult(edit.intent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());

        AppLauncher.click(send, "fl_confirm");
        // The share screen finishes once the link is copied; reading the clipboard earlier could
        // find nothing.
        AppLauncher.waitFor(send::isFinishing);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip is null and the test fails here.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Bob opens the link from a browser: the system hands its app link to the screen whose filter takes it. */
    private Activity openAsBob(String link) throws Exception {
        NetworkManager.setAuthToken(UploadJobsTest.signIn("bob@example.com", "bob-pass"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cybezo.com/applink/share/" + link.substring(link.lastIndexOf('/') + 1)))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits resolution to this app; if no filter takes the link, resolveActivity
        // returns null and the test fails here.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
        // The resolved screen is named explicitly so it starts the way the system would route the
        // link.
        AppLauncher.start(view.setClassName(target.packageName, target.name));
        return AppLauncher.startNext();
    }
}
