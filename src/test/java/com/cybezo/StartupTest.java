package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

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
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: from the launcher through the guide to sign-in and registering, against the stand-in server. */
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
