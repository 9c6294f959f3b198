package com.cybezo.process.collection;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravilia.transfermanager.upload.UploadManager;
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.cybezo.AppLauncher;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * R1-R4 through ProcessApi and the participant's collection upload handler against the stand-in server: alice
 * collects into a folder from bob and carol, bob submits a file, alice sees one submitted and one pending, moves the
 * deadline, closes it, and carol's late submission is refused. Alice starts from the launcher; R1's colleague picker
 * (AllColleagueSelectActivityV2) is still pending, so the collection is launched as its screen sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CybezoServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void collectSubmitEditAndClose() throws Exception {
        server = AppLauncher.startServer();
        AppLauncher.launchSignedIn(server);
        String alice = NetworkManager.getAuthToken();
        String bob = UploadJobsTest.signIn("bob@example.com", "bob-pass");
        String carol = UploadJobsTest.signIn("carol@example.com", "carol-pass");

        NetworkManager.setAuthToken(alice);
        FolderItem inbox = NetEngine.request(FileFolderApi.createFolder(0, -1, "Inbox", null)).execute();
        CollectionProcess collection = new CollectionProcess();
        collection.name = "Reports";
        collection.description = "";
        collection.item = inbox;
        collection = NetEngine.request(ProcessApi.initiateCollection(collection, new long[]{2, 3}, null)).execute().process;

        NetworkManager.setAuthToken(bob);
        submit(collection.id, "report.txt").get(1, TimeUnit.SECONDS);

        NetworkManager.setAuthToken(alice);
        assertEquals("report.txt", NetEngine.request(FileFolderApi.getFolderFileList(inbox.id, "", 1, 50)).execute().getItems().get(0).name);
        assertEquals(1, NetEngine.request(ProcessApi.getCollectionActors(collection.id)).execute().process_actors_finished.size());
        assertEquals(1, NetEngine.request(ProcessApi.getCollectionActors(collection.id)).execute().process_actors_unfinished.size());
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), CollectionManagerActivity.class).putExtra("item", inbox);
        RecyclerView list = Robolectric.buildActivity(CollectionManagerActivity.class, manage).setup().get().findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Reports", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        collection.expired = System.currentTimeMillis() / 1000 + 86400;
        NetEngine.request(ProcessApi.editCollection(collection, null, null, null)).execute();
        assertEquals(collection.expired, NetEngine.request(ProcessApi.getCollectionInfo(collection.id)).execute().process.expired);
        NetEngine.request(ProcessApi.closeCollection(collection)).execute();

        NetworkManager.setAuthToken(carol);
        try {
            submit(collection.id, "late.txt").get(1, TimeUnit.SECONDS);
            fail("a closed collection took a submission");
        } catch (ExecutionException e) {
            assertEquals(NetworkException.NetExcep.process_is_stopped, ((NetworkException) e.getCause()).getExceptionType());
        }
    }

    private CompletableFuture<CollectionUploadRecord> submit(long processId, String name) throws Exception {
        File file = new File(folder.newFolder(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        CompletableFuture<CollectionUploadRecord> done = new CompletableFuture<>();
        UploadManager manager = new UploadManager.Builder().executor(Executors.newSingleThreadExecutor())
                .processorFactory(HttpUrlUploadProcessor::new).fileProviderFactory(RandomFileProvider::new).build();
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
        for (int i = 0; i < 400 && !done.isDone(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done;
    }
}
