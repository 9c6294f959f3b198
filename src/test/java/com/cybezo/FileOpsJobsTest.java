package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.creatfolder.CreateNewFolderActivity;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.RenameFileActivity;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.file.folderlist.trash.ITrashView;
import com.cybezo.file.folderlist.trash.TrashDataPresenter;
import com.cybezo.file.folderlist.trash.TrashPresenter;
import com.cybezo.file.folderlist.subscribe.SubscribePresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.coredata.CoreDataManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * File operations (issue 12) against the in-process server, each screen or presenter started the way the Files tab's
 * item menus start it, with the session set as sign-in sets it (the Files tab itself is not built yet).
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpsJobsTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = new CybezoServer(0, Files.createTempDirectory("cybezo-server").toFile(), new File("stubs/server/seed.json"));
        CollabJobsTest.signIn(server, "alice@example.com", "alice-pass");
        CoreDataManager.init(RuntimeEnvironment.getApplication()); // as CybezoApplication does
        MessageToast.initHandler();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static JsonArray rootItems(CybezoServer server) throws Exception {
        return CollabJobsTest.get(server, "/api/v1/folder/file_list/0").getAsJsonArray("items");
    }

    static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** D1: create a folder in My files, see it listed; a second folder of the same name is refused. */
    @Test
    public void createFolderAndRefuseANameClash() throws Exception {
        CreateNewFolderActivity host = Robolectric.buildActivity(CreateNewFolderActivity.class).setup().get();
        final AtomicReference<FolderItem> created = new AtomicReference<>();
        CreateFolderPresenter presenter = new CreateFolderPresenter(host, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(FolderItem item, SpaceLocation location) {
                created.set(item);
            }
        });
        SpaceLocation myFiles = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
        for (int attempt = 0; attempt < 2; attempt++) {
            presenter.startCreate(myFiles, CreateType.newFolder);
            Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
            final Activity page = Robolectric.buildActivity(CreateNewFolderActivity.class, request).setup().get();
            ((TextView) AppLauncher.find(page, "et_new_name")).setText("Plans");
            clickText(page.getWindow().getDecorView(), page.getString(R.string.done));
            if (attempt == 0) {
                AppLauncher.waitFor(page::isFinishing);
                presenter.onActivityResult(5000, Activity.RESULT_OK, shadowOf(page).getResultIntent());
                assertEquals("Plans", created.get().name);
            } else {
                AppLauncher.settle(1500);
                assertFalse(page.isFinishing());
            }
        }
        JsonArray items = rootItems(server);
        int plans = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("name").getAsString().equals("Plans")) {
                plans++;
                assertEquals(created.get().id, items.get(i).getAsJsonObject().get("id").getAsLong());
            }
        }
        assertEquals(1, plans);
    }

    /** D3: rename a file from its item menu; renaming another file to the taken name is refused. */
    @Test
    public void renameAFileAndRefuseANameClash() throws Exception {
        long first = CollabJobsTest.upload(server, "draft.txt", "a".getBytes("UTF-8"));
        long second = CollabJobsTest.upload(server, "other.txt", "b".getBytes("UTF-8"));
        for (long fileId : new long[]{first, second}) {
            FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute();
            Activity page = Robolectric.buildActivity(RenameFileActivity.class, new Intent().putExtra("ItemInfo", file)).setup().get();
            ((TextView) AppLauncher.find(page, "et_new_name")).setText("final.txt");
            clickText(page.getWindow().getDecorView(), page.getString(R.string.done));
            if (fileId == first) {
                AppLauncher.waitFor(page::isFinishing);
                assertEquals("final.txt", ((BaseItem) shadowOf(page).getResultIntent().getSerializableExtra("ItemInfo")).getName());
            } else {
                AppLauncher.settle(1500);
                assertFalse(page.isFinishing());
            }
        }
        assertEquals("final.txt", CollabJobsTest.get(server, "/api/v1/file/info/" + first).get("name").getAsString());
        assertEquals("other.txt", CollabJobsTest.get(server, "/api/v1/file/info/" + second).get("name").getAsString());
    }

    /** D7: lock a file from its item menu (confirming the dialog), then unlock it. */
    @Test
    public void lockThenUnlockAFile() throws Exception {
        long fileId = CollabJobsTest.upload(server, "plan.txt", "p".getBytes("UTF-8"));
        final FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute();
        CreateNewFolderActivity host = Robolectric.buildActivity(CreateNewFolderActivity.class).setup().get();
        ItemEventProcesser processer = new ItemEventProcesser(host);
        for (final boolean lock : new boolean[]{true, false}) {
            processer.handleMenuAction(file, host.getString(lock ? R.string.lock_file : R.string.unlock_file));
            AppLauncher.idle(0);
            CollabJobsTest.clickDialog(host, "lock_file", "ok");
            AppLauncher.waitFor(() -> file.locked == lock);
            assertEquals(lock, file.locked);
            assertEquals(lock, CollabJobsTest.get(server, "/api/v1/file/info/" + fileId).get("locked").getAsBoolean());
        }
    }

    /** D8: after a second upload of a file its version history lists both versions. */
    @Test
    public void versionHistoryAfterASecondUpload() throws Exception {
        CollabJobsTest.upload(server, "notes.txt", "first".getBytes("UTF-8"));
        long fileId = CollabJobsTest.upload(server, "notes.txt", "second draft".getBytes("UTF-8"));
        FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", file);
        final Activity page = Robolectric.buildActivity(FileHistoryVersionActivity.class, new Intent().putExtras(bundle)).setup().get();
        AppLauncher.waitFor(() -> ((RecyclerView) AppLauncher.find(page, "recycler_view")).getAdapter().getItemCount() == 2);
    }

    /** D9: follow a folder from its item menu, then unfollow it. */
    @Test
    public void followAndUnfollowAFolder() throws Exception {
        final FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, 0, "Reports", null)).execute();
        Activity host = Robolectric.buildActivity(CreateNewFolderActivity.class).setup().get();
        SubscribePresenter presenter = new SubscribePresenter((CreateNewFolderActivity) host);
        assertTrue(presenter.handleSubscribeAction(folder, host.getString(R.string.subscribe)));
        AppLauncher.waitFor(folder::is_follow);
        assertTrue(CollabJobsTest.get(server, "/api/v1/folder/info/" + folder.id).get("is_follow").getAsBoolean());
        assertTrue(presenter.handleSubscribeAction(folder, host.getString(R.string.unSubscribe)));
        AppLauncher.waitFor(() -> !folder.is_follow());
        assertFalse(CollabJobsTest.get(server, "/api/v1/folder/info/" + folder.id).get("is_follow").getAsBoolean());
    }

    /** Clicks the list row that shows the text (the item view the list's adapter binds). */
    static boolean clickRow(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** D4: move a file from its item menu into a folder picked on the folder-select screen. */
    @Test
    public void moveAFileIntoAFolder() throws Exception {
        long fileId = CollabJobsTest.upload(server, "move-me.txt", "m".getBytes("UTF-8"));
        final FolderItem archive = NetEngine.request(FileFolderApi.createFolder(0, 0, "Archive", null)).execute();
        FileItem file = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute();
        final CreateNewFolderActivity host = Robolectric.buildActivity(CreateNewFolderActivity.class).setup().get();
        ItemEventProcesser processer = new ItemEventProcesser(host);
        processer.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(host));
        processer.handleMenuAction(file, host.getString(R.string.move));
        AppLauncher.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        final Activity picker = AppLauncher.start(shadowOf(host).getNextStartedActivityForResult().intent);
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Archive"));
        assertTrue(clickRow(picker.getWindow().getDecorView(), "Archive"));
        AppLauncher.settle(1000);
        AppLauncher.click(picker, "operator_move");
        AppLauncher.waitFor(picker::isFinishing);
        assertEquals(archive.id, CollabJobsTest.get(server, "/api/v1/file/info/" + fileId).get("parent_folder_id").getAsLong());
    }

    /** D5, D6: delete a file to the trash, find it in the trash list, restore it to its folder. */
    @Test
    public void deleteThenRestoreFromTrash() throws Exception {
        long fileId = CollabJobsTest.upload(server, "old.txt", "old".getBytes("UTF-8"));
        NetEngine.request(FileFolderApi.deleteItems(new String[]{"file_" + fileId})).execute();
        assertEquals(0, rootItems(server).size());
        final AtomicReference<List<BaseItem>> shown = new AtomicReference<>();
        final AtomicReference<List<BaseItem>> removed = new AtomicReference<>();
        ITrashView view = new ITrashView() {
            public void clearItems() {
            }

            public void showItems(List<BaseItem> items) {
                shown.set(items);
            }

            public void removeItems(List<BaseItem> items) {
                removed.set(items);
            }

            public void showCompanies(List<DataTypes.ExternalCoactor> companies) {
            }

            public void showLoading() {
            }

            public String getCompanyId() {
                return null;
            }

            public void resetCompanySelection() {
            }
        };
        CreateNewFolderActivity host = Robolectric.buildActivity(CreateNewFolderActivity.class).setup().get();
        new TrashDataPresenter(host, view).loadTrash(false, true);
        AppLauncher.waitFor(() -> shown.get() != null);
        assertEquals("old.txt", shown.get().get(0).getName());
        new TrashPresenter(host, view).restoreItems(shown.get());
        AppLauncher.waitFor(() -> removed.get() != null);
        assertEquals(fileId, removed.get().get(0).id);
        assertEquals("old.txt", rootItems(server).get(0).getAsJsonObject().get("name").getAsString());
    }
}
