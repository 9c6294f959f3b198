package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cybezo.file.preview.PreviewJobsTest;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.net.NetworkManager;
import com.cybezo.proya.R;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.router.RouterActivity;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.update.TwoStepVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher through the guide and sign-in to the main screen, registering, signing out, a login link and two-step verification, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * A fresh server for each test.
     */
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchShowsGuideThenSignInAndReachesTheFilesTab() throws Exception {
        // Goes through the guide and sign-in before returning the main screen.
        Activity main = AppLauncher.launchSignedIn(server);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("Personal files"));
    }

    /** A relaunch with the kept session goes straight to the main screen; signing out from Me returns to sign-in. */
    @Test
    public void keptSessionGoesStraightToMainAndSignOutReturnsToSignIn() throws Exception {
        AppLauncher.launchSignedIn(server);
        // A relaunch from the launcher. The splash waits for a delay before it moves on.
        AppLauncher.start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashPageActivity.class));
        // 1000 ms covers the splash's delay before it starts the next screen.
        AppLauncher.idle(1000);
        Activity main = AppLauncher.startNext();
        assertEquals(MainActivity.class, main.getClass());

        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.click(main, "user_info_area");
        Activity me = AppLauncher.startNext();
        AppLauncher.click(me, "loginout");
        AppLauncher.clickText(me, me.getString(R.string.ok));
        AppLauncher.idle(300); // the menu answers once it has slid away
        Activity login = AppLauncher.startNext();
        AppLauncher.show(login, "signed_out");
        assertEquals(UserLoginActivity.class, login.getClass());
        // Signing out also clears the sign-in held by NetworkManager.
        assertFalse(NetworkManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordStaysOnSignIn() throws Exception {
        Activity login = AppLauncher.launchToSignIn(server);
        AppLauncher.click(login, "login_button");
        // The sign-in page is started for a result. The test starts it itself from the recorded
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity page = AppLauncher.start(request.intent);
        WebView web = (WebView) AppLauncher.find(page, "web_view");
        // A null answer means the page was not redirected to a signed-in result.
        assertNull(AppLauncher.postSignIn(shadowOf(web).getLastLoadedUrl(), "alice@example.com", "wrong"));
        AppLauncher.show(page, "sign_in_page");
        assertFalse(page.isFinishing());
    }

    @Test
    public void registeringEndsOnTheInviteScreen() throws Exception {
        Activity login = AppLauncher.launchToSignIn(server);
        AppLauncher.click(login, "user_register");
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity page = AppLauncher.start(request.intent);
        WebView web = (WebView) AppLauncher.find(page, "web_view");
        String redirect = AppLauncher.postForm(shadowOf(web).getLastLoadedUrl(), "name", "Frank New", "login", "frank@example.com", "password", "frank-pass");
        // The redirect is handed to the web view's client, as if the page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        AppLauncher.waitFor(page::isFinishing);
        // The page's result is delivered back to the login screen by hand, which then goes on to
        // the invite screen.
        shadowOf(login).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Activity invite = AppLauncher.startNext();
        AppLauncher.show(invite, "invite");
        assertEquals(UserInviteActivity.class, invite.getClass());
    }

    /** With alice signed in and a picture shown, bob's login link (from the SSO page) signs bob in; the Me tab shows him. */
    @Test
    public void loginLinkWhileSignedInSignsItsUserIn() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x30 PNG, so a picture is on screen when the link arrives.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        PreviewJobsTest.openFromPersonalFiles(server, "photo.png", png.toByteArray());
        String link = AppLauncher.postSignIn(server.getUrl() + "/sso/api/mobile_login", "bob@example.com", "bob-pass");
        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), RouterActivity.class));
        AppLauncher.startNext(); // the splash, which signs the link's user in
        AppLauncher.settle(1000); // the splash stays 0.8 s by the real clock: run the main thread in real time while its sign-in comes back
        Activity main = AppLauncher.startNext();
        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.show(main, "mine");
        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("Bob Sales"));
    }

    /** The enterprise forces two-step verification; once alice has turned it on (in the web version), "It is on" asks the server and the prompt closes. */
    @Test
    public void forcedTwoStepPromptClosesOnceItIsOn() throws Exception {
        Object store = state(server, "store");
        ((JsonObject) state(store, "enterprise")).addProperty("two_step_verification", "force");
        AppLauncher.launchSignedIn(server);
        Activity prompt = AppLauncher.startNext();
        assertEquals(TwoStepVerifyActivity.class, prompt.getClass());
        AppLauncher.show(prompt, "two_step");
        // Users are keyed by Long ids, and alice is 1L.
        Object alice = ((Map<?, ?>) state(store, "users")).get(1L);
        Field on = alice.getClass().getDeclaredField("two_step_verification");
        on.setAccessible(true);
        // Flipped directly in the server's state, so that the server's check reports it as on.
        on.setBoolean(alice, true);
        AppLauncher.clickText(prompt, prompt.getString(R.string.has_been_open));
        AppLauncher.idle(300); // the check starts after a moment
        AppLauncher.waitFor(prompt::isFinishing);
    }

    @Test
    public void neededTwoStepPromptClosesOnItsButton() throws Exception {
        ((JsonObject) state(state(server, "store"), "enterprise")).addProperty("two_step_verification", "need");
        AppLauncher.launchSignedIn(server);
        Activity prompt = AppLauncher.startNext();
        AppLauncher.clickText(prompt, prompt.getString(R.string.know));
        AppLauncher.waitFor(prompt::isFinishing);
    }

    /** A field of the stand-in server's state, which the seed (and the web version) set. */
    private static Object state(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not on its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
