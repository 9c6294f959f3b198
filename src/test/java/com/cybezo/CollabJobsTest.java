/*
 * Robolectric tests that drive the app's collaboration and comment screens against an in-process
 * stub server, which is started fresh for each test and stopped after it. Each test launches the
 * app signed in, then walks the screens by dispatching touches, clicking views found by resource
 * name or shown text, confirming dialogs and selecting tabs. Other users act meanwhile through raw
 * HTTP calls made with their own tokens. A screen opened for a result is started by hand with
 * startNext, and its result is passed back with returnResult. Assertions check both what the
 * screens show and what the server's JSON replies hold.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.AuthApi;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import android.support.v4.app.Fragment;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberFragment;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import java.util.Arrays;
import java.util.List;
import com.cybezo.api.UserApi;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.msg.collab.CollabInfoSimpleActivity;
import com.cybezo.msg.collab.CollabMessageListActivity;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.api.NetConfig;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.StorageProvider$Config;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of collaboration and comments against the in-process server, from the launcher signed in as alice
 * (AppLauncher.launchSignedIn), then as a user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabJobsTest {
    /**
     * The current test's stub server. setUp creates it and tearDown stops it, so server-side state
     * does not carry over from one test to the next.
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

    /** Sets the app up as CybezoApplication does and signs in as WebPageLoadActivity does. */
    static void signIn(CybezoServer server, String login, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers four settings stores, two of them with the extra true flag, and a JSON
        // processor backed by the app's JSON class. The calls after it follow the application's
        // own start-up order.
        StorageProvider.init(app, 1, new StorageProvider$Config()
                .addStorage(SettingProvider.APP_CONFIG, SettingProvider.GROUP_APP)
                .addStorage(SettingProvider.APP_SYNC_CONFIG, SettingProvider.GROUP_APP, true)
                .addStorage(SettingProvider.USER_CONFIG, SettingProvider.GROUP_CACHE)
                .addStorage(SettingProvider.USER_SYNC_CONFIG, SettingProvider.GROUP_CACHE, true), new IJsonProcessor() {
            @Override
            public String toJson(Object object) {
                return JSON.toJSONString(object);
            }

            @Override
            public <T> T fromJson(String json, Class<T> clazz) {
                return JSON.parseObject(json, clazz);
            }
        });
        MessageToast.initHandler();
        SettingProvider.initApplicationConfigs(app);
        AppDataCache.init(app);
        SettingProvider.initLocale(app);
        ServiceConfig.init(app, "cybezo", null, null); // a fresh process: no server address left by an earlier test
        // Pointing the dynamic host at the stub server's URL sends the app's API requests through
        // NetEngine to it.
        ServiceConfig.initWithDynamicHost(app, "cybezo", null, null, null);
        ServiceConfig.setDynamicHost(app, server.getUrl());
        NetEngine.init(new NetConfig());
        NetUtils.init(app);
        // the application names MainActivity here; it is not built yet
        AppStateManager.init(new AppStateManager.Builder(app).setActivityClass(Activity.class));
        // The mobile login replies with a redirect URL. Its loginInfo query parameter carries a
        // JSON object with the auth key and the client id.
        String redirect = AppLauncher.postSignIn(server.getUrl() + "/sso/api/mobile_login", login, password);
        DataTypes.AutoLoginResponse info = JSON.parseObject(Uri.parse(redirect).getQueryParameter("loginInfo"), DataTypes.AutoLoginResponse.class);
        // Trades that key and client id for an auth token. The token is then kept both in
        // NetworkManager, which get and post read, and in the settings together with the refresh
        // token and the expiry.
        DataTypes.LoginResponse response = NetEngine.request(AuthApi.openApiLogin(NetworkManager.apiKey, info.authKey, info.clientId)).execute();
        NetworkManager.setAuthToken(response.auth_token);
        SettingProvider.setAuthToken(response.auth_token, response.refresh_token, response.expires_at);
        // The first request made with the new token fetches the account, which is cached in
        // AppDataCache.
        UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).execute();
        AppDataCache.setUserInfo(userInfo);
    }

    /**
     * Sends a GET with the app user's current token through a plain OkHttp client, not the app's
     * stack, and parses the body as a JSON object. A body that is not a JSON object makes
     * getAsJsonObject throw. The response is closed by try-with-resources.
     */
    static JsonObject get(CybezoServer server, String path) throws Exception {
        Request request = new Request.Builder().url(server.getUrl() + path).header("Auth-Token", NetworkManager.getAuthToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Finds the view by the resource name "list" and casts it. A view of another type there throws
     * ClassCastException.
     */
    static RecyclerView list(Activity activity) {
        return (RecyclerView) AppLauncher.find(activity, "list");
    }

    /** Swipes a row to the left, as a finger does, until its menu stands open. */
    public static void swipeLeft(View row) {
        // Every event shares the down time t, as events of one gesture do. The finger goes down at
        // x 1000, then moves left in steps of 50 from 950 to 200, 16 moves in all, with a short
        // idle before each so the row sees a drag spread over time.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        for (int x = 950; x >= 200; x -= 50) {
            AppLauncher.idle(10);
            row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        // Lifting at x 200 ends the gesture 800 pixels left of where it began. settleScroll then
        // lets the row finish opening.
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 50, 0));
        settleScroll(row);
    }

    /** Runs a row's settling animation to its end, frame by frame. */
    public static void settleScroll(View row) {
        // Runs 100 frames of 16 ms each, 1600 ms in all, and calls computeScroll after each frame
        // to step the row's scroller.
        for (int i = 0; i < 100; i++) {
            AppLauncher.idle(16);
            row.computeScroll();
        }
    }

    /** Clicks a view of the dialog shown under the tag. */
    static void clickDialog(Activity activity, String tag, String idName) {
        // The dialog must already be showing under that tag. If it is not, the lookup or getDialog
        // gives null and the click throws NullPointerException.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // The id is resolved by name at run time. getIdentifier returns 0 for an unknown name, so
        // no view is found.
        dialog.getDialog().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
        AppLauncher.idle(0);
    }

    /** Open a file's comments, add one, see it listed, delete it by its swipe button. */
    @Test
    public void addListAndDeleteAComment() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        // Parent 0 is the level that the personal files screen lists; the folder tests below
        // create their folders under it too.
        long fileId = AppLauncher.upload(server, 0, "plan.txt", "the plan".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        BrowseJobsTest.more(main, "plan.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.comment));
        Activity comments = AppLauncher.startNext();
        // The visible empty view shows both that the file has no comments yet and that the page's
        // first load has finished.
        AppLauncher.waitFor(() -> AppLauncher.find(comments, "comment_empty").getVisibility() == View.VISIBLE);

        ((TextView) AppLauncher.find(comments, "comment_input")).setText("Looks good");
        AppLauncher.click(comments, "comment_send");
        // The send is asynchronous, so the test waits on the list first and only then checks that
        // the server's count is 1 as well.
        AppLauncher.waitFor(() -> list(comments).getAdapter().getItemCount() == 1);
        AppLauncher.show(comments, "comments");
        assertEquals(1, get(server, "/api/v1/file/comments/" + fileId).get("comment_count").getAsInt());
        // After a successful send the input box is cleared.
        assertEquals("", ((TextView) AppLauncher.find(comments, "comment_input")).getText().toString());

        // Lays the window out so the list has child views; getChildAt(0) needs a laid-out row.
        AppLauncher.layout(comments.getWindow().getDecorView());
        View row = list(comments).getChildAt(0);
        assertEquals("Looks good", ((TextView) row.findViewById(comments.getResources().getIdentifier("comment_content_text", "id", comments.getPackageName()))).getText().toString());
        swipeLeft(row);
        ((ViewGroup) row.findViewById(comments.getResources().getIdentifier("swipe_button_layout", "id", comments.getPackageName()))).getChildAt(0).performClick();
        // Lets the row's scroll settle again before the dialog is handled.
        settleScroll(row);
        clickDialog(comments, "comment_delete_dialog", "ok");
        AppLauncher.waitFor(() -> list(comments).getAdapter().getItemCount() == 0);
        // The server's count and the returning empty view both confirm the delete.
        assertEquals(0, get(server, "/api/v1/file/comments/" + fileId).get("comment_count").getAsInt());
        assertTrue(AppLauncher.find(comments, "comment_empty").getVisibility() == View.VISIBLE);
    }

    /** Record a short voice comment from a generated tone, send it, and play it back from the server. */
    @Test
    public void recordAndPlayAVoiceComment() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long fileId = AppLauncher.upload(server, 0, "song.txt", "la la".getBytes("UTF-8"));
        // Grants the recording permission up front, so pressing the talk button is not held up by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Feeds the recorder a 440 Hz sine of amplitude 8000 at 8000 samples per second: sample n
        // is 8000·sin(2π·440·n/8000). The counter n lives in the source, so the wave carries on
        // across reads instead of restarting.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, n++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n / 8000.0));
                }
                try {
                    // Sleeps size/8 ms, which is real time for size samples at 8000 per second.
                    // For example, 1600 samples take 200 ms, so reads are paced like a live
                    // microphone.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        final java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        // Adds up the bytes written to any audio track, so playback can be checked without sound.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        BrowseJobsTest.more(main, "song.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.comment));
        Activity comments = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(comments, "comment_empty").getVisibility() == View.VISIBLE);

        AppLauncher.click(comments, "comment_voice_switch");
        AppLauncher.layout(comments.getWindow().getDecorView());
        View talk = AppLauncher.find(comments, "comment_voice_press");
        // Holds the talk button for 1.5 real seconds between down and up. With reads paced as
        // above, the recorder sees about 8000 × 1.5 = 12000 samples.
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500);
        talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppLauncher.settle(1000);
        AppLauncher.waitFor(() -> list(comments).getAdapter().getItemCount() == 1);
        AppLauncher.show(comments, "voice_comment");
        JsonObject comment = get(server, "/api/v1/file/comments/" + fileId).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertTrue(comment.get("is_voice").getAsBoolean());
        assertTrue(comment.get("voice_length").getAsInt() >= 1); // seconds held, longer on a loaded machine

        AppLauncher.layout(comments.getWindow().getDecorView());
        // A click on the row's voice view starts playback of the sent recording.
        list(comments).getChildAt(0).findViewById(comments.getResources().getIdentifier("comment_voice", "id", comments.getPackageName())).performClick();
        // Polls in 100 ms steps for at most 60 rounds and stops early once more than 8000 × 2 =
        // 16000 bytes have played. The assert after it reports the byte count reached.
        for (int i = 0; i < 60 && played.get() <= 8000 * 2; i++) {
            AppLauncher.settle(100);
        }
        assertTrue("played " + played.get() + " bytes", played.get() > 8000 * 2);
    }

    /**
     * Works like get but POSTs the JSON body. Both calls act as the app's user because they send
     * NetworkManager's current token.
     */
    static JsonObject post(CybezoServer server, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.getUrl() + path).header("Auth-Token", NetworkManager.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Another user's session on the server, as the app gets one at sign-in (for what that user does meanwhile). */
    static String token(CybezoServer server, String login, String password) throws Exception {
        // Uses the same mobile login as signIn, but reads loginInfo as raw JSON and calls the
        // openapi login itself. The app's stored token and NetworkManager therefore stay those of
        // the app's user.
        String redirect = AppLauncher.postSignIn(server.getUrl() + "/sso/api/mobile_login", login, password);
        JsonObject info = JsonParser.parseString(Uri.parse(redirect).getQueryParameter("loginInfo")).getAsJsonObject();
        return send(server, null, "/api/v1/auth/openapi_login?auth_key=" + info.get("auth_key").getAsString()
                + "&client_id=" + info.get("client_id").getAsString(), null).get("auth_token").getAsString();
    }

    /** Calls the server as the token's user: a GET, or a POST of the JSON. */
    static JsonObject send(CybezoServer server, String token, String path, String json) throws Exception {
        // A null token sends no Auth-Token header, as the login call above needs. A null json
        // leaves the request a GET.
        Request.Builder request = new Request.Builder().url(server.getUrl() + path);
        if (token != null) request.header("Auth-Token", token);
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Opens a tab of the main screen as a user taps it. */
    static Fragment openTab(Activity main, int title, String tag) {
        // Drains every queued started activity without starting any, so later startNext calls pick
        // up only the screens that follow from here.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the sign-in's screens, already shown
        }
        CustomTabLayout tabs = (CustomTabLayout) AppLauncher.find(main, "main_tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Matches tabs by the texts in each custom view and selects every tab that matches. If
            // none matches, the current tab stays selected.
            if (AppLauncher.texts(tabs.getTabAt(i).getCustomView()).contains(main.getString(title))) tabs.getTabAt(i).select();
        }
        AppLauncher.idle(500);
        // Casts to MainActivity, so main must be the app's main screen.
        return ((MainActivity) main).getTabLayoutManager().getFragmentByTag(tag);
    }

    /** Taps the list's first row whose item passes the test. */
    static void clickRow(RecyclerView list, java.util.function.Predicate<Object> row) {
        AppLauncher.layout(list.getRootView());
        // Matching runs on the adapter's item objects rather than on views, so a row that is off
        // screen is still found. The list is then scrolled to it and laid out again, so its view
        // holder exists.
        List<?> items = ((ListDelegationAdapter<?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (row.test(items.get(i))) {
                list.scrollToPosition(i);
                AppLauncher.layout(list.getRootView());
                View target = list.findViewHolderForAdapterPosition(i).itemView;
                // If the row itself has no click listener, the first direct child that has one
                // becomes the target. Only one level is searched, and if no child qualifies the
                // row itself is clicked.
                for (int c = 0; !target.hasOnClickListeners() && c < ((ViewGroup) target).getChildCount(); c++) {
                    if (((ViewGroup) target).getChildAt(c).hasOnClickListeners()) target = ((ViewGroup) target).getChildAt(c); // a swipe row's content
                }
                target.performClick();
                AppLauncher.idle(0);
                return;
            }
        }
        // Reached only when no item passes. The message lists every item, to show what the list
        // held.
        throw new AssertionError("no such row in " + items);
    }

    /** Bob invites alice to his folder; the Messages tab shows it unread; she opens it, joins, and lists the folder. */
    @Test
    public void acceptACollaborationInvitationFromTheMessages() throws Exception {
        // A second user, with its own token, creates a root folder and invites user 1, which the
        // test later expects to be the app's user, as editor with a message. All of this happens
        // before launch, so the invitation is waiting when the app starts.
        String bob = token(server, "bob@example.com", "bob-pass");
        long folder = send(server, bob, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"1:editor\",\"invitation_message\":\"join us\"}");
        Activity main = AppLauncher.launchSignedIn(server);
        // Before accepting, the app's user gets no items in the folder's listing.
        assertFalse(canList(server, folder));

        Fragment tab = openTab(main, R.string.main_tab_message, "message");
        RecyclerView inbox = (RecyclerView) tab.getView().findViewById(R.id.list);
        // Waits until the inbox holds at least one Message item; the list also holds items of
        // other types.
        AppLauncher.waitFor(() -> ((ListDelegationAdapter<?>) inbox.getAdapter()).getItems().stream().anyMatch(m -> m instanceof Message));
        AppLauncher.show(main, "messages");
        // The sticky bar is also a Message, so it is excluded to make the tap land on a real
        // message row.
        clickRow(inbox, m -> m instanceof Message && !((Message) m).is_sticky_bar);
        Activity messages = AppLauncher.startNext();
        assertEquals(CollabMessageListActivity.class, messages.getClass());
        RecyclerView list = (RecyclerView) AppLauncher.find(messages, "recycler_view");
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppLauncher.show(messages, "collab_messages");
        list.getChildAt(0).performClick();
        AppLauncher.idle(0);
        // Confirming the mark_read_dialog accepts the invitation. After that the server lets the
        // user list the folder.
        clickDialog(messages, "mark_read_dialog", "ok");
        AppLauncher.waitFor(() -> canList(server, folder));
        assertTrue(canList(server, folder));
    }

    /**
     * True when the folder listing's reply has an items key. Checked exceptions are wrapped so it
     * can run inside lambda conditions that cannot throw them.
     */
    static boolean canList(CybezoServer server, long folder) {
        try {
            return get(server, "/api/v1/folder/file_list/" + folder).has("items");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A folder's public collaboration link token: the server keeps it in its state (it is shown, not mailed). */
    static String collabLink(CybezoServer server, long folder) throws Exception {
        // Reads the server's private store field and the collabLinks map inside it by reflection,
        // keyed by folder id. It returns null for a folder with no link.
        java.lang.reflect.Field storeField = CybezoServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        java.lang.reflect.Field links = store.getClass().getDeclaredField("collabLinks");
        links.setAccessible(true);
        return ((java.util.Map<Long, String>) links.get(store)).get(folder);
    }

    /** Bob's folder has a public collaboration link; alice, signed in, opens it from the browser and joins the folder. */
    @Test
    public void joinAFolderThroughItsCollaborationLink() throws Exception {
        String bob = token(server, "bob@example.com", "bob-pass");
        long folder = send(server, bob, "/api/v1/folder/create", "{\"name\":\"Open\",\"parent_id\":0}").get("id").getAsLong();
        // Inviting user 3 as viewer leaves a public link for the folder in the server's store,
        // which collabLink then reads.
        send(server, bob, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"3:viewer\"}");
        AppLauncher.launchSignedIn(server);
        assertFalse(canList(server, folder));

        // Builds the app link from the link token, in the form a browser would hand to the app.
        Activity info = openLink("https://www.cybezo.com/applink/collab/" + collabLink(server, folder));
        assertEquals(CollabInfoSimpleActivity.class, info.getClass());
        AppLauncher.waitFor(() -> "Open".contentEquals(((TextView) AppLauncher.find(info, "name")).getText()));
        AppLauncher.show(info, "collab_link");
        AppLauncher.click(info, "btn_operate");
        AppLauncher.waitFor(() -> canList(server, folder));
        assertTrue(canList(server, folder));
        // Joining starts a further screen, so the test waits until it is queued before starting
        // it.
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity opened = AppLauncher.startNext(); // the joined folder's page: its files, activity and collaborators tabs
        AppLauncher.waitFor(() -> AppLauncher.texts(opened).contains(opened.getString(R.string.collaber_title)));
        assertEquals(SimpleFolderBrowserActivity.class, opened.getClass());
        assertTrue(AppLauncher.texts(opened).contains(opened.getString(R.string.collaber_title)));
        selectTab(opened, opened.getString(R.string.feeds)); // the folder's activity: Bob created it
        RecyclerView feeds = (RecyclerView) BrowseJobsTest.find(opened, ItemFeedListFragment.class).getView().findViewById(R.id.list);
        // One feed entry is expected: the folder's creation by its owner.
        AppLauncher.waitFor(() -> feeds.getAdapter().getItemCount() == 1);
        AppLauncher.show(opened, "folder_feed");
    }

    /** Opens a link as the browser hands it to the app (the manifest's app-link filter), and returns the screen it leads to. */
    static Activity openLink(String url) throws Exception {
        // Starts RouterActivity explicitly by class name rather than by resolving the intent
        // filter. It then starts each screen the router leads to and returns the last one.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(RuntimeEnvironment.getApplication(), "com.cybezo.router.RouterActivity");
        Activity screen = AppLauncher.start(view);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null; ) {
            screen = AppLauncher.startNext();
        }
        return screen;
    }

    /** Clicks the first view showing the text, or the nearest ancestor that takes clicks (a menu row). */
    static boolean clickText(View view, String text) {
        // A text view matches only when its whole text equals the string and it is shown. The
        // click goes to the view itself or to its nearest ancestor with a click listener.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            // Climbs the parents while they are Views and stops at the root. A shown match with no
            // clickable ancestor is not clicked, and the search goes on through the rest of the
            // tree.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    AppLauncher.idle(0);
                    return true;
                }
            }
        }
        // Searches depth first, in child order. The first click made ends the whole search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Hands the result the callee finished with back to the activity (or its fragment) that started it. */
    static void returnResult(Activity caller, Activity callee) {
        // Robolectric matches the pending request by the callee's starting intent, so the callee
        // must have been started for a result by this caller. The callee's result code and data
        // then reach the caller's result handling.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppLauncher.idle(0);
    }

    /** Taps the page's tab of that title (a tab's view takes the tap itself, with no click listener). */
    static void selectTab(Activity main, String title) {
        // Looks in every CustomTabLayout in the window. Only shown tab bars are used, so a hidden
        // bar with a tab of the same title is left alone.
        for (CustomTabLayout tabs : views(main.getWindow().getDecorView(), CustomTabLayout.class)) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.isShown() && title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
            }
        }
        AppLauncher.idle(100);
    }

    /**
     * Collects the view and all its descendants that are instances of type, depth first with the
     * view itself first. Returns an empty list when there are none.
     */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        return found;
    }

    /** The folder's collaborators page as a user reaches it: Files tab -> Personal files -> the folder -> its collaborators tab. */
    static FolderCollaberFragment collaborators(Activity main, String folder) throws Exception {
        // main must show the files tab. After the folder opens, its collaborators tab is chosen,
        // and the page waits until at least one collaborator has loaded; the owner counts, as the
        // later counts of 1 and 3 show.
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains(folder));
        BrowseJobsTest.tap(main, folder);
        selectTab(main, main.getString(R.string.collaber_title));
        AppLauncher.waitFor(() -> BrowseJobsTest.find(main, FolderCollaberFragment.class).getCollaberCount() > 0);
        AppLauncher.show(main, "folder_collaborators");
        return BrowseJobsTest.find(main, FolderCollaberFragment.class);
    }

    /** The folder's collaborator who is the user, as the app reads the list; null when they are not one. */
    static Collaber collaber(long folder, long user) throws Exception {
        // Queries through the app's own request stack, so it runs as the app's user. Accepted
        // collaborators are searched before unaccepted ones, and entries with no user are skipped.
        CollaberListResponse list = NetEngine.request(FileFolderApi.getCollabInfoOnItem(folder, null)).execute();
        for (List<Collaber> part : Arrays.asList(list.getAccepted_collabs(), list.getUnaccepted_collabs())) {
            for (Collaber c : part) {
                if (c.user != null && c.user.getId() == user) return c;
            }
        }
        return null;
    }

    /** Alice adds Bob and the Lunch Club group as editors from the folder's collaborators page and sees them listed. */
    @Test
    public void inviteAColleagueAsEditor() throws Exception {
        Activity host = AppLauncher.launchSignedIn(server);
        // The folder is created through post, so the app's user owns it.
        long folder = post(server, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        FolderCollaberFragment page = collaborators(host, "Team");
        // Opening the add menu and then choosing inside members must each find a shown text, or
        // the assert fails.
        assertTrue(clickText(host.getWindow().getDecorView(), host.getString(R.string.add_members)));
        assertTrue(clickText(host.getWindow().getDecorView(), host.getString(R.string.insidemember)));
        AppLauncher.idle(300); // the menu acts once it has slid away
        Activity invite = AppLauncher.startNext();
        // The invite page starts with the editor role preselected.
        assertEquals(host.getString(R.string.editor), ((TextView) AppLauncher.find(invite, "tv_collaber_role")).getText().toString());

        AppLauncher.layout(invite.getWindow().getDecorView());
        ((RecyclerView) ((ViewGroup) AppLauncher.find(invite, "lin_addMember")).getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity picker = AppLauncher.startNext();
        assertEquals("com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2", picker.getClass().getName());
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Bob Sales"));
        AppLauncher.show(picker, "member_picker");
        AppLauncher.clickText(picker, "Bob Sales");
        selectTab(picker, picker.getString(R.string.group));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Lunch Club"));
        AppLauncher.show(picker, "member_picker_groups");
        AppLauncher.clickText(picker, "2 members"); // Lunch Club's row
        // The done button's label carries the count of picked entries, 2 here: one person and one
        // group.
        AppLauncher.clickText(picker, picker.getString(R.string.done) + "(2)");
        // Passes the picker's result to the invite page, since the invite page started the picker.
        returnResult(invite, picker);
        AppLauncher.show(invite, "invite_picked");
        ((TextView) AppLauncher.find(invite, "et_invite_message")).setText("welcome");
        assertTrue(clickText(invite.getWindow().getDecorView(), invite.getString(R.string.invite)));
        AppLauncher.waitFor(invite::isFinishing);
        returnResult(host, invite);
        // Three collaborators: the owner, the picked person and the group.
        AppLauncher.waitFor(() -> page.getCollaberCount() == 3);
        AppLauncher.show(host, "folder_collaborators");
        // User 2 is the person picked, and the role is checked through the app's request stack.
        assertEquals("editor", collaber(folder, 2).final_role);
        assertTrue(AppLauncher.texts(host).contains("Bob Sales"));
        assertTrue(AppLauncher.texts(host).stream().anyMatch(text -> text.startsWith("Lunch Club")));
        // A member of the picked group signs in separately and reads the first message in their
        // list.
        JsonObject message = send(server, token(server, "dave@example.com", "dave-pass"), "/api/v2/message/get_list", null).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("collab", message.get("type").getAsString()); // Dave is invited through his group
    }

    /** Alice changes Bob's role to viewer on his detail page, then removes him. */
    @Test
    public void changeACollaboratorsRoleAndRemoveThem() throws Exception {
        Activity host = AppLauncher.launchSignedIn(server);
        long folder = post(server, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        // The owner invites user 2 as editor directly on the server, so the page opens with that
        // collaborator already listed.
        post(server, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"2:editor\"}");
        FolderCollaberFragment page = collaborators(host, "Team");
        AppLauncher.layout(host.getWindow().getDecorView());
        assertTrue(clickText(host.getWindow().getDecorView(), "Bob Sales"));
        Activity detail = AppLauncher.startNext();
        AppLauncher.show(detail, "collaborator");
        assertEquals(host.getString(R.string.editor), ((TextView) AppLauncher.find(detail, "tv_collaber_role")).getText().toString());

        AppLauncher.click(detail, "line_collaber_role");
        Activity roles = AppLauncher.startNext();
        AppLauncher.click(roles, "line_role_viewer");
        assertTrue(clickText(roles.getWindow().getDecorView(), roles.getString(R.string.save)));
        // Waits on the server rather than the screen. call wraps the checked exception of collaber
        // so it can be used in the lambda.
        AppLauncher.waitFor(() -> "viewer".equals(call(() -> collaber(folder, 2).final_role)));
        AppLauncher.settle(3000);
        AppLauncher.waitFor(roles::isFinishing);
        // Results pass back one page at a time: from the role page to the detail page, then from
        // the detail page to the folder page.
        returnResult(detail, roles);
        AppLauncher.waitFor(detail::isFinishing);
        returnResult(host, detail);

        AppLauncher.layout(host.getWindow().getDecorView());
        assertTrue(clickText(host.getWindow().getDecorView(), "Bob Sales"));
        detail = AppLauncher.startNext();
        assertEquals(host.getString(R.string.viewer), ((TextView) AppLauncher.find(detail, "tv_collaber_role")).getText().toString());
        AppLauncher.click(detail, "btn_remove_collaber");
        clickDialog(detail, "remove_collaber", "ok");
        // A final copy for the method reference below, because detail is reassigned above.
        Activity removed = detail;
        AppLauncher.waitFor(removed::isFinishing);
        returnResult(host, removed);
        // Only the owner remains.
        AppLauncher.waitFor(() -> page.getCollaberCount() == 1);
        AppLauncher.show(host, "folder_collaborators");
        // collaber returns null once user 2 is in neither list.
        assertEquals(null, collaber(folder, 2));
    }

    /** Alice invites an outside collaborator by e-mail; an address already in the company is refused. */
    @Test
    public void inviteAnOutsideCollaboratorByEmail() throws Exception {
        Activity host = AppLauncher.launchSignedIn(server);
        post(server, "/api/v1/folder/create", "{\"name\":\"Partners\",\"parent_id\":0}");
        FolderCollaberFragment page = collaborators(host, "Partners");
        assertTrue(clickText(host.getWindow().getDecorView(), host.getString(R.string.add_members)));
        assertTrue(clickText(host.getWindow().getDecorView(), host.getString(R.string.outside_member)));
        AppLauncher.idle(300); // the menu acts once it has slid away
        Activity invite = AppLauncher.startNext();

        ((TextView) AppLauncher.find(invite, "et_invite_contact")).setText("bob@example.com");
        assertTrue(clickText(invite.getWindow().getDecorView(), invite.getString(R.string.invite)));
        AppLauncher.waitFor(() -> ((FragmentActivity) invite).getSupportFragmentManager().findFragmentByTag("_loading_dialog") != null);
        assertFalse(invite.isFinishing());
        DialogFragment refused = (DialogFragment) ((FragmentActivity) invite).getSupportFragmentManager().findFragmentByTag("_loading_dialog");
        AppLauncher.show(invite, "outside_refused");
        assertTrue(AppLauncher.texts(refused.getDialog().getWindow().getDecorView()).contains(invite.getString(R.string.collab_email_is_worker_and_in_collab_company)));
        refused.dismiss();

        ((TextView) AppLauncher.find(invite, "et_invite_contact")).setText("dave@partner.example");
        assertTrue(clickText(invite.getWindow().getDecorView(), invite.getString(R.string.invite)));
        AppLauncher.settle(3000);
        AppLauncher.waitFor(invite::isFinishing);
        returnResult(host, invite);
        // Two collaborators: the owner and the invited address.
        AppLauncher.waitFor(() -> page.getCollaberCount() == 2);
        AppLauncher.show(host, "folder_collaborators");
        assertTrue(AppLauncher.texts(host).contains("dave@partner.example")); // the invited address shows on its row
    }

    /**
     * On a file in a folder Bob, Carol and Dave joined, alice types @ in a comment, picks Bob, the Lunch Club group
     * and the Engineering department, and sends it: Bob, Dave (Lunch Club) and Carol (Engineering) get a comment message.
     */
    @Test
    public void mentionAColleagueInAComment() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        long folder = post(server, "/api/v1/folder/create", "{\"name\":\"Team\",\"parent_id\":0}").get("id").getAsLong();
        AppLauncher.upload(server, folder, "plan.txt", "the plan".getBytes("UTF-8"));
        post(server, "/api/v1/collab/invite", "{\"folder_id\":" + folder + ",\"invited_users\":\"5:viewer\"}"); // makes its link
        // Each of the three users joins through the public link with their own token, so all three
        // are folder members before the comment is written.
        for (String who : new String[]{"bob", "carol", "dave"}) {
            send(server, token(server, who + "@example.com", who + "-pass"), "/api/v1/collab/join_public_link?token=" + collabLink(server, folder), null);
        }
        BrowseJobsTest.tap(main, main.getString(R.string.personal_files));
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Team"));
        BrowseJobsTest.tap(main, "Team");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("plan.txt"));
        BrowseJobsTest.more(main, "plan.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.comment));
        Activity comments = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(comments, "comment_empty").getVisibility() == View.VISIBLE);

        ((TextView) AppLauncher.find(comments, "comment_input")).append("@");
        Activity picker = AppLauncher.startNext();
        AppLauncher.waitFor(() -> { // the picker lists the file's people a moment after its tab shows
            AppLauncher.idle(50);
            return AppLauncher.texts(picker).contains("Bob Sales");
        });
        AppLauncher.show(picker, "at_picker");
        AppLauncher.clickText(picker, "bob@example.com"); // ticks Bob's row
        selectTab(picker, picker.getString(R.string.group));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Lunch Club"));
        AppLauncher.clickText(picker, "2 members"); // Lunch Club's row
        selectTab(picker, picker.getString(R.string.department));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Engineering"));
        AppLauncher.clickText(picker, "1 members"); // Engineering's row
        AppLauncher.show(picker, "at_picker_picked");
        // Three picked: one person, one group and one department.
        AppLauncher.clickText(picker, picker.getString(R.string.done) + "(3)");
        returnResult(comments, picker);
        // The picked person's name is inserted into the comment text.
        assertTrue(((TextView) AppLauncher.find(comments, "comment_input")).getText().toString().contains("Bob Sales"));
        AppLauncher.show(comments, "comment_mention");
        AppLauncher.click(comments, "comment_send");
        AppLauncher.waitFor(() -> list(comments).getAdapter().getItemCount() == 1);

        String bob = token(server, "bob@example.com", "bob-pass");
        // The mentioned user's first message is a comment with exactly one unread.
        JsonObject message = send(server, bob, "/api/v2/message/get_list", null).getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("comment", message.get("type").getAsString());
        assertEquals(1, message.get("unread_count").getAsInt());
        for (String who : new String[]{"dave", "carol"}) { // Lunch Club's member, Engineering's
            JsonArray messages = send(server, token(server, who + "@example.com", who + "-pass"), "/api/v2/message/get_list", null).getAsJsonArray("messages");
            // A user with no messages gives null, so a failure names the user who got nothing.
            assertEquals(who, "comment", messages.size() == 0 ? null : messages.get(0).getAsJsonObject().get("type").getAsString());
        }
    }

    /**
     * Runs the callable and rethrows any checked exception as IllegalStateException, so lookups
     * that throw fit inside waitFor conditions.
     */
    static <T> T call(java.util.concurrent.Callable<T> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
