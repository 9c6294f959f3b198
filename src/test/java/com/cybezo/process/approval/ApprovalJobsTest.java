package com.cybezo.process.approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.ApprovalApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.api.NetConfig;
import com.cybezo.file.copymove.CopyMoveActivity;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.approval.ApprovalProcess;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.approval.common.ApprovalStatus;
import com.cybezo.process.approval.common.ApprovalUtils;
import com.cybezo.process.approval.common.BehaviorType;
import com.cybezo.process.review.ReviewJobsTest;
import com.cybezo.process.review.model.ReviewModelImpl;
import com.cybezo.process.review.model.ReviewModelManager;
import com.cybezo.process.share.ShareSendActivity;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Approval jobs in an enterprise that approves moves, shares and downloads, from the launcher: the request is made from
 * the item menu or through the app's approval call (as ItemOperatorHelper makes it), the user signed in on the
 * launcher opens the approval from the Messages tab and decides it (approver) or carries the passed action out (owner).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private long plans;
    private long archive;

    /** The server of an enterprise that approves moves, copies, shares and downloads, whose approver is {@code approver}. */
    private void enterprise(long approver) throws Exception {
        // The path is relative to the working directory the tests run from.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("enterprise").addProperty("is_behavior_review_enabled", true);
        JsonArray approvers = new JsonArray();
        approvers.add(approver);
        seed.getAsJsonObject("enterprise").add("behavior_reviewer_ids", approvers);
        File seedFile = data.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 picks a free port; the data folder is new for each test.
        server = new CybezoServer(0, data.newFolder(), seedFile);
        // NetEngine is re-initialised after ServiceConfig so that its requests go to this server.
        ServiceConfig.init(RuntimeEnvironment.getApplication(), "cybezo", server.getUrl(), server.getUrl() + "/");
        NetEngine.init(new NetConfig());
    }

    /** The signed-in user creates Plans and Archive in Personal files. */
    /** Alice, signed in from the launcher with approvals on, taps the action in the item menu of Personal files' Plans. */
    private Activity tapPlansMenu(int action) throws Exception {
        // User 2 approves, so the signed-in user's actions need approval.
        enterprise(2);
        Activity main = AppLauncher.launchSignedIn(server);
        // Created after launch, so the requests carry the launched session.
        createFolders();
        BrowseJobsTest.tap(main, "Personal files");
        BrowseJobsTest.more(main, "Plans");
        BrowseJobsTest.tapMenu(main, main.getString(action));
        return main;
    }

    private void createFolders() throws Exception {
        // Parent 0 is the top of Personal files; a folder there reads back parent_folder_id 0.
        plans = NetEngine.request(FileFolderApi.createFolder(0, 0, "Plans", "")).execute().id;
        archive = NetEngine.request(FileFolderApi.createFolder(0, 0, "Archive", "")).execute().id;
    }

    @After
    public void stop() throws InterruptedException {
        // the screens' last requests answer (and toast) in this test: a late one would run in the next test's set-up
        AppLauncher.waitFor(() -> CybezoOkHttpClient.getClient().dispatcher().runningCallsCount() == 0);
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it must still be showing.
        return dialog != null && dialog.isShowing() && AppLauncher.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** Bob, the approver, finds the newest approval in his messages; returns its id. */
    private long bobsApproval() throws Exception {
        ReviewJobsTest.signIn(server, "bob@example.com", "bob-pass");
        // Newest behavior-review message on page 1; its type id is the approval id.
        return NetEngine.request(MessageApi.getMessageList(MessageType.behavior_review, 1)).execute().messages.get(0).getTypeId();
    }

    /** Bob passes the newest approval; alice, whose approval it is, is signed in again. */
    private void bobPasses() throws Exception {
        // The original user is signed in again so that later requests and screens run as her.
        assertTrue(new ReviewModelManager(new ReviewModelImpl()).passReview(bobsApproval(), "ok").isSuccess());
        ReviewJobsTest.signIn(server, "alice@example.com", "alice-pass");
    }

    private static ApprovalProcess process(Activity info) throws Exception {
        // -1 when the screen was started without a review_id.
        long review = info.getIntent().getLongExtra("review_id", -1);
        return NetEngine.request(ApprovalApi.getApprovalInfo(review)).execute().process;
    }

    /** Alice, the approver, rejects bob's move from her messages with a reason; the move can't be carried out then. */
    @Test
    public void theApproverRejectsAMoveFromHerMessages() throws Exception {
        enterprise(1);
        ReviewJobsTest.signIn(server, "bob@example.com", "bob-pass");
        createFolders();
        // Bob starts the move through the approval api, not the UI.
        assertTrue(NetEngine.request(ApprovalApi.startMoveItems(new String[]{"folder_" + plans}, archive, 0)).execute().success);
        Activity info = ReviewJobsTest.openFromMessages(AppLauncher.launchSignedIn(server));
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(info.getWindow().getDecorView()); // the page binds its rows
            return AppLauncher.texts(info).contains("Archive");
        });
        AppLauncher.show(info, "approval_move"); // the moved folder, its source and target paths
        assertTrue(AppLauncher.texts(info).toString(), AppLauncher.texts(info).contains("Plans"));
        AppLauncher.clickText(info, "1"); // the process row opens its nodes and their approvers
        Activity nodes = ReviewJobsTest.started(ApprovalProcessActivity.class.getName());
        AppLauncher.show(nodes, "approval_process");
        assertTrue(AppLauncher.texts(nodes).toString(), AppLauncher.texts(nodes).contains("Alice Admin"));
        ReviewJobsTest.decide(info, "tv_reject", "not now", info.getString(R.string.reject));
        AppLauncher.waitFor(() -> !dialogShows(info.getString(R.string.loading))); // the page has reloaded the process, as alice
        assertEquals(ApprovalStatus.Rejected, ApprovalUtils.Companion.getApprovalStatus(process(info)));

        // Back as bob, the requester, to try carrying out the rejected move.
        ReviewJobsTest.signIn(server, "bob@example.com", "bob-pass");
        try {
            NetEngine.request(ApprovalApi.moveItemForApproval(info.getIntent().getLongExtra("review_id", -1))).execute();
            fail("a rejected approval moved the folder");
        } catch (NetworkException expected) {
        }
        // Still at the top level: the move never happened.
        assertEquals(0, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);
    }

    /**
     * Alice moves Plans into Archive from its item menu on the Files tab; the folder picker's move asks for an
     * approval instead; bob passes it; alice opens the passed approval from her messages and carries the move out.
     */
    @Test
    public void theOwnerAsksToMoveThenCarriesThePassedMoveOut() throws Exception {
        Activity main = tapPlansMenu(R.string.move);
        // An array, so the lambda can store the intent it finds.
        Intent[] pick = new Intent[1];
        AppLauncher.waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // Other started activities are skipped until the folder picker appears.
            if (started != null && CopyMoveActivity.class.getName().equals(started.intent.getComponent().getClassName())) pick[0] = started.intent;
            return pick[0] != null;
        });
        Activity picker = AppLauncher.start(pick[0]);
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Archive"));
        BrowseJobsTest.tap(picker, "Archive"); // the folder slides in
        // Plans disappearing shows the picker now lists Archive's contents.
        AppLauncher.waitFor(() -> !AppLauncher.texts(picker).contains("Plans"));
        AppLauncher.click(picker, "operator_move");
        AppLauncher.waitFor(() -> dialogShows(picker.getString(R.string.commit)));
        AppLauncher.clickText(picker, picker.getString(R.string.commit));
        AppLauncher.waitFor(picker::isFinishing);
        assertTrue(picker.isFinishing());
        // The picker has closed, but Plans has not moved: the move waits for approval.
        assertEquals(0, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);

        bobPasses();
        Activity info = ReviewJobsTest.openFromMessages(main);
        TextView move = (TextView) AppLauncher.find(info, "tv_confirm");
        // The page loads asynchronously, so the wait is for the button to be visible and labelled.
        AppLauncher.waitFor(() -> move.getVisibility() == View.VISIBLE && move.length() > 0);
        AppLauncher.show(info, "approval_passed");
        assertEquals(info.getString(R.string.move), move.getText().toString());
        AppLauncher.click(info, "tv_confirm");
        // The label switches to has_moved once the move has been carried out.
        AppLauncher.waitFor(() -> info.getString(R.string.has_moved).contentEquals(move.getText()));
        assertEquals(archive, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);
        // The server marks the approval as executed.
        assertTrue(process(info).review.is_behavior_executed);
    }

    /** Alice shares Plans from its item menu; the approval notice's Continue goes on with the share, and bob gets a share approval. */
    @Test
    public void theOwnerAsksToShareFromTheItemMenu() throws Exception {
        Activity main = tapPlansMenu(R.string.share);
        AppLauncher.waitFor(() -> dialogShows(main.getString(R.string.continue_operate)));
        AppLauncher.clickText(main, main.getString(R.string.continue_operate));
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains(main.getString(R.string.copy_url)));
        BrowseJobsTest.tapMenu(main, main.getString(R.string.copy_url));
        Activity send = ReviewJobsTest.started(ShareSendActivity.class.getName());
        AppLauncher.click(send, "fl_confirm");
        AppLauncher.waitFor(send::isFinishing);

        long review = bobsApproval();
        assertEquals(BehaviorType.Share, ApprovalUtils.Companion.toBehaviorType(NetEngine.request(ApprovalApi.getApprovalInfo(review)).execute().process.review.behavior_type));
    }

    /** Bob passes alice's download of plan.txt; she opens the passed approval from her messages and downloads the file, then can open it. */
    @Test
    public void theOwnerDownloadsThePassedFile() throws Exception {
        enterprise(2);
        Activity main = AppLauncher.launchSignedIn(server);
        // Reports 65,536 blocks on external storage, all of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 16, 1 << 16); // the phone's free space
        // Uploaded to folder 0, the top of Personal files.
        long file = AppLauncher.upload(server, 0, "plan.txt", "plan".getBytes(StandardCharsets.UTF_8));
        assertTrue(NetEngine.request(ApprovalApi.reportFileBehavior(file)).execute().success);
        bobPasses();

        Activity info = ReviewJobsTest.openFromMessages(main);
        TextView download = (TextView) AppLauncher.find(info, "tv_confirm");
        AppLauncher.waitFor(() -> info.getString(R.string.download_and_open).contentEquals(download.getText()));
        AppLauncher.show(info, "approval_download");
        AppLauncher.click(info, "tv_confirm");
        // The download screen was started for a result; the test starts it itself.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        Activity downloading = AppLauncher.start(request.intent);
        AppLauncher.waitFor(downloading::isFinishing);
        // Its result is handed back to the approval page, as the system would do.
        shadowOf(info).receiveResult(request.intent, shadowOf(downloading).getResultCode(), shadowOf(downloading).getResultIntent());
        assertEquals(info.getString(R.string.open), download.getText().toString());
        // The file lands under the app's download path with its original content.
        assertEquals("plan", new String(Files.readAllBytes(Paths.get(CybezoFileCache.getCybezoDownloadPath(), "plan.txt")), StandardCharsets.UTF_8));
    }
}
