package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cybezo.login.UserLoginActivity;
import com.cybezo.net.NetworkManager;
import com.cybezo.proya.R;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: from the launcher through the guide and sign-in to the main screen, registering and signing out, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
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
        Activity main = AppLauncher.launchSignedIn(server);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("Personal files"));
    }

    /** A3 and A7: a relaunch with the kept session goes straight to the main screen; signing out from Me returns to sign-in. */
    @Test
    public void keptSessionGoesStraightToMainAndSignOutReturnsToSignIn() throws Exception {
        AppLauncher.launchSignedIn(server);
        AppLauncher.start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), SplashPageActivity.class));
        AppLauncher.idle(1000);
        Activity main = AppLauncher.startNext();
        assertEquals(MainActivity.class, main.getClass());

        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.click(main, "user_info_area");
        Activity me = AppLauncher.startNext();
        AppLauncher.click(me, "loginout");
        AppLauncher.clickText(me, me.getString(R.string.ok));
        AppLauncher.idle(300); // the menu answers once it has slid away
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(NetworkManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordStaysOnSignIn() throws Exception {
        Activity login = AppLauncher.launchToSignIn(server);
        AppLauncher.click(login, "login_button");
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity page = AppLauncher.start(request.intent);
        WebView web = (WebView) AppLauncher.find(page, "web_view");
        assertNull(AppLauncher.postSignIn(shadowOf(web).getLastLoadedUrl(), "alice@example.com", "wrong"));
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
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        AppLauncher.waitFor(page::isFinishing);
        shadowOf(login).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserInviteActivity.class.getName(), next.getComponent().getClassName());
    }
}
