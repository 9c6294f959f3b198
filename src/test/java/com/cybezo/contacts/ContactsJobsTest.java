package com.cybezo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.cybezo.AppLauncher;
import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.scan.QRImageFragment;
import com.cybezo.stubserver.CybezoServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts jobs (issue 19) against the in-process stand-in server, signed in as alice (an administrator). */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
        AppLauncher.signInDirectly(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts a colleague's detail page as CybezoRedirector.openContactDetail / openContactManagerDetail start it. */
    private static Activity openDetail(Class<? extends Activity> page, long userId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("contact", new Contact(userId, name));
        intent.putExtra("FolderID", -1L);
        Activity activity = AppLauncher.start(intent);
        AppLauncher.waitFor(() -> AppLauncher.find(activity, "contactMark").isShown());
        return activity;
    }

    /** O3: open a colleague's detail and star them. */
    @Test
    public void openAColleagueAndStarThem() throws Exception {
        Activity detail = openDetail(ContactDetailActivity.class, 2, "Bob Sales");
        AppLauncher.click(detail, "contactMark");
        AppLauncher.waitFor(() -> starred().size() == 1);
        assertEquals(2, starred().get(0).getId());
    }

    private static List<Contact> starred() {
        try {
            return NetEngine.request(Bookmark_UserApi.getUserMarkedList()).execute().users;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** O5: the administrator deletes a colleague who has not joined yet; the page closes handing back the deleted contact. */
    @Test
    public void adminDeletesAUser() throws Exception {
        Activity detail = openDetail(ContactManagerDetail.class, 5, "Erin Invited");
        AppLauncher.waitFor(() -> AppLauncher.find(detail, "lin_delete").isShown());
        AppLauncher.click(detail, "lin_delete");
        AppLauncher.waitFor(() -> detailOf(5).user.is_deleted());
        AppLauncher.waitFor(() -> LoadingBuilder.isShown(((FragmentActivity) detail).getSupportFragmentManager()));
        AppLauncher.waitFor(() -> { // the "deleted" notice closes itself
            AppLauncher.idle(100);
            return detail.isFinishing();
        });
        Contact deleted = (Contact) shadowOf(detail).getResultIntent().getSerializableExtra("deleted_contact");
        assertEquals(5, deleted.getId());
    }

    private static DataTypes.UserDetailBundle detailOf(long userId) {
        try {
            return NetEngine.request(UserApi.getUserDetail(userId, -1)).execute();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** O6/T2: an invite link is created and its QR code, drawn as the invite page shows it, reads back as the link. */
    @Test
    public void inviteLinkQrCode() throws Exception {
        DataTypes.InviteLinkResponse link = NetEngine.request(UserApi.createInviteLink(3600)).execute();
        String url = link.getInviteLink(ServiceConfig.getInviteUrl());
        assertTrue(url, url.startsWith(server.getUrl() + "/invite/"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRImageFragment fragment = new QRImageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) fragment.getView()).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }
}
