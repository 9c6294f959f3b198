package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberFragment;
import com.cybezo.file.folderlist.RenameFileActivity;
import com.cybezo.file.folderlist.browser.NoPermissionFolderFragment;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.file.space.DepartmentSpaceFragment;
import com.cybezo.file.space.DepartmentSpaceMemberListFragment;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse jobs (issue 11) against the in-process stand-in server, from the launcher signed in as alice
 * (AppLauncher.launchSignedIn) and the main screen's Files tab. Screens a Files-tab tap can't reach yet are started
 * directly after that sign-in (each says why).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private CybezoServer server;
    private Activity main;

    @Before
    public void launch() throws Exception {
        server = AppLauncher.startServer();
        main = AppLauncher.launchSignedIn(server);
    }

    @After
    public void stop() {
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** C8: a file's properties show its size and owner (started directly: a row's more menu fails as C6's folder does). */
    @Test
    public void itemPropertiesShowSizeAndOwner() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        FileItem file = new FileItem();
        file.id = upload(folder.id, "q3.txt", "twelve bytes");
        file.name = "q3.txt";

        Activity page = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ItemPropertyActivity.class)
                .putExtra("item", file));
        TextView owner = (TextView) AppLauncher.find(page, "tv_item_owner");
        AppLauncher.waitFor(() -> owner.getText().length() > 0);

        assertEquals("Alice Admin", owner.getText().toString());
        assertEquals(SystemHelper.formatFileSize(12), ((TextView) AppLauncher.find(page, "tv_item_size")).getText().toString());
    }

    /** C1: the Files tab's home lists the company department, with its sub-department count, and the user's spaces. */
    @Test
    public void fileHomeListsSpaces() throws Exception {
        List<String> texts = AppLauncher.texts(main);

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cybezo Demo Ltd", "Personal files", "Collab about me")));
        String company = texts.get(texts.indexOf("Cybezo Demo Ltd") + 2);
        assertTrue(company, company.endsWith("2"));
    }

    /** C2: the personal space lists the folders and files at its root, from the server, each once. */
    @Test
    public void personalSpaceListsRootItems() throws Exception {
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        upload(0, "notes.txt", "twelve bytes");

        tap("Personal files");
        PersonalFolderFragment page = find(PersonalFolderFragment.class);
        List<String> names = new ArrayList<>();
        AppLauncher.waitFor(() -> {
            names.clear();
            for (Object item : page.getAdapter().getItems()) {
                if (item instanceof BaseItem) names.add(((BaseItem) item).name);
            }
            return names.size() >= 2;
        });

        Collections.sort(names);
        assertEquals(Arrays.asList("Reports", "notes.txt"), names);
    }

    /**
     * C6: a folder's activity tab lists what was done in it, newest first, from the server's feed. Started directly:
     * opening a folder from My files fails on the bottom menu's item layout (menugroupitemlayout, see the report).
     */
    @Test
    public void folderFeedListsUploads() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        upload(folder.id, "q3.txt", "twelve bytes");

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        ItemFeedListFragment page = new ItemFeedListFragment();
        page.setArguments(ItemFeedListFragment.newArguments(folder, false));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.list);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertEquals(2, list.getAdapter().getItemCount());
        Feed newest = (Feed) ((ListDelegationAdapter<?>) list.getAdapter()).getItems().get(0);
        assertEquals(Feed.Action.upload.name(), newest.getAction());
        assertEquals("q3.txt", newest.getTargets().get(0).item.name);
    }

    /** C6: a folder's collaborators tab lists who works on it, from the server (started directly, as above). */
    @Test
    public void folderCollaboratorsTabListsOwner() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        FolderCollaberFragment page = new FolderCollaberFragment();
        Bundle args = new Bundle();
        args.putSerializable("ItemInfo", folder);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        List<String> names = new ArrayList<>();
        AppLauncher.waitFor(() -> {
            names.clear();
            for (Object item : ((ListDelegationAdapter<?>) page.recyclerView.getAdapter()).getItems()) {
                if (item instanceof Collaber) names.add(((Collaber) item).user.getName());
            }
            return !names.isEmpty();
        });

        assertEquals(Arrays.asList("Alice Admin"), names);
        assertEquals(1, page.getCollaberCount());
    }

    /** C5: the company's space, members tab, lists everyone in it and its sub-departments, each once. */
    @Test
    public void departmentMembersIncludeSubDepartments() throws Exception {
        tap("Cybezo Demo Ltd");
        DepartmentSpaceFragment space = find(DepartmentSpaceFragment.class);
        selectTab(space, main.getString(R.string.department_member));
        RecyclerView list = (RecyclerView) find(DepartmentSpaceMemberListFragment.class).getView().findViewById(R.id.list);
        List<String> members = new ArrayList<>();
        AppLauncher.waitFor(() -> {
            members.clear();
            for (Object item : ((ListDelegationAdapter<?>) list.getAdapter()).getItems()) {
                if (item instanceof Contact) members.add(((Contact) item).getName());
            }
            return !members.isEmpty();
        });

        Collections.sort(members);
        assertEquals(Arrays.asList("Alice Admin", "Bob Sales", "Carol Engineer", "Dave Mobile", "Erin Invited"), members);
    }

    /** C7: a folder opened from a share or review, without permission on its parent, lists its files (not a Files-tab page). */
    @Test
    public void browseFolderWithoutPermissionListsItsFiles() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        upload(folder.id, "q3.txt", "twelve bytes");

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        NoPermissionFolderFragment page = new NoPermissionFolderFragment();
        Bundle args = new Bundle();
        args.putSerializable("ItemInfo", folder);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        AppLauncher.waitFor(() -> {
            names.clear();
            for (Object item : page.getAdapter().getItems()) {
                if (item instanceof BaseItem) names.add(((BaseItem) item).name);
            }
            return !names.isEmpty();
        });

        assertEquals(Arrays.asList("q3.txt"), names);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** D3: renaming a file on the rename page renames it on the server and hands the renamed item back (menu: as C8). */
    @Test
    public void renameFileOnServer() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        FileItem file = new FileItem();
        file.id = upload(folder.id, "q3.txt", "twelve bytes");
        file.name = "q3.txt";

        Activity page = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), RenameFileActivity.class)
                .putExtra("ItemInfo", file));
        ((TextView) AppLauncher.find(page, "et_new_name")).setText("q4.txt");
        FileOpsJobsTest.clickText(page.getWindow().getDecorView(), page.getString(R.string.done));
        AppLauncher.waitFor(page::isFinishing);

        assertEquals("q4.txt", ((FileItem) shadowOf(page).getResultIntent().getSerializableExtra("ItemInfo")).name);
        assertEquals("q4.txt", NetEngine.request(FileFolderApi.getFileInfo(file.id)).execute().name);
    }

    private void tap(String text) {
        tap(main, text);
    }

    /** Taps the row showing the text on the main screen's Files tab, as a finger does, and lets the page it opens slide in. */
    public static void tap(Activity main, String text) {
        View view = findText(main.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + AppLauncher.texts(main));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle(main);
    }

    /** Taps the page's tab whose title starts with the text (a count may follow it). */
    private void selectTab(Fragment page, String title) {
        CustomTabLayout tabs = (CustomTabLayout) page.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().startsWith(title)) tabs.getTabAt(i).select();
        }
        settle(main);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the Files tab's page slide to its end, frame by frame (the page's results wait for it). */
    public static void settle(Activity main) {
        AppLauncher.idle(0);
        FragSlideContainerView stack = slideContainer(find(main, HomeFolderStackFragment.class).getView());
        for (int i = 0; i < 100 && !stack.isIdle(); i++) {
            AppLauncher.idle(16);
            stack.computeScroll();
        }
        AppLauncher.idle(100);
    }

    private static FragSlideContainerView slideContainer(View view) {
        if (view instanceof FragSlideContainerView) return (FragSlideContainerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FragSlideContainerView found = slideContainer(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private <T extends Fragment> T find(Class<T> type) {
        return find(main, type);
    }

    /** The screen's page (fragment) of the type, searched through the fragment tree. */
    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T found = find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A page host for the fragment tests. */
    public static class FeedHost extends BaseActivity {
        @Override
        public String getPageName() {
            return "FeedHost";
        }
    }

    /** Puts a file into the folder through the server's upload, as the transfer engine does. */
    private long upload(long folderId, String name, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        OkHttpClient http = new OkHttpClient();
        Request presign = new Request.Builder().url(server.getUrl() + "/api/v1/file/presign_upload")
                .header("Auth-Token", NetworkManager.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"folder_id\":" + folderId + ",\"file_size\":" + bytes.length + "}")).build();
        String uploadUrl;
        try (Response response = http.newCall(presign).execute()) {
            uploadUrl = JsonParser.parseString(response.body().string()).getAsJsonObject().get("upload_url").getAsString();
        }
        Request upload = new Request.Builder().url(uploadUrl).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()).build();
        try (Response response = http.newCall(upload).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return json.get("id").getAsLong();
        }
    }
}
