package com.cybezo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import com.cybezo.api.RecentItemApi;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookmarkListFragment;
import com.cybezo.file.comments.file.FileCommentListActivity;
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.file.folderlist.recentlist.RecentUseActivity;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.msg.MessageListFragmentV2;
import com.cybezo.msg.collab.CollabMessageListActivity;
import com.cybezo.msg.follow.FollowMessageListActivity;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of messages, search and shortcuts against the in-process server, from the launcher signed in
 * as alice (AppLauncher.launchSignedIn), then as a user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * A fresh server for each test, so what one test creates on it never reaches the next.
     */
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test; every test signs in against its own server.
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server this test started in setUp.
        server.stop();
    }

    /** Clicks a swipe row where a finger taps it: on its content, the child that takes clicks. */
    static void clickRow(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).hasOnClickListeners()) {
                row.getChildAt(i).performClick();
            }
        }
        // Runs the main-thread work the click posted, such as starting the next activity.
        AppLauncher.idle(0);
    }

    /** Bob invites alice to his folder; she searches her messages for it from the Messages tab's search row and opens it. */
    @Test
    public void searchAMessage() throws Exception {
        // The invitation is sent before alice launches, so the Messages tab finds it when it first
        // loads.
        String bob = CollabJobsTest.token(server, "bob@example.com", "bob-pass");
        long folder = CollabJobsTest.send(server, bob, "/api/v1/folder/create", "{\"name\":\"Quarterly\",\"parent_id\":0}").get("id").getAsLong();
        // "1:editor" invites user 1, the id StartupTest reads alice's record by, as an editor.
        CollabJobsTest.send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\"}");
        Activity main = AppLauncher.launchSignedIn(server);

        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        AppLauncher.clickText(main, main.getString(R.string.search_title_message));
        Activity search = AppLauncher.startNext();
        ((TextView) AppLauncher.find(search, "searchContent")).setText("quarter");
        RecyclerView list = (RecyclerView) AppLauncher.find(search, "list");
        // Waits for exactly one result, so the title looked up below can only belong to that row.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppLauncher.show(search, "message-search");
        assertEquals("Quarterly", ((TextView) AppLauncher.find(search, "title")).getText().toString());

        // The search row is a swipe row, so it is clicked on its content child rather than on the
        // row itself.
        clickRow((ViewGroup) list.getChildAt(0));
        Activity invitation = AppLauncher.startNext();
        AppLauncher.waitFor(() -> "Quarterly".contentEquals(((TextView) AppLauncher.find(invitation, "name")).getText()));
        AppLauncher.show(invitation, "invitation");
        AppLauncher.click(invitation, "btn_operate");
        CollabJobsTest.clickDialog(invitation, "mark_read_dialog", "ok"); // Join
        // The check is made on the server: the join must have reached it and given alice access to
        // the folder.
        AppLauncher.waitFor(() -> CollabJobsTest.canList(server, folder));
    }

    /** The launcher's "recent" shortcut opens the main screen and on it the recent files, listing the file alice used. */
    @Test
    public void recentShortcutOpensRecentFiles() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long file = AppLauncher.upload(server, 0, "minutes.txt", "minutes".getBytes("UTF-8"));
        // The request runs at once with execute(), so the server lists the file as recent before
        // the shortcut fires.
        NetEngine.request(RecentItemApi.markAsUsed(file, "file")).execute(); // as opening it does

        // The action string and the router class name are given as text, the way a launcher
        // shortcut names them.
        AppLauncher.start(new Intent("com.cybezo.proya.shortcut.recent_use").setClassName(main, "com.cybezo.router.ShortcutRouterActivity"));
        Activity opened = AppLauncher.startNext();
        assertEquals(MainActivity.class, opened.getClass());
        // The router first opens the main screen, and the main screen starts the recent list
        // later. This waits until that second start is queued, because calling startNext earlier
        // would find nothing.
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity recent = AppLauncher.startNext();
        assertEquals(RecentUseActivity.class, recent.getClass());
        AppLauncher.waitFor(() -> AppLauncher.texts(recent).contains("minutes.txt"));
        AppLauncher.show(recent, "recent-shortcut");
        assertTrue(AppLauncher.texts(recent).contains("minutes.txt"));
    }

    /** Alice opens a file (marked used), finds it under Recent use on the Frequently used tab, and clears the list. */
    @Test
    public void openAFileSeeItInRecentsAndClearThem() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.upload(server, 0, "minutes.txt", "minutes".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("minutes.txt"));
        BrowseJobsTest.tap(main, "minutes.txt");
        // Opening the preview marks the file used. The wait below checks the server rather than
        // the screen.
        AppLauncher.startNext(); // the file's preview
        AppLauncher.waitFor(() -> recents().size() == 1);

        AppLauncher.openTab(main, main.getString(R.string.main_tab_bookmark));
        AppLauncher.clickText(main, main.getString(R.string.recent_use));
        Activity recent = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(recent).contains("minutes.txt"));
        AppLauncher.show(recent, "recent");
        // The clear action sits in the action bar and is found by its action id, not by its text.
        recent.findViewById(Action.clear.getId()).performClick();
        AppLauncher.idle(0);
        // Clearing only happens once the confirmation dialog is answered.
        CollabJobsTest.clickDialog(recent, "sure_clean", "ok");
        AppLauncher.waitFor(() -> recents().size() == 0);
        assertEquals(0, recents().size());
        // The server list is empty by now; the screen must also drop the row.
        AppLauncher.waitFor(() -> !AppLauncher.texts(recent).contains("minutes.txt"));
    }

    /**
     * Alice's recent items as the server lists them. They are read again on every call, so waitFor
     * polls live data.
     */
    JsonArray recents() {
        return CollabJobsTest.call(() -> CollabJobsTest.get(server, "/api/v1/recent_item/get_list").getAsJsonArray("items"));
    }

    /** Alice searches her files from the Files tab's search row by part of a name, and opens the file found. */
    @Test
    public void searchAFileByPartOfItsName() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.upload(server, 0, "budget-2026.txt", "numbers".getBytes("UTF-8"));
        AppLauncher.upload(server, 0, "minutes.txt", "minutes".getBytes("UTF-8"));
        AppLauncher.clickText(main, main.getString(R.string.search_files));
        Activity search = AppLauncher.startNext();
        ((TextView) AppLauncher.find(search, "searchContent")).setText("budget");
        AppLauncher.waitFor(() -> AppLauncher.texts(search).contains("budget-2026.txt"));
        AppLauncher.show(search, "file-search");
        // The search matches part of a name, so "budget" must not bring up minutes.txt.
        assertFalse(AppLauncher.texts(search).contains("minutes.txt"));

        AppLauncher.clickText(search, "budget-2026.txt");
        assertEquals(PreviewBrowserActivity.class, AppLauncher.startNext().getClass());
    }

    /** Alice searches within the company's space, from its search row: only the files in that space are found. */
    @Test
    public void searchWithinASpace() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        // The company file is placed before the space is opened, so it is already listed there.
        companyFile("report-company.txt");
        AppLauncher.upload(server, 0, "report-mine.txt", "mine".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, "Cybezo Demo Ltd");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("report-company.txt"));
        BrowseJobsTest.tap(main, main.getString(R.string.search_files));
        Activity search = AppLauncher.startNext();
        ((TextView) AppLauncher.find(search, "searchContent")).setText("report");
        AppLauncher.waitFor(() -> AppLauncher.texts(search).contains("report-company.txt"));
        AppLauncher.show(search, "space-search");
        // Searching from inside the space leaves out alice's personal file, even though its name
        // matches.
        assertFalse(AppLauncher.texts(search).contains("report-mine.txt"));
    }

    /** Uploads a file and moves it into the company's space (department 10), where alice and Bob both reach it. */
    long companyFile(String name) throws Exception {
        long file = AppLauncher.upload(server, 0, name, name.getBytes("UTF-8"));
        // Moves the item to folder 0 of department 10. Items are named by their typed id, such as
        // "file_7".
        CollabJobsTest.post(server, "/api/v1/item/move", "{\"item_typed_ids\":[\"file_" + file + "\"],\"target_folder_id\":0,\"department_id\":10}");
        return file;
    }

    /** Bob comments on alice's file; the Messages tab shows it unread with the badge; opening it leads to the file's comments and clears the badge. */
    @Test
    public void aCommentMessageShowsUnreadAndOpensTheComments() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long file = companyFile("plan.txt");
        // Bob comments with his own token, so alice receives a message from someone else.
        CollabJobsTest.send(server, CollabJobsTest.token(server, "bob@example.com", "bob-pass"), "/api/v1/comment/create", "{\"item_id\":" + file + ",\"content\":\"Looks good\"}");

        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        // The Messages tab is the third tab (index 2). Its badge is a view inside the tab's custom
        // view.
        TextView badge = (TextView) ((TabLayout) AppLauncher.find(main, "main_tab_layout")).getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        // The badge must be visible and read "1" for the single unread comment.
        AppLauncher.waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText()));
        assertEquals("1", badge.getText().toString());
        AppLauncher.clickText(main, "plan.txt");
        Activity comments = AppLauncher.startNext();
        assertEquals(FileCommentListActivity.class, comments.getClass());
        AppLauncher.waitFor(() -> AppLauncher.texts(comments).contains("Looks good"));
        AppLauncher.show(comments, "comments");
        // Opening the comment marks it read, and the badge then hides.
        AppLauncher.waitFor(() -> !badge.isShown());
        assertFalse(badge.isShown());
    }

    /** Bob's invitation is pushed to the device while the app is open: the main screen's Messages badge counts it, a notification shows, and tapping it opens the message. */
    @Test
    public void aPushNotificationOpensItsMessage() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        String bob = CollabJobsTest.token(server, "bob@example.com", "bob-pass");
        long folder = CollabJobsTest.send(server, bob, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        CollabJobsTest.send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\"}");
        // Alice's only message, taken from the server, is used as the push payload. It is read
        // before the app loads it, so it stays unread.
        JsonObject pushed = CollabJobsTest.get(server, "/api/v2/message/get_list").getAsJsonArray("messages").get(0).getAsJsonObject();
        // Added because the server's list entry does not carry this field, while a pushed message
        // does.
        pushed.addProperty("notification_type", "normal"); // as the push server sends it
        TextView badge = (TextView) ((TabLayout) AppLauncher.find(main, "main_tab_layout")).getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        // The Messages tab has not been opened yet, so any count that appears later must come from
        // the push.
        assertFalse(badge.isShown());

        // The broadcast action is the app's package name plus ".push.gexin.MESSAGE", with the
        // message JSON in the "payload" extra.
        main.sendBroadcast(new Intent(main.getPackageName() + ".push.gexin.MESSAGE").putExtra("payload", pushed.toString()));
        // Lets the receiver run before the badge and the notification are checked.
        AppLauncher.idle(0);
        assertTrue(badge.isShown() && "1".contentEquals(badge.getText())); // handed from the push tools to the main screen
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Tapping is reproduced by starting the intent that the notification's PendingIntent
        // holds.
        AppLauncher.start(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Activity opened = AppLauncher.startNext();
        assertEquals(CollabMessageListActivity.class, opened.getClass());
        AppLauncher.waitFor(() -> AppLauncher.texts(opened).contains("Team"));
        AppLauncher.show(opened, "pushed-message");
        assertTrue(AppLauncher.texts(opened).contains("Team"));
    }

    /** Bob comments on alice's file and invites her to a folder; she filters the Messages tab to comments and deletes the comment message by swipe. */
    @Test
    public void filterToCommentMessagesAndDeleteOneBySwipe() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long file = companyFile("plan.txt");
        String bob = CollabJobsTest.token(server, "bob@example.com", "bob-pass");
        CollabJobsTest.send(server, bob, "/api/v1/comment/create", "{\"item_id\":" + file + ",\"content\":\"Looks good\"}");
        long folder = CollabJobsTest.send(server, bob, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        CollabJobsTest.send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\"}");

        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        RecyclerView inbox = (RecyclerView) BrowseJobsTest.find(main, MessageListFragmentV2.class).getView().findViewById(R.id.list);
        // Two messages are expected: the comment and the invitation.
        AppLauncher.waitFor(() -> messages(inbox).size() == 2);
        AppLauncher.clickText(main, main.getString(R.string.fliter_message));
        BrowseJobsTest.tapMenu(main, main.getString(R.string.menu_comment_message));
        // The comment filter leaves only the comment message.
        AppLauncher.waitFor(() -> messages(inbox).size() == 1);
        assertEquals(MessageType.comment, messages(inbox).get(0).getMessageType());

        AppLauncher.show(main, "comment-messages");
        // The last adapter position holds the only message left. The adapter can also hold items
        // that are not messages, which is why messages() filters them.
        View row = inbox.findViewHolderForAdapterPosition(inbox.getAdapter().getItemCount() - 1).itemView;
        CollabJobsTest.swipeLeft(row);
        row.findViewById(R.id.btn_delete).performClick();
        AppLauncher.waitFor(() -> messages(inbox).isEmpty());
        AppLauncher.layout(inbox.getRootView()); // the list lays its rows out again without the row
        // The server drops only the comment message, so the invitation remains: 2 - 1 = 1.
        assertEquals(1, CollabJobsTest.get(server, "/api/v2/message/get_list").getAsJsonArray("messages").size());
        assertTrue(messages(inbox).isEmpty());
    }

    /**
     * The Message items in the list's adapter, in order. Other item kinds, such as dividers, are
     * skipped.
     */
    static List<Message> messages(RecyclerView list) {
        List<Message> messages = new ArrayList<>();
        for (Object item : ((ListDelegationAdapter<?>) list.getAdapter()).getItems()) {
            if (item instanceof Message) messages.add((Message) item);
        }
        return messages;
    }

    /** Alice follows a folder in the company's space; Bob uploads into it; she opens the follow message, sees the upload, and marks it all read. */
    @Test
    public void followActivityMessagesAreListedAndMarkedRead() throws Exception {
        Activity follow = openFollowMessages(1);
        assertEquals(FollowMessageListActivity.class, follow.getClass());
        AppLauncher.waitFor(() -> AppLauncher.texts(follow).contains("Shared"));
        AppLauncher.show(follow, "follow-messages");
        assertTrue(AppLauncher.texts(follow).toString(), AppLauncher.texts(follow).contains("Bob Sales uploaded 1 files"));
        follow.findViewById(Action.mark_read.getId()).performClick();
        AppLauncher.waitFor(() -> unread() == 0);
        assertEquals(0, unread());
    }

    /** A followed folder with more activity than a page (50): pulling past the list's end loads the rest. */
    @Test
    public void followMessagesLoadTheirNextPage() throws Exception {
        // 51 uploads make more activity than one page of 50.
        Activity follow = openFollowMessages(51);
        RecyclerView list = follow.findViewById(R.id.list);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 51); // a divider and the first 50
        CustomRefreshLayout layout = follow.findViewById(R.id.refresh_layout);
        assertTrue(layout.isLoadEnable());
        layout.startLoad();
        // The second page adds the one remaining item: 51 + 1 = 52.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 52);
    }

    /** Alice follows a folder in the company's space, Bob uploads the given number of files into it, and she opens her follow messages. */
    private Activity openFollowMessages(int uploads) throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        // Created with alice's token in department 10, so both alice and Bob reach it.
        long folder = CollabJobsTest.post(server, "/api/v1/folder/create", "{\"name\":\"Shared\",\"parent_id\":0,\"department_id\":10}").get("id").getAsLong();
        CollabJobsTest.post(server, "/api/v1/follow/add", "{\"typed_id\":\"folder_" + folder + "\"}");
        String alice = NetworkManager.getAuthToken();
        // Uploads go out under Bob's token, so the activity is not alice's own. Her token is kept
        // and restored afterwards.
        NetworkManager.setAuthToken(CollabJobsTest.token(server, "bob@example.com", "bob-pass")); // Bob uploads meanwhile
        for (int i = 0; i < uploads; i++) {
            AppLauncher.upload(server, folder, "news" + i + ".txt", "news".getBytes("UTF-8"));
        }
        NetworkManager.setAuthToken(alice);

        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains(main.getString(R.string.follow_message)));
        AppLauncher.clickText(main, main.getString(R.string.follow_message));
        return AppLauncher.startNext();
    }

    int unread() {
        // The unread count of the first message the server lists.
        return CollabJobsTest.call(() -> CollabJobsTest.get(server, "/api/v2/message/get_list").getAsJsonArray("messages").get(0).getAsJsonObject().get("unread_count").getAsInt());
    }

    /** Bob invites alice to a folder; on the invitation's page she deletes the invitation from its menu, and the message goes. */
    @Test
    public void aChildMessageIsDeletedFromItsMenu() throws Exception {
        String bob = CollabJobsTest.token(server, "bob@example.com", "bob-pass");
        long folder = CollabJobsTest.send(server, bob, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        CollabJobsTest.send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\"}");
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.openTab(main, main.getString(R.string.main_tab_message));
        RecyclerView inbox = (RecyclerView) BrowseJobsTest.find(main, MessageListFragmentV2.class).getView().findViewById(R.id.list);
        AppLauncher.waitFor(() -> messages(inbox).size() == 1);
        // Clicks the first row whose item is a Message.
        CollabJobsTest.clickRow(inbox, m -> m instanceof Message);
        Activity page = AppLauncher.startNext();
        RecyclerView list = (RecyclerView) AppLauncher.find(page, "recycler_view");
        // Waiting for the text, not for the item count, makes sure the row has actually been laid
        // out before it is used.
        AppLauncher.waitFor(() -> AppLauncher.texts(page).contains("Team")); // its row shown: the list is told after its items are set

        AppLauncher.show(page, "invitation-messages");
        // The edit icon on the first row opens that message's menu.
        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        BrowseJobsTest.tapMenu(page, page.getString(R.string.delete));
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting on the page also removes the message from the server.
        assertEquals(0, CollabJobsTest.get(server, "/api/v2/message/get_list").getAsJsonArray("messages").size());
    }

    /**
     * Alice adds her partner enterprise (by its swipe button on the Files tab) and a folder (from its item menu)
     * to frequently used, finds both on the Frequently used tab, opens the enterprise there to the partner list's page,
     * pins the folder to top, and removes both again.
     */
    @Test
    public void bookmarkAPartnerAndAFolderAndRemoveThem() throws Exception {
        String frank = CollabJobsTest.token(server, "frank@northwind.example", "frank-pass");
        long venture = CollabJobsTest.send(server, frank, "/api/v1/folder/create", "{\"name\":\"Joint venture\",\"parent_id\":0}").get("id").getAsLong();
        // The collab_id comes from the invite's response. Alice accepts it with her own token
        // before launching, so Northwind Traders shows as a partner.
        long collab = CollabJobsTest.send(server, frank, "/api/v1/collab/invite", "{\"folder_id\":" + venture + ",\"invited_users\":\"1:editor\"}")
                .getAsJsonArray("collab_users_info").get(0).getAsJsonObject().get("collab_id").getAsLong();
        CollabJobsTest.send(server, CollabJobsTest.token(server, "alice@example.com", "alice-pass"), "/api/v1/collab/accept/" + collab, null);
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Northwind Traders"));
        View partner = row(main.getWindow().getDecorView(), "Northwind Traders");
        AppLauncher.show(main, "partners");
        CollabJobsTest.swipeLeft(partner);
        ((ViewGroup) partner.findViewById(R.id.swipe_button_layout)).getChildAt(0).performClick(); // Add to frequently used
        // Lets the swipe row scroll back closed before the server is checked.
        CollabJobsTest.settleScroll(partner);
        AppLauncher.waitFor(() -> bookmarks().size() == 1);
        CollabJobsTest.post(server, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}");
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        BrowseJobsTest.more(main, "Team");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.set_as_common_use));
        AppLauncher.waitFor(() -> bookmarks().size() == 2);
        assertEquals(2, bookmarks().size());

        AppLauncher.openTab(main, main.getString(R.string.main_tab_bookmark));
        View tab = BrowseJobsTest.find(main, BookmarkListFragment.class).getView();
        AppLauncher.waitFor(() -> AppLauncher.texts(tab).contains("Team") && AppLauncher.texts(tab).contains("Northwind Traders"));
        AppLauncher.show(main, "bookmarks");
        View row = row(tab, "Team");
        CollabJobsTest.swipeLeft(row);
        ((ViewGroup) row.findViewById(R.id.swipe_button_layout)).getChildAt(0).performClick(); // Set to top
        CollabJobsTest.settleScroll(row);
        // A "top" value above 0 marks a pinned item. The check reads the first item the server
        // lists.
        AppLauncher.waitFor(() -> bookmarks().get(0).getAsJsonObject().get("top").getAsLong() > 0);
        assertTrue(bookmarks().get(0).getAsJsonObject().get("top").getAsLong() > 0);
        // Once the folder is pinned, its swipe button offers to cancel the pin.
        AppLauncher.waitFor(() -> AppLauncher.texts(tab).contains(main.getString(R.string.cancel_from_top)));
        assertTrue(AppLauncher.texts(tab).contains(main.getString(R.string.cancel_from_top)));
        clickRow((ViewGroup) row(tab, "Northwind Traders"));
        Activity partnerPage = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(partnerPage).contains("Joint venture"));
        AppLauncher.show(partnerPage, "bookmarked-partner");
        assertTrue(BrowseJobsTest.find(partnerPage, CollabExternalFolderFragment.class) != null);
        partnerPage.onBackPressed();
        // Back from the partner page, the main screen is brought to the front again.
        AppLauncher.showOnTop(main);

        // The row is looked up again, because the list's rows may have been rebound while the
        // partner page was open.
        partner = row(tab, "Northwind Traders");
        CollabJobsTest.swipeLeft(partner);
        ((ViewGroup) partner.findViewById(R.id.swipe_button_layout)).getChildAt(1).performClick(); // Remove from frequently used
        CollabJobsTest.settleScroll(partner);
        // Removal only takes effect once the confirmation dialog is answered.
        AppLauncher.clickText(main, main.getString(R.string.delete_common_use)); // the dialog asking it again
        AppLauncher.waitFor(() -> bookmarks().size() == 1);

        // The folder is removed from its item menu on the Files tab, which leaves no bookmarks.
        AppLauncher.openTab(main, main.getString(R.string.main_tab_files));
        BrowseJobsTest.more(main, "Team");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.delete_common_use));
        AppLauncher.waitFor(() -> bookmarks().size() == 0);
        assertEquals(0, bookmarks().size());
    }

    /** The list row showing the text. */
    private static View row(View view, String text) {
        // Climbs from the view showing the text up to the list's direct child, which is the row. A
        // text outside any RecyclerView reaches the top of the tree and fails on the cast.
        View row = AppLauncher.withText(view, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private JsonArray bookmarks() {
        // Alice's frequently used items as the server lists them, read fresh on each call.
        return CollabJobsTest.call(() -> CollabJobsTest.get(server, "/api/v1/bookmark/get_list").getAsJsonArray("frequent_used_items"));
    }
}
