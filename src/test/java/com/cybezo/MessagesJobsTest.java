package com.cybezo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import com.cybezo.api.RecentItemApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.recentlist.RecentUseActivity;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of messages, search and shortcuts (issues 17 and 18) against the in-process server, from the launcher signed in
 * as alice (AppLauncher.launchSignedIn), then as a user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks a swipe row where a finger taps it: on its content, the child that takes clicks. */
    static void clickRow(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).hasOnClickListeners()) {
                row.getChildAt(i).performClick();
            }
        }
        AppLauncher.idle(0);
    }

    /** M3: Bob invites alice to his folder; she searches her messages for it from the Messages tab's search row and opens it. */
    @Test
    public void searchAMessage() throws Exception {
        String bob = CollabJobsTest.token(server, "bob@example.com", "bob-pass");
        long folder = CollabJobsTest.send(server, bob, "/api/v1/folder/create", "{\"name\":\"Quarterly\",\"parent_id\":0}").get("id").getAsLong();
        CollabJobsTest.send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\"}");
        Activity main = AppLauncher.launchSignedIn(server);

        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        AppLauncher.clickText(main, main.getString(R.string.search_title_message));
        Activity search = AppLauncher.startNext();
        ((TextView) AppLauncher.find(search, "searchContent")).setText("quarter");
        RecyclerView list = (RecyclerView) AppLauncher.find(search, "list");
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppLauncher.layout(search.getWindow().getDecorView());
        assertEquals("Quarterly", ((TextView) AppLauncher.find(search, "title")).getText().toString());

        clickRow((ViewGroup) list.getChildAt(0));
        Activity invitation = AppLauncher.startNext();
        AppLauncher.waitFor(() -> "Quarterly".contentEquals(((TextView) AppLauncher.find(invitation, "name")).getText()));
        AppLauncher.click(invitation, "btn_operate");
        AppLauncher.waitFor(() -> CollabJobsTest.canList(server, folder));
    }

    /** B3 (L1): the launcher's "recent" shortcut opens the main screen and on it the recent files, listing the file alice used. */
    @Test
    public void recentShortcutOpensRecentFiles() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long file = AppLauncher.upload(server, 0, "minutes.txt", "minutes".getBytes("UTF-8"));
        NetEngine.request(RecentItemApi.markAsUsed(file, "file")).execute(); // as opening it does

        AppLauncher.start(new Intent("com.cybezo.proya.shortcut.recent_use").setClassName(main, "com.cybezo.router.ShortcutRouterActivity"));
        Activity opened = AppLauncher.startNext();
        assertEquals(MainActivity.class, opened.getClass());
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity recent = AppLauncher.startNext();
        assertEquals(RecentUseActivity.class, recent.getClass());
        AppLauncher.waitFor(() -> AppLauncher.texts(recent).contains("minutes.txt"));
        assertTrue(AppLauncher.texts(recent).contains("minutes.txt"));
    }
}
