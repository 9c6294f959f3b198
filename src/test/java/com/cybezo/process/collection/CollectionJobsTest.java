/*
 * Drives the app's collection screens end to end under Robolectric and checks each result by
 * calling the server's API directly. Each test gets a fresh server and a signed-in main screen,
 * reaches its screens through openFolderMenu, and has participants submit through submit. submit
 * runs the real direct-upload handler and turns its listener callbacks into a future. The auth
 * token in NetworkManager is global, so API calls act as whoever's token is set. For that reason
 * the stop test swaps tokens around each user's step and restores the UI user's token before it
 * touches the screens.
 */
package com.cybezo.process.collection;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravilia.transfermanager.upload.UploadManager;
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.ProcessApi;
import com.cybezo.file.upload.UploadJobsTest;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.process.collection.upload.CollectionDirectUploadHandler;
import com.cybezo.process.collection.upload.CollectionUploadInternalListener;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collection jobs from the launcher, alice signed in, against the stand-in server: she launches a collection from a folder's
 * item menu for a colleague she picks, and edits its deadline on its page; she manages a folder's collections from its item menu, sees on the collection's page who submitted
 * (bob, through the participant's upload handler) and who not (carol), removes bob and stops it there: carol's late
 * submission is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    /**
     * Gives each test a fresh temporary directory for the files that submit writes; JUnit deletes
     * it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CybezoServer server;
    /**
     * The main screen opened by launch; openFolderMenu always starts from it.
     */
    private Activity main;

    /**
     * Runs before each test, so every test starts from a new server and main screen and must
     * create its own Inbox folder through the API.
     */
    @Before
    public void launch() throws Exception {
        server = AppLauncher.startServer();
        main = AppLauncher.launchSignedIn(server);
    }

    /**
     * Stops this test's server so the next test's launch starts its own.
     */
    @After
    public void stop() {
        server.stop();
    }

    /**
     * The folder's item menu -> Initiate collection: a title, Designated members -> the members' add button (the
     * colleague picker): Bob Sales -> Done -> Initiate: its page opens and the server keeps bob as its participant.
     */
    @Test
    public void collectionIsLaunchedFromTheFolderMenu() throws Exception {
        // Created through the API before any screen opens, so openFolderMenu finds the Inbox row;
        // its id is used afterwards to query the server.
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).execute();
        Activity setting = openFolderMenu(R.string.initiate_collection);
        ((TextView) AppLauncher.find(setting, "et_title")).setText("Reports");
        // Switches the setting screen to designated members, which shows the member list used
        // next.
        AppLauncher.click(setting, "rl_not_anyone");
        // Lays out the window so the RecyclerView has child views; without it getChildAt(0) would
        // return nothing to click.
        AppLauncher.layout(setting.getWindow().getDecorView());
        // The first child of the member list is the add button that opens the colleague picker.
        AppLauncher.find(AppLauncher.find(setting, "container"), RecyclerView.class).getChildAt(0).performClick();
        Activity picker = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Bob Sales"));
        AppLauncher.clickText(picker, "Bob Sales");
        // The Done label carries the number of picks, so after exactly one pick the text to match
        // is the done string followed by (1).
        AppLauncher.clickText(picker, picker.getString(R.string.done) + "(1)");
        // Robolectric does not hand a finished activity's result back to its caller, so the
        // picker's result code and intent are delivered to the setting screen by hand.
        shadowOf(setting).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.click(setting, "fl_confirm");
        Activity page = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(page).contains("Reports"));
        AppLauncher.show(page, "collection_launched");
        assertTrue(AppLauncher.texts(page).toString(), AppLauncher.texts(page).contains("Reports"));
        // Takes the first collection listed for Inbox; this test created only one, so it is the
        // one just launched.
        CollectionProcess kept = NetEngine.request(ProcessApi.getCollectionList(1, inbox.id)).execute().processes.get(0);
        assertEquals("Reports", kept.name);
        assertFalse(kept.is_anonymous);
        // Nobody has submitted yet, so the picked colleague is the first unfinished actor, and the
        // assertion expects id 2 for that colleague.
        assertEquals(2, NetEngine.request(ProcessApi.getCollectionActors(kept.id)).execute().process_actors_unfinished.get(0).actor.getId());
    }

    /** The collection's page -> More -> Edit collection -> the deadline: a date in the date picker -> Save: the server keeps it. */
    @Test
    public void deadlineIsEditedOnTheCollectionPage() throws Exception {
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).execute();
        // Built and initiated through the API rather than the UI, so this test drives only the
        // edit flow; no participant ids are passed.
        CollectionProcess collection = new CollectionProcess();
        collection.name = "Reports";
        collection.description = "";
        collection.is_anonymous = true;
        collection.item = inbox;
        collection = NetEngine.request(ProcessApi.initiateCollection(collection, null, null)).execute().process;
        Activity manager = openFolderMenu(R.string.manage_collections);
        AppLauncher.waitFor(() -> AppLauncher.texts(manager).contains("Reports"));
        AppLauncher.clickText(manager, "Reports");
        Activity page = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(page).contains(page.getString(R.string.more)));
        AppLauncher.clickText(page, page.getString(R.string.more));
        BrowseJobsTest.tapMenu(page, page.getString(R.string.edit_collection));
        Activity edit = AppLauncher.startNext();
        AppLauncher.click(edit, "ll_deadline");
        // The deadline row opens a DatePickerDialog, and ShadowDialog returns the most recently
        // shown dialog.
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar deadline = Calendar.getInstance();
        // Seven days from the current time; the same Calendar is reused below to build the
        // expected value.
        deadline.add(Calendar.DAY_OF_MONTH, 7);
        dates.updateDate(deadline.get(Calendar.YEAR), deadline.get(Calendar.MONTH), deadline.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(0); // the dialog hands the date on from its button's message
        AppLauncher.click(edit, "fl_confirm");
        // The edit screen finishes only after the save, so the server is queried after this wait,
        // not before.
        AppLauncher.waitFor(edit::isFinishing);

        // The expected value is the chosen day at 23:59:59 in the default time zone, in seconds.
        // Milliseconds keep the current time's value, and the integer division by 1000 drops them:
        // for example, 1,700,000,000,456 ms becomes 1,700,000,000, which is compared with the
        // server's expired field.
        deadline.set(Calendar.HOUR_OF_DAY, 23);
        deadline.set(Calendar.MINUTE, 59);
        deadline.set(Calendar.SECOND, 59);
        assertEquals(deadline.getTimeInMillis() / 1000, NetEngine.request(ProcessApi.getCollectionInfo(collection.id)).execute().process.expired);
    }

    /**
     * Manage collections -> the collection: bob submitted, carol not; bob's more -> Remove user: he and his file
     * leave the page; More -> Stop collection: carol's late submission is refused.
     */
    @Test
    public void originatorSeesSubmissionsAndStopsTheCollection() throws Exception {
        // The UI user's token, saved so it can be restored after the participants act.
        String alice = NetworkManager.getAuthToken();
        // Tokens for the two participants, swapped in later through setAuthToken.
        String bob = UploadJobsTest.signIn("bob@example.com", "bob-pass");
        String carol = UploadJobsTest.signIn("carol@example.com", "carol-pass");
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).execute();
        CollectionProcess collection = new CollectionProcess();
        collection.name = "Reports";
        collection.description = "";
        collection.item = inbox;
        // Initiated by the UI user with participant ids 2 and 3. The page later lists Bob Sales as
        // a submitter, and carol's token is used for the refused submission.
        collection = NetEngine.request(ProcessApi.initiateCollection(collection, new long[]{2, 3}, null)).execute().process;
        NetworkManager.setAuthToken(bob);
        // submit returns only once its future is done, so the one-second get merely bounds a wait
        // that is already over.
        submit(collection.id, "report.txt").get(1, TimeUnit.SECONDS);
        // Restores the UI user's token before the app makes its own requests.
        NetworkManager.setAuthToken(alice);

        Activity manager = openFolderMenu(R.string.manage_collections);
        AppLauncher.waitFor(() -> AppLauncher.texts(manager).contains("Reports"));
        AppLauncher.clickText(manager, "Reports");
        Activity page = AppLauncher.startNext();
        // Waiting for the file's name, not only the title, makes sure the submitted file's row has
        // loaded.
        AppLauncher.waitFor(() -> AppLauncher.texts(page).contains("report.txt"));
        AppLauncher.show(page, "collection");
        assertTrue(AppLauncher.texts(page).toString(), AppLauncher.texts(page).contains("Bob Sales"));
        BrowseJobsTest.more(page, "Bob Sales");
        BrowseJobsTest.tapMenu(page, page.getString(R.string.remove_user));
        AppLauncher.clickText(page, page.getString(R.string.remove_user)); // the confirmation
        // Ends only when both the member's name and his file's name are gone, so a list that is
        // still half updated keeps the wait going.
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(page.getWindow().getDecorView()); // the list drops the member's rows
            return !AppLauncher.texts(page).contains("Bob Sales") && !AppLauncher.texts(page).contains("report.txt");
        });
        AppLauncher.clickText(page, page.getString(R.string.more));
        BrowseJobsTest.tapMenu(page, page.getString(R.string.stop_collection));
        AppLauncher.clickText(page, page.getString(R.string.stop_collection)); // the confirmation's OK
        // Waits until the page shows the R.string.lauch_collection_navi text, which the test takes
        // as the sign that the stop took effect.
        AppLauncher.waitFor(() -> AppLauncher.texts(page).contains(page.getString(R.string.lauch_collection_navi)));

        // carol was never removed, so her refused upload shows that the stop itself rejects
        // submissions.
        NetworkManager.setAuthToken(carol);
        try {
            // If the upload completes, get returns a record and fail is reached. A failure arrives
            // as an ExecutionException whose cause must be a NetworkException of type
            // process_is_stopped; any other cause type makes the cast throw ClassCastException,
            // which also fails the test.
            submit(collection.id, "late.txt").get(1, TimeUnit.SECONDS);
            fail("a closed collection took a submission");
        } catch (ExecutionException e) {
            assertEquals(NetworkException.NetExcep.process_is_stopped, ((NetworkException) e.getCause()).getExceptionType());
        }
    }

    /** Opens Personal files, taps the Inbox folder's more button and the item menu's action; returns the screen it opens. */
    private Activity openFolderMenu(int action) throws Exception {
        // Always starts from main's Personal files list and expects an Inbox row there, so callers
        // must create that folder first.
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Inbox"));
        BrowseJobsTest.more(main, "Inbox");
        // action is a string resource id; its text is what the item menu shows.
        BrowseJobsTest.tapMenu(main, main.getString(action));
        return AppLauncher.startNext();
    }

    /**
     * Uploads a file called name, whose content is its own name as UTF-8 bytes, into collection
     * processId as whoever's token is set. The returned future is already done: completed with the
     * record from onCompleted, or completed exceptionally with the error from onFailed.
     */
    private CompletableFuture<CollectionUploadRecord> submit(long processId, String name) throws Exception {
        // A new subfolder on each call keeps files with the same name from different calls apart.
        File file = new File(folder.newFolder(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        CompletableFuture<CollectionUploadRecord> done = new CompletableFuture<>();
        // A single-thread executor runs the upload off the test thread, with
        // HttpUrlUploadProcessor and RandomFileProvider supplied as factories.
        UploadManager manager = new UploadManager.Builder().executor(Executors.newSingleThreadExecutor())
                .processorFactory(HttpUrlUploadProcessor::new).fileProviderFactory(RandomFileProvider::new).build();
        // Only onFailed and onCompleted settle the future; progress, update and state callbacks
        // are ignored.
        new CollectionDirectUploadHandler(manager, new CollectionUploadRecord(file.getPath(), name, processId), new CollectionUploadInternalListener() {
            public void onUpdated(CollectionUploadRecord record) {
            }

            public void onFailed(CollectionUploadRecord record, Exception e) {
                done.completeExceptionally(e);
            }

            public void onStateChanged(CollectionUploadRecord record) {
            }

            public void onProgress(CollectionUploadRecord record, boolean create) {
            }

            public void onCompleted(CollectionUploadRecord record) {
                done.complete(record);
            }
        }).prepareUpload();
        // Returns only once one of the two callbacks has settled the future.
        AppLauncher.waitFor(done::isDone);
        return done;
    }
}
