package com.cybezo.process.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.preview.PreviewJobsTest;
import com.cybezo.file.upload.UploadJobsTest;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share-link jobs (issue 15) against the in-process server: alice shares a file from the share screens the file menu
 * opens (ShareRouteService), bob opens the link as a received link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private CybezoServer server;
    private FileItem file;

    @Before
    public void signIn() throws Exception {
        server = AppLauncher.startServer();
        AppLauncher.signInDirectly(server);
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Shared", null)).execute();
        file = NetEngine.request(FileFolderApi.getFileInfo(PreviewJobsTest.upload(server, folder.id, "report.txt", "Q3".getBytes("UTF-8")))).execute();
    }

    @After
    public void stop() {
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** H2, H3, H5: alice creates a link with a password and an expiry and copies it; bob needs the right password. */
    @Test
    public void aPasswordLinkOpensForAColleagueWithTheRightPassword() throws Exception {
        String link = createLink("pw42");
        String uniqueName = link.substring(link.lastIndexOf('/') + 1);

        NetworkManager.setAuthToken(UploadJobsTest.signIn("bob@example.com", "bob-pass"));
        Activity received = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ReceiverShareInfoActivity.class)
                .putExtra("unique_name", uniqueName));
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_password").getVisibility() == View.VISIBLE);
        ((TextView) AppLauncher.find(received, "password")).setText("wrong");
        AppLauncher.click(received, "confirmpwd");
        AppLauncher.waitFor(() -> AppLauncher.find(received, "ll_wrong_psw").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, AppLauncher.find(received, "ll_wrong_psw").getVisibility());

        ((TextView) AppLauncher.find(received, "password")).setText("pw42");
        AppLauncher.click(received, "confirmpwd");
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_file").getVisibility() == View.VISIBLE);
        assertEquals("report.txt", ((TextView) AppLauncher.find(received, "name")).getText().toString());
    }

    /** H1, H4, H3: alice finds the link among the file's links, closes it from its detail; bob finds it gone. */
    @Test
    public void aClosedLinkNoLongerOpens() throws Exception {
        String link = createLink("");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShareRouteService().gotoShare(host, file);
        Activity manager = AppLauncher.startNext();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) AppLauncher.find(manager, "recycler_view");
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        PreviewJobsTest.layout(manager.getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity detail = AppLauncher.startNext();
        AppLauncher.waitFor(() -> PreviewJobsTest.findText(detail.getWindow().getDecorView(), detail.getString(R.string.more)) != null);
        PreviewJobsTest.clickText(detail.getWindow().getDecorView(), detail.getString(R.string.more));
        PreviewJobsTest.clickText(detail.getWindow().getDecorView(), detail.getString(R.string.close_share_link));
        AppLauncher.idle(1000); // the menu answers once it has slid away
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        PreviewJobsTest.clickText(confirm.getDialog().getWindow().getDecorView(), detail.getString(R.string.close_share_link));
        AppLauncher.waitFor(() -> PreviewJobsTest.findText(detail.getWindow().getDecorView(), detail.getString(R.string.open_share_link)) != null);

        NetworkManager.setAuthToken(UploadJobsTest.signIn("bob@example.com", "bob-pass"));
        Activity received = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ReceiverShareInfoActivity.class)
                .putExtra("unique_name", link.substring(link.lastIndexOf('/') + 1)));
        AppLauncher.waitFor(() -> AppLauncher.find(received, "panel_invalid").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, AppLauncher.find(received, "panel_invalid").getVisibility());
    }

    /** Shares the file by "copy link" with the password (none if empty) and a one-day expiry; returns the copied link. */
    private String createLink(String password) throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ShareRouteService().gotoShareWithText(host, file, host.getString(R.string.copy_url));
        Activity send = AppLauncher.startNext();
        AppLauncher.click(send, "ll_edit");
        ShadowActivity.IntentForResult edit = shadowOf(send).getNextStartedActivityForResult();
        Activity permission = AppLauncher.start(edit.intent);
        ((TextView) AppLauncher.find(permission, "et_password")).setText(password);
        AppLauncher.click(permission, "tv_due_time");
        DialogFragment expiry = (DialogFragment) ((FragmentActivity) permission).getSupportFragmentManager().findFragmentByTag("ExpireTimeSet");
        expiry.getDialog().findViewById(permission.getResources().getIdentifier("oneday", "id", permission.getPackageName())).performClick();
        PreviewJobsTest.clickText(permission.getWindow().getDecorView(), permission.getString(R.string.save));
        shadowOf(send).receiveResult(edit.intent, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());

        AppLauncher.click(send, "fl_confirm");
        AppLauncher.waitFor(send::isFinishing);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
