package com.cybezo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybezo.search.SearchActivity;
import com.cybezo.search.SearchTabType;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Jobs of messages and search (issues 17 and 18) against the in-process server, each screen started the way the
 * app's own pages start it, with the session set as sign-in sets it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
        CollabJobsTest.signIn(server, "alice@example.com", "alice-pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** M3: bob searches his messages for the folder he was invited to, from the Messages tab's search bar. */
    @Test
    public void searchAMessage() throws Exception {
        long folder = CollabJobsTest.post(server, "/api/v1/folder/create", "{\"name\":\"Quarterly\",\"parent_id\":0}").get("id").getAsLong();
        CollabJobsTest.post(server, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"2:editor\"}");
        CollabJobsTest.signIn(server, "bob@example.com", "bob-pass");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host, SearchTabType.msg, null);
        Activity search = AppLauncher.startNext();
        ((TextView) AppLauncher.find(search, "searchContent")).setText("quarter");
        RecyclerView list = (RecyclerView) AppLauncher.find(search, "list");
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        CollabJobsTest.layout(search.getWindow().getDecorView());
        assertEquals("Quarterly", ((TextView) AppLauncher.find(search, "title")).getText().toString());
    }
}
