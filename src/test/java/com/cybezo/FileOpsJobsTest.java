package com.cybezo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.copymove.CopyMoveActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import com.cybezo.file.preview.PreviewJobsTest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * File operations against the in-process server, from the launcher signed in as alice: the Files tab's
 * Personal files, its plus menu and a row's more button (the item menu), as a user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpsJobsTest {
    private CybezoServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
        main = AppLauncher.launchSignedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The server's answer to a GET, read as the test's user. */
    static JsonObject get(CybezoServer server, String path) {
        try {
            return CollabJobsTest.get(server, path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<String> rootNames(CybezoServer server) {
        JsonArray items = get(server, "/api/v1/folder/file_list/0").getAsJsonArray("items");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) names.add(items.get(i).getAsJsonObject().get("name").getAsString());
        return names;
    }

    /** Builds the screen the main screen started for a result (plain starts skipped), for the test to finish, then hands its result back. */
    static Activity startedForResult(Activity main, List<ShadowActivity.IntentForResult> requests) throws Exception {
        // A one-element array, because the lambda below can only capture effectively final locals.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppLauncher.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            // Plain startActivity calls carry request code -1, so only starts made for a result
            // (code 0 or more) are kept.
            if (next != null && next.requestCode >= 0) request[0] = next;
            return request[0] != null;
        });
        // Clears the application's record of started activities, so a later wait looks for a new
        // start and does not find this one or an earlier plain start.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Recorded so that returnResult can answer with the same request; callers read the first
        // one with requests.get(0).
        requests.add(request[0]);
        return AppLauncher.start(request[0].intent);
    }

    static void returnResult(Activity main, ShadowActivity.IntentForResult request, Activity page) {
        // The result code and data are whatever the page set before finishing.
        shadowOf(main).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Lets the main screen handle the result before the test goes on.
        AppLauncher.idle(0);
    }

    /** Waits for the app's toast saying that an action was done. */
    static void toast(String text) throws InterruptedException {
        AppLauncher.waitFor(() -> ShadowToast.getLatestToast() != null && AppLauncher.texts(ShadowToast.getLatestToast().getView()).contains(text));
    }

    /** Types the name on the name page (create or rename) and taps Done; true when the page closes, false when it shows the server's refusal. */
    static boolean enterName(Activity page, String name) throws InterruptedException {
        ((TextView) AppLauncher.find(page, "et_new_name")).setText(name);
        AppLauncher.clickText(page, page.getString(R.string.done));
        // Waits for either outcome: the page finishes, or the "other_error" dialog shows the
        // refusal.
        AppLauncher.waitFor(() -> page.isFinishing() || ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("other_error") != null);
        return page.isFinishing();
    }

    /** Personal files' plus menu, its item for the kind (folder or online document), the name page: types the name and taps Done. */
    private void createInPersonalFiles(String kind, String name) throws Exception {
        BrowseJobsTest.tap(main, "Personal files");
        // Checked first, so a hidden plus button fails here rather than on the click.
        assertTrue(AppLauncher.find(main, "action_add").isShown());
        AppLauncher.click(main, "action_add");
        BrowseJobsTest.tapMenu(main, kind);
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        Activity page = startedForResult(main, requests);
        assertTrue(enterName(page, name));
        returnResult(main, requests.get(0), page);
    }

    /** Scrolls the lists on screen (the Files home among them) until one shows the text, as a finger drags them. */
    static void scrollTo(View view, String text) {
        if (view instanceof RecyclerView) {
            // At most 20 steps per list. Stops once the text is shown or the list cannot scroll
            // further down.
            for (int i = 0; i < 20 && AppLauncher.withText(view, text) == null && view.canScrollVertically(1); i++) {
                // Each step scrolls by half the list's visible height.
                view.scrollBy(0, view.getHeight() / 2);
                AppLauncher.idle(0);
            }
        }
        // Recurses into every child, so lists nested inside other views are scrolled too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollTo(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /**
     * Personal files' plus menu creates a folder that the list shows; the Files home's Create folder (its location
     * picked from the recent ones, Personal files first) refuses a second folder of the same name.
     */
    @Test
    public void createFolderAndRefuseANameClash() throws Exception {
        createInPersonalFiles(main.getString(R.string.create_folder), "Plans");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Plans"));
        AppLauncher.show(main, "folder-created");
        assertTrue(AppLauncher.texts(main).contains("Plans"));

        // Back to the Files home, where Create folder asks for a location.
        main.onBackPressed();
        BrowseJobsTest.settle(main);
        BrowseJobsTest.tap(main, main.getString(R.string.create_folder));
        Activity again = startedForResult(main, new ArrayList<>());
        // On failure the message lists the page's texts.
        assertTrue(AppLauncher.texts(again).toString(), AppLauncher.texts(again).contains("Personal files"));
        assertFalse(enterName(again, "Plans"));
        // The refused name left exactly one Plans at the root.
        assertEquals(1, rootNames(server).stream().filter("Plans"::equals).count());
    }

    /** Personal files' plus menu creates an online document, which opens in the web preview at the server's page. */
    @Test
    public void createAnOnlineDocument() throws Exception {
        createInPersonalFiles(main.getString(R.string.yiqixie_doc), "Minutes");
        // The server stores the online document under the typed name with ".ydoc" added.
        assertTrue(rootNames(server).contains("Minutes.ydoc"));
        Fragment preview = (Fragment) PreviewJobsTest.loadedPreview();
        AppLauncher.show(preview.getActivity(), "online-document");
        assertTrue(webPage(preview).contains("Minutes.ydoc"));
    }

    /** The page the preview's web view loads, fetched with the headers it sends. */
    static String webPage(Fragment preview) throws Exception {
        WebView web = AppLauncher.find(preview.getView(), WebView.class);
        // Same URL and extra headers as the web view's last load, so the fetch asks for the page
        // it showed.
        Request.Builder page = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::header);
        try (Response response = new OkHttpClient().newCall(page.build()).execute()) {
            // The response is closed by try-with-resources once the body is read.
            return response.body().string();
        }
    }

    /** Rename a file from its item menu, which the list shows at once; renaming another file to the taken name is refused. */
    @Test
    public void renameAFileAndRefuseANameClash() throws Exception {
        AppLauncher.upload(server, 0, "draft.txt", "a".getBytes("UTF-8"));
        AppLauncher.upload(server, 0, "other.txt", "b".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, "Personal files");
        List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
        BrowseJobsTest.more(main, "draft.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.rename));
        Activity page = startedForResult(main, requests);
        assertTrue(AppLauncher.texts(page).toString(), AppLauncher.texts(page).contains(main.getString(R.string.rename)));
        assertTrue(enterName(page, "final.txt"));
        returnResult(main, requests.get(0), page);
        AppLauncher.show(main, "renamed");
        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("final.txt"));
        BrowseJobsTest.more(main, "other.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.rename));
        // This second start is appended to requests. Its result is never returned because the page
        // stays open on the refusal.
        assertFalse(enterName(startedForResult(main, requests), "final.txt"));
        // Both files keep their names: the refused rename changed nothing on the server.
        assertTrue(rootNames(server).containsAll(java.util.Arrays.asList("final.txt", "other.txt")));
    }

    /** Move a file from its item menu into a folder picked on the folder-select screen (a move into its own folder is refused with no dialog). */
    @Test
    public void moveAFileIntoAFolder() throws Exception {
        long fileId = AppLauncher.upload(server, 0, "move-me.txt", "m".getBytes("UTF-8"));
        // The folder is made through the API, not the UI, so only the move goes through screens.
        FolderItem archive = NetEngine.request(FileFolderApi.createFolder(0, 0, "Archive", null)).execute();
        BrowseJobsTest.tap(main, "Personal files");
        BrowseJobsTest.more(main, "move-me.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.move));
        CopyMoveActivity picker = (CopyMoveActivity) startedForResult(main, new ArrayList<>());
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Archive"));
        AppLauncher.click(picker, "operator_move"); // into Personal files, where it is
        AppLauncher.clickText(picker, "Archive");
        // Waits until the picker has entered Archive before moving for real.
        AppLauncher.waitFor(() -> picker.getCurrentLocation() != null && picker.getCurrentLocation().folderItem != null
                && picker.getCurrentLocation().folderItem.id == archive.id);
        AppLauncher.show(picker, "move-target");
        AppLauncher.click(picker, "operator_move");
        // The move finishes asynchronously, so the server is polled for the new parent first.
        AppLauncher.waitFor(() -> get(server, "/api/v1/file/info/" + fileId).get("parent_folder_id").getAsLong() == archive.id);
        assertEquals(archive.id, get(server, "/api/v1/file/info/" + fileId).get("parent_folder_id").getAsLong());
        assertNull(picker.getSupportFragmentManager().findFragmentByTag("other_error"));
    }

    /** Delete a file from its item menu, find it in the trash and restore it to its folder. */
    @Test
    public void deleteThenRestoreFromTrash() throws Exception {
        AppLauncher.upload(server, 0, "old.txt", "old".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, "Personal files");
        BrowseJobsTest.more(main, "old.txt");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.delete));
        AppLauncher.clickText(main, main.getString(R.string.delete)); // the confirmation
        // old.txt was the only file at the root, so an empty root means it was deleted.
        AppLauncher.waitFor(() -> rootNames(server).isEmpty());
        assertEquals(0, rootNames(server).size());
        main.onBackPressed();
        BrowseJobsTest.settle(main);
        // The Trash entry can lie below the fold of the Files home.
        scrollTo(main.getWindow().getDecorView(), main.getString(R.string.menu_trash));
        BrowseJobsTest.tap(main, main.getString(R.string.menu_trash));
        BrowseJobsTest.more(main, "old.txt");
        AppLauncher.show(main, "trash");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.restore));
        AppLauncher.clickText(main, main.getString(R.string.restore)); // the confirmation
        AppLauncher.waitFor(() -> rootNames(server).contains("old.txt"));
        // After the restore the root again holds only this file, so it is the first name.
        assertEquals("old.txt", rootNames(server).get(0));
    }

    /** Lock a file from its item menu (confirming the dialog), then unlock it. */
    @Test
    public void lockThenUnlockAFile() throws Exception {
        long fileId = AppLauncher.upload(server, 0, "plan.txt", "p".getBytes("UTF-8"));
        // First round locks, second round unlocks. The menu offers the matching item each time.
        for (boolean lock : new boolean[]{true, false}) {
            // each round opens the folder anew: a listing still loading when the menu opened can replace the row's item
            BrowseJobsTest.tap(main, "Personal files");
            BrowseJobsTest.more(main, "plan.txt");
            BrowseJobsTest.tapMenu(main, main.getString(lock ? R.string.lock_file : R.string.unlock_file));
            CollabJobsTest.clickDialog(main, "lock_file", "ok");
            toast(main.getString(lock ? R.string.file_has_locked : R.string.file_has_unlocked));
            AppLauncher.show(main, lock ? "locked" : "unlocked");
            // The toast alone is not enough; the server must hold the new lock state.
            assertEquals(lock, get(server, "/api/v1/file/info/" + fileId).get("locked").getAsBoolean());
            main.onBackPressed();
            BrowseJobsTest.settle(main);
        }
    }

    /** After a second upload of a file, its preview's version history lists both versions; V1 opens in the preview with its own content. */
    @Test
    public void versionHistoryAfterASecondUpload() throws Exception {
        AppLauncher.upload(server, 0, "notes.html", "<p>first</p>".getBytes("UTF-8"));
        // A second upload under the same name adds a version instead of a second file.
        AppLauncher.upload(server, 0, "notes.html", "<p>second draft</p>".getBytes("UTF-8"));
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("notes.html"));
        BrowseJobsTest.tap(main, "notes.html");
        Activity preview = AppLauncher.startNext();
        AppLauncher.click(preview, "more");
        BrowseJobsTest.tapMenu(preview, preview.getString(R.string.originversion));
        Activity page = AppLauncher.startNext();
        // The history loads asynchronously; the wait ends when both versions are listed.
        AppLauncher.waitFor(() -> ((RecyclerView) AppLauncher.find(page, "recycler_view")).getAdapter().getItemCount() == 2);
        AppLauncher.show(page, "versions");
        assertEquals(2, ((RecyclerView) AppLauncher.find(page, "recycler_view")).getAdapter().getItemCount());

        AppLauncher.clickText(page, "V1");
        Fragment old = (Fragment) PreviewJobsTest.loadedPreview();
        AppLauncher.show(old.getActivity(), "version");
        // The preview of an old version shows its title with the version label in front.
        assertTrue(AppLauncher.texts(old.getActivity()).toString(), AppLauncher.texts(old.getActivity()).contains("V1 notes.html"));
        // V1 must show the first upload's content, not the later one.
        assertEquals("<p>first</p>", webPage(old));
    }

    /** Follow a folder from its item menu, then unfollow it. */
    @Test
    public void followAndUnfollowAFolder() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, 0, "Reports", null)).execute();
        BrowseJobsTest.tap(main, "Personal files");
        // Unlike the lock test, the folder is opened once and both rounds use the same listing.
        for (boolean follow : new boolean[]{true, false}) {
            BrowseJobsTest.more(main, "Reports");
            BrowseJobsTest.tapMenu(main, main.getString(follow ? R.string.subscribe : R.string.unSubscribe));
            toast(main.getString(follow ? R.string.subscribe_success : R.string.unsubscribe_success));
            AppLauncher.show(main, follow ? "followed" : "unfollowed");
            assertEquals(follow, get(server, "/api/v1/folder/info/" + folder.id).get("is_follow").getAsBoolean());
        }
    }
}
