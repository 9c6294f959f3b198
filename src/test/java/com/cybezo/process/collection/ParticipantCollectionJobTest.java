/*
 * Runs a collection flow end to end under Robolectric against a stub server, with two accounts
 * taking turns through the one static auth token in NetworkManager. The second account creates a
 * folder and a collection over the API. The launched account then goes through the UI: it opens
 * the collection's message, picks a local file in the file picker, hands the picker's result back
 * to the page and waits for the upload to finish. The test then checks the server side as the
 * other account, closes the collection and deletes the folder, and checks how the page reacts
 * after each step. The helpers find list rows by their visible text and tap them.
 */
package com.cybezo.process.collection;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.ProcessApi;
import com.cybezo.file.filepicker.FilePickerActivity;
import com.cybezo.file.upload.UploadJobsTest;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.collection.upload.CollectionUploadHelper;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bob collects reports into a folder from alice and carol; alice opens the collection's message, submits a file
 * from her phone through the collection's upload menu and the file picker, and sees it listed under her submission;
 * once bob has closed the collection, her upload button refuses; rebuilt from its saved state once bob has deleted
 * the folder, the page shows without its spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantCollectionJobTest {
    private CybezoServer server;

    @After
    public void stop() {
        // The token is process-wide and used by every NetEngine request, so it is cleared here so
        // that no later test starts out signed in as whichever account acted last.
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    @Test
    public void participantSubmitsAFileFromThePhone() throws Exception {
        server = AppLauncher.startServer();
        Activity main = AppLauncher.launchSignedIn(server);
        // This saves the launched account's token before it is replaced, because setAuthToken
        // swaps the single token that all requests send.
        String alice = NetworkManager.getAuthToken();
        NetworkManager.setAuthToken(UploadJobsTest.signIn("bob@example.com", "bob-pass"));
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).execute();
        CollectionProcess collection = new CollectionProcess();
        collection.name = "Reports";
        collection.description = "";
        collection.item = inbox;
        // The server's reply replaces the local object, so collection.id holds the id the server
        // assigned, and later calls depend on that id.
        collection = NetEngine.request(ProcessApi.initiateCollection(collection, new long[]{1, 3}, null)).execute().process;
        String bob = NetworkManager.getAuthToken();
        NetworkManager.setAuthToken(alice);

        Activity page = openCollectionMessage(main);
        // The file is written to the emulated external storage so the picker has a real file to
        // list.
        File report = new File(Environment.getExternalStorageDirectory(), "report.txt");
        Files.write(report.toPath(), "q3 numbers".getBytes(StandardCharsets.UTF_8));
        AppLauncher.click(page, "fl_upload");
        BrowseJobsTest.tapMenu(page, page.getString(R.string.local_file));
        // The page started the picker for a result, and this captures that intent so the picker
        // can be started by hand and its answer fed back.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        FilePickerActivity picker = (FilePickerActivity) AppLauncher.start(pick.intent);
        RecyclerView files = (RecyclerView) AppLauncher.find(picker, "recyclerView");
        // Layout must run before the RecyclerView has child rows, and rowWithText only searches
        // children that exist.
        AppLauncher.layout(picker.getWindow().getDecorView());
        rowWithText(files, "report.txt").performClick();
        picker.confirmSelection();
        // Delivers the picker's result code and data to the page, as the system would when the
        // picker finishes.
        shadowOf(page).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The wait needs both conditions: the file shown on the page and the upload helper's queue
        // empty. Only then do the server checks below see a finished upload.
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(page.getWindow().getDecorView());
            return AppLauncher.texts(page).contains("report.txt") && CollectionUploadHelper.INSTANCE.isEmpty();
        });
        AppLauncher.show(page, "collection_participant");

        NetworkManager.setAuthToken(bob);
        assertEquals("report.txt", NetEngine.request(FileFolderApi.getFolderFileList(inbox.id, "", 1, 50)).execute().getItems().get(0).name);
        assertEquals(1, NetEngine.request(ProcessApi.getCollectionActors(collection.id)).execute().process_actors_finished.size());
        NetEngine.request(ProcessApi.closeCollection(collection)).execute();
        NetworkManager.setAuthToken(alice);

        Activity reopened = openCollectionMessage(main);
        AppLauncher.click(reopened, "fl_upload");
        assertTrue(AppLauncher.withText(ShadowToast.getLatestToast().getView(), reopened.getString(R.string.collection_has_been_closed_and_could_not_upload)) != null);

        NetworkManager.setAuthToken(bob); // bob deletes the folder: the collection is no longer valid
        NetEngine.request(FileFolderApi.deleteItems(new String[]{"folder_" + inbox.id})).execute();
        NetworkManager.setAuthToken(alice);
        Bundle saved = new Bundle(); // the page rebuilt from its saved state, as after the system ended the app
        saved.putSerializable("collection", NetEngine.request(ProcessApi.getCollectionInfo(collection.id)).execute().process);
        // Reuses the earlier page's intent together with the saved bundle, so the activity is
        // created from saved state and not as a fresh launch.
        Activity restored = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class, reopened.getIntent()).setup(saved).get();
        AppLauncher.waitFor(() -> AppLauncher.find(restored, "loading").getVisibility() != View.VISIBLE);
        AppLauncher.show(restored, "collection_invalid");
    }

    /** Opens the collection's message from the Messages tab of the main screen. */
    private Activity openCollectionMessage(Activity main) throws Exception {
        ((TabLayout) AppLauncher.find(main, "main_tab_layout")).getTabAt(2).select();
        RecyclerView list = (RecyclerView) AppLauncher.find(main, "list");
        // This is a one-element array so the polling lambda can hand out the row it finds.
        View[] row = new View[1];
        AppLauncher.waitFor(() -> {
            // Lets pending work run between polls, so the message list has time to load its rows.
            AppLauncher.idle(100);
            AppLauncher.layout(main.getWindow().getDecorView());
            row[0] = rowOrNull(list, "Reports");
            return row[0] != null;
        });
        click(row[0]);
        // Starts the activity that the row click asked to open.
        Activity page = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(page, "loading").getVisibility() != View.VISIBLE);
        return page;
    }

    /** Taps a row where a finger does: on the child that takes clicks (a swipe row's content), else the row. */
    static void click(View row) {
        // The first direct child that has a click listener gets the tap, and the method returns
        // early so the row itself is not clicked as well. Rows without such a child fall through
        // to a plain row click.
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).hasOnClickListeners()) {
                    group.getChildAt(i).performClick();
                    AppLauncher.idle(0);
                    return;
                }
            }
        }
        row.performClick();
        AppLauncher.idle(0);
    }

    public static View rowWithText(RecyclerView list, String text) {
        View row = rowOrNull(list, text);
        // A missing row fails the test with the text it looked for, instead of causing a null
        // dereference later.
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    static View rowOrNull(RecyclerView list, String text) {
        // Only checks the children currently attached to the list, which are the laid-out rows and
        // not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppLauncher.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }
}
