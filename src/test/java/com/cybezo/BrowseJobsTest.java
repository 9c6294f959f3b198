package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.api.CollabApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.api.ShareLinkApi;
import com.cybezo.file.upload.UploadJobsTest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.file.space.DepartmentSpaceFragment;
import com.cybezo.file.space.DepartmentSpaceMemberListFragment;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.tablayout.CustomTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browse jobs against the in-process stand-in server, from the launcher signed in as alice
 * (AppLauncher.launchSignedIn) and the main screen's Files tab. Screens a Files-tab tap can't reach yet are started
 * directly after that sign-in (each says why).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * Twelve ASCII characters make 12 bytes, the size the properties page is checked for.
     */
    private static final byte[] TWELVE_BYTES = "twelve bytes".getBytes(StandardCharsets.UTF_8);
    private CybezoServer server;
    private Activity main;

    /**
     * Each test gets its own server, seeded afresh, and a fresh sign-in.
     */
    @Before
    public void launch() throws Exception {
        server = AppLauncher.startServer();
        main = AppLauncher.launchSignedIn(server);
    }

    @After
    public void stop() {
        // Cleared so the next test's launch starts signed out, whichever user this test switched
        // to.
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** A file's properties, from its item menu in My files, show its size and owner; its label page, the labels set on the web. */
    @Test
    public void itemPropertiesShowSizeAndOwner() throws Exception {
        // The label is set on the server before the app first lists the file.
        label(server, AppLauncher.upload(server, 0, "q3.txt", TWELVE_BYTES), "Budget");
        tap("Personal files");
        more(main, "q3.txt");
        tapMenu(main, main.getString(R.string.property));
        Activity page = AppLauncher.startNext();
        TextView owner = (TextView) AppLauncher.find(page, "tv_item_owner");
        // The owner arrives with the page's own request, so the test waits for it before reading.
        AppLauncher.waitFor(() -> owner.getText().length() > 0);
        AppLauncher.show(page, "property");

        assertEquals("Alice Admin", owner.getText().toString());
        // Compared with the app's own formatting of 12 bytes, not with a fixed string.
        assertEquals(SystemHelper.formatFileSize(12), ((TextView) AppLauncher.find(page, "tv_item_size")).getText().toString());
        more(main, "q3.txt");
        tapMenu(main, main.getString(R.string.label));
        Activity labels = AppLauncher.startNext();
        AppLauncher.show(labels, "labels");
        assertTrue(AppLauncher.texts(labels).toString(), AppLauncher.texts(labels).contains("Budget"));
    }

    /** The server's state, which it locks for each call. */
    static Object store(CybezoServer server) throws Exception {
        // Reads the server's private state by field name, so renaming it in the server breaks
        // these tests.
        Field store = CybezoServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(server);
    }

    /** Labels the item on the server, as the web's label editor does (the server keeps them in its state). */
    @SuppressWarnings("unchecked")
    static void label(CybezoServer server, long itemId, String name) throws Exception {
        Object store = store(server);
        Field items = store.getClass().getDeclaredField("items");
        items.setAccessible(true);
        // The map is keyed by item id; an id the server doesn't know gives null here, and the next
        // line throws.
        Object item = ((Map<Long, ?>) items.get(store)).get(itemId);
        Field tags = item.getClass().getDeclaredField("tags");
        tags.setAccessible(true);
        ((List<String>) tags.get(item)).add(name);
    }

    /** The Files tab's home lists the company department, with its sub-department count, and the user's spaces. */
    @Test
    public void fileHomeListsSpaces() throws Exception {
        AppLauncher.show(main, "files-home");
        List<String> texts = AppLauncher.texts(main);

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cybezo Demo Ltd", "Personal files", "Collab about me")));
        // Texts come depth-first, so the company's sub-department line is the second text after
        // its name: name at index 4, count at 6.
        String company = texts.get(texts.indexOf("Cybezo Demo Ltd") + 2);
        assertTrue(company, company.endsWith(main.getString(R.string.child_department_with_count, 2)));
    }

    /**
     * The personal space lists the folders and files at its root, from the server, each once, past its first page
     * of 50: opened again after more were added, it ends on the full list, which comes back just as its slide ends.
     */
    @Test
    public void personalSpaceListsRootItems() throws Exception {
        // "Reports" plus notes10.txt to notes63.txt is 55 names. They are already in sorted order,
        // since "R" sorts before "n" and all the numbers have two digits.
        List<String> all = new ArrayList<>(Arrays.asList("Reports"));
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        for (int i = 10; i < 64; i++) all.add("notes" + i + ".txt");
        // 49 files plus the folder make exactly one page of 50.
        for (String name : all.subList(1, 50)) AppLauncher.upload(server, 0, name, TWELVE_BYTES);
        tap("Personal files"); // one page of 50, which the app keeps
        AppLauncher.waitFor(() -> names(find(PersonalFolderFragment.class)).size() == 50);
        // Leaves the folder so that opening it again rereads the list.
        main.onBackPressed();
        settle(main);
        // Five more files, 55 in all, which needs a second page.
        for (String name : all.subList(50, 55)) AppLauncher.upload(server, 0, name, TWELVE_BYTES);

        Object store = store(server);
        // While the test holds the store, the server can't answer; the full list waits until the
        // wait below lets it go.
        synchronized (store) { // the server answers one call at a time: the full list waits while the test holds it
            View row = AppLauncher.withText(main.getWindow().getDecorView(), "Personal files");
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            find(PersonalFolderFragment.class).runOnUiThread(() -> { // the screen busy as the slide ends, before the kept list shows
                try {
                    Thread.sleep(300);
                    // wait is only legal with the monitor held. It lets the monitor go for up to 1
                    // s so the server can answer, then takes it back.
                    store.wait(1000); // the server lists all 55 meanwhile
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            settle(main);
        }
        AppLauncher.settle(1000);
        AppLauncher.show(main, "personal-files");

        List<String> names = names(find(PersonalFolderFragment.class));
        Collections.sort(names);
        // Equal lists mean each name shows once; a repeated item would make the sizes differ.
        assertEquals(all, names);
    }

    /** A folder's feeds, from its item menu in My files, list what was done in it, newest first, from the server. */
    @Test
    public void folderFeedListsUploads() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        AppLauncher.upload(server, folder.id, "q3.txt", TWELVE_BYTES);
        openFolderMenu("Reports", main.getString(R.string.see_feeds));

        RecyclerView list = (RecyclerView) find(ItemFeedListFragment.class).getView().findViewById(R.id.list);
        // The list is waited for at two entries; newest comes first, so index 0 is the upload.
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppLauncher.show(main, "folder-feed");

        assertEquals(2, list.getAdapter().getItemCount());
        Feed newest = (Feed) ((ListDelegationAdapter<?>) list.getAdapter()).getItems().get(0);
        assertEquals(Feed.Action.upload.name(), newest.getAction());
        assertEquals("q3.txt", newest.getTargets().get(0).item.name);
    }

    /** A file's activity, from its item menu in My files, opens on its own page with its upload, from the server. */
    @Test
    public void fileFeedOpensFromItemMenu() throws Exception {
        AppLauncher.upload(server, 0, "q3.txt", TWELVE_BYTES);
        tap("Personal files");
        more(main, "q3.txt");
        tapMenu(main, main.getString(R.string.see_feeds));
        Activity page = AppLauncher.startNext();
        RecyclerView list = (RecyclerView) AppLauncher.find(page, "list");
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 1);
        AppLauncher.show(page, "file-feed");

        Feed feed = (Feed) ((ListDelegationAdapter<?>) list.getAdapter()).getItems().get(0);
        assertEquals(Feed.Action.upload.name(), feed.getAction());
        assertEquals("q3.txt", feed.getTargets().get(0).item.name);
    }

    /** A folder's collaborators tab, from its item menu in My files, lists who works on it, from the server. */
    @Test
    public void folderCollaboratorsTabListsOwner() throws Exception {
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        openFolderMenu("Reports", main.getString(R.string.check_collaboration_members));

        FolderCollaberFragment page = find(FolderCollaberFragment.class);
        List<String> names = new ArrayList<>();
        AppLauncher.waitFor(() -> {
            // Refilled on each round, so a partly loaded list is never counted twice.
            names.clear();
            for (Object item : ((ListDelegationAdapter<?>) page.recyclerView.getAdapter()).getItems()) {
                if (item instanceof Collaber) names.add(((Collaber) item).user.getName());
            }
            return !names.isEmpty();
        });
        AppLauncher.show(main, "collaborators");

        assertEquals(Arrays.asList("Alice Admin"), names);
        assertEquals(1, page.getCollaberCount());
    }

    /** "Collab about me" lists the folders shared with colleagues; tapping one opens it with its files. */
    @Test
    public void collabFoldersListSharedFolders() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Apollo", null)).execute();
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Private", null)).execute();
        AppLauncher.upload(server, folder.id, "plan.txt", TWELVE_BYTES);
        NetEngine.request(CollabApi.inviteCollabs(folder.id, "2:editor", null, null)).execute();

        tap("Collab about me");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Apollo"));
        // The folder not shared with anyone must not appear.
        assertTrue(AppLauncher.texts(main).toString(), !AppLauncher.texts(main).contains("Private"));
        tap("Apollo");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("plan.txt"));
        AppLauncher.show(main, "collab-folder");

        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("plan.txt"));
    }

    /**
     * A long press starts multi-select in My files; two files and a folder picked and deleted from the select bar
     * leave the third file, and a long press on it starts a new selection.
     */
    @Test
    public void multiSelectDeletesPickedFiles() throws Exception {
        for (String name : Arrays.asList("alpha.txt", "beta.txt", "gamma.txt")) AppLauncher.upload(server, 0, name, TWELVE_BYTES);
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        tap("Personal files");
        PersonalFolderFragment page = find(PersonalFolderFragment.class);
        // Three files plus the folder make 4.
        AppLauncher.waitFor(() -> names(page).size() == 4);

        longPress("alpha.txt");
        AppLauncher.clickText(main, "beta.txt");
        AppLauncher.clickText(main, "Reports");
        AppLauncher.clickText(main, main.getString(R.string.delete));
        // clickText prefers the dialog in front, so this second tap lands on the confirmation, not
        // on the select bar.
        AppLauncher.clickText(main, main.getString(R.string.delete)); // the confirmation
        AppLauncher.waitFor(() -> names(page).size() == 1);
        AppLauncher.show(main, "deleted");
        assertEquals(Arrays.asList("gamma.txt"), names(page));
        // Deleting ends the selection, so the select bar's title is gone.
        assertTrue(AppLauncher.texts(main).toString(), !AppLauncher.texts(main).contains(main.getString(R.string.select_items)));

        longPress("gamma.txt");
        AppLauncher.show(main, "selecting");
        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains(main.getString(R.string.select_items)));
    }

    private void longPress(String text) {
        View row = AppLauncher.withText(main.getWindow().getDecorView(), text);
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        AppLauncher.idle(100); // the rows rebind with check boxes
    }

    /** The company's space, members tab, lists everyone in it and its sub-departments, each once. */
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
        AppLauncher.show(main, "members");

        Collections.sort(members);
        // Sorted so that list equality checks who is listed, and that each is listed once,
        // whatever the order.
        assertEquals(Arrays.asList("Alice Admin", "Bob Sales", "Carol Engineer", "Dave Mobile", "Erin Invited"), members);
    }

    /** A colleague's link to a folder, opened in the app, shows the link; "view" browses the folder without permission on it. */
    @Test
    public void folderLinkBrowsesFolderWithoutPermission() throws Exception {
        String alice = NetworkManager.getAuthToken();
        // Bob creates and shares the folder under his own token; alice's token is restored before
        // the app acts.
        NetworkManager.setAuthToken(UploadJobsTest.signIn("bob@example.com", "bob-pass"));
        ShareProcess share = new ShareProcess();
        share.share_link = new DataTypes.SharedLink();
        share.share_link.access = Access.open.getValue();
        share.share_link.item = NetEngine.request(FileFolderApi.createFolder(0, -1, "Bob's reports", null)).execute();
        AppLauncher.upload(server, share.share_link.item.id, "q3.txt", TWELVE_BYTES);
        String name = NetEngine.request(ShareLinkApi.createShareLink(share, null, null, false)).execute().process.share_link.unique_name;
        NetworkManager.setAuthToken(alice);

        AppLauncher.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cybezo.com/applink/share/" + name))
                .setClassName(main, "com.cybezo.router.RouterActivity"));
        // The router opens the link's page as its next activity.
        Activity link = AppLauncher.startNext();
        TextView folderName = (TextView) AppLauncher.find(link, "name");
        AppLauncher.waitFor(() -> "Bob's reports".contentEquals(folderName.getText()));
        AppLauncher.show(link, "folder-link");
        AppLauncher.click(link, "viewfile");
        Activity browser = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(browser).contains("q3.txt"));
        AppLauncher.show(browser, "folder-browser");

        assertTrue(AppLauncher.texts(browser).toString(), AppLauncher.texts(browser).contains("q3.txt"));
    }

    /** A partner enterprise's user shares a folder with alice; her Files tab lists the enterprise, which opens to the folder and its files. */
    @Test
    public void partnerEnterpriseOpensSharedFolder() throws Exception {
        String alice = NetworkManager.getAuthToken();
        NetworkManager.setAuthToken(UploadJobsTest.signIn("frank@northwind.example", "frank-pass"));
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Joint venture", null)).execute();
        AppLauncher.upload(server, folder.id, "terms.txt", TWELVE_BYTES);
        // The id of the first invited collaboration is the one alice accepts.
        long collab = NetEngine.request(CollabApi.inviteCollabs(folder.id, "1:editor", null, null)).execute().collab_users_info.get(0).collab_id;
        NetworkManager.setAuthToken(alice);
        NetEngine.request(MessageApi.acceptCollab(collab)).execute();
        AppLauncher.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(main, "com.cybezo.SplashPageActivity")); // she opens the app again: its Files tab reads the partners
        AppLauncher.idle(1000);
        // The relaunch leads to a new main screen, which the later taps use.
        main = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Northwind Traders"));

        tap("Northwind Traders");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Joint venture"));
        tap("Joint venture");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("terms.txt"));
        AppLauncher.show(main, "partner-folder");

        assertTrue(AppLauncher.texts(main).toString(), AppLauncher.texts(main).contains("terms.txt"));
    }

    /** My files' sort menu, "largest first", orders the files by size. */
    @Test
    public void sortMenuOrdersFilesBySize() throws Exception {
        AppLauncher.upload(server, 0, "alpha.txt", "a".getBytes(StandardCharsets.UTF_8));
        AppLauncher.upload(server, 0, "beta.txt", "bbb".getBytes(StandardCharsets.UTF_8));
        // Sizes 1, 3 and 2 bytes, so largest first is beta, gamma, alpha.
        AppLauncher.upload(server, 0, "gamma.txt", "gg".getBytes(StandardCharsets.UTF_8));
        tap("Personal files");
        PersonalFolderFragment page = find(PersonalFolderFragment.class);
        AppLauncher.waitFor(() -> names(page).size() == 3);

        page.getView().findViewById(R.id.search_menu).performClick();
        AppLauncher.idle(0);
        tapMenu(main, main.getString(R.string.file_sort_by_size_desc));
        AppLauncher.waitFor(() -> "beta.txt".equals(names(page).get(0)));
        AppLauncher.show(main, "sorted");

        assertEquals(Arrays.asList("beta.txt", "gamma.txt", "alpha.txt"), names(page));
    }

    private static List<String> names(PersonalFolderFragment page) {
        List<String> names = new ArrayList<>();
        for (Object item : page.getAdapter().getItems()) {
            // Only items are kept; other rows in the adapter are left out.
            if (item instanceof BaseItem) names.add(((BaseItem) item).name);
        }
        return names;
    }

    /** Opens My files and taps the action in the item menu of the row showing the name; lets the page it opens slide in. */
    private void openFolderMenu(String name, String action) throws InterruptedException {
        tap("Personal files");
        more(main, name);
        tapMenu(main, action);
        settle(main);
    }

    private void tap(String text) {
        tap(main, text);
    }

    /** Taps the row showing the text on the main screen's Files tab, as a finger does, and lets the page it opens slide in. */
    public static void tap(Activity main, String text) {
        View view = AppLauncher.withText(main.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + AppLauncher.texts(main));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle(main);
    }

    /** Taps the more button of the list row showing the text (once it shows): the item menu slides up from the bottom. */
    public static void more(Activity main, String rowText) throws InterruptedException {
        // Rows bind once the list's data comes back, so the row is waited for first.
        AppLauncher.waitFor(() -> AppLauncher.withText(main.getWindow().getDecorView(), rowText) != null);
        View row = AppLauncher.withText(main.getWindow().getDecorView(), rowText);
        if (row == null) throw new AssertionError("No \"" + rowText + "\" on screen: " + AppLauncher.texts(main));
        int more = main.getResources().getIdentifier("item_more", "id", main.getPackageName());
        while (row.findViewById(more) == null) row = (View) row.getParent();
        row.findViewById(more).performClick();
        AppLauncher.idle(0);
    }

    /** Taps the action in the item menu shown last, scrolling its list down to it as a finger would; the menu then closes and acts. */
    public static void tapMenu(Activity main, String action) {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The menu shown last is the content's last child; its last list, in depth-first order, is
        // the menu's list.
        RecyclerView menu = lastList(content.getChildAt(content.getChildCount() - 1));
        // Scrolls one position per frame until the action's row is bound, stopping after the last
        // item.
        for (int i = 0; AppLauncher.withText(menu, action) == null && i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            AppLauncher.idle(16);
        }
        View item = AppLauncher.withText(menu, action); // the menu's own row: the same text may stand behind it
        while (item != null && !item.hasOnClickListeners()) item = (View) item.getParent();
        // If the menu's list has no such row, the text is tapped wherever it shows on the screen
        // or its dialog.
        if (item != null) item.performClick(); else AppLauncher.clickText(main, action);
        // Gives the menu time to close and carry out the action.
        AppLauncher.idle(500);
    }

    private static RecyclerView lastList(View view) {
        RecyclerView found = view instanceof RecyclerView ? (RecyclerView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView inner = lastList(((ViewGroup) view).getChildAt(i));
            if (inner != null) found = inner;
        }
        return found;
    }

    /** Taps the page's tab whose title starts with the text (a count may follow it). */
    private void selectTab(Fragment page, String title) {
        CustomTabLayout tabs = (CustomTabLayout) page.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // startsWith matches a title followed by a count; every matching tab is selected.
            if (tabs.getTabAt(i).getText().toString().startsWith(title)) tabs.getTabAt(i).select();
        }
        settle(main);
    }

    /** Runs the page slide of the Files tab (else of the screen, if it has one) to its end, frame by frame (the page's results wait for it). */
    public static void settle(Activity activity) {
        AppLauncher.idle(0);
        HomeFolderStackFragment files = find(activity, HomeFolderStackFragment.class);
        FragSlideContainerView stack = AppLauncher.find(files != null ? files.getView() : activity.getWindow().getDecorView(), FragSlideContainerView.class);
        // At most 100 frames of 16 ms, 1.6 s of looper time. computeScroll moves the slide on,
        // since no real frames drive it.
        for (int i = 0; stack != null && i < 100 && !stack.isIdle(); i++) {
            AppLauncher.idle(16);
            stack.computeScroll();
        }
        AppLauncher.idle(100);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return find(main, type);
    }

    /** The screen's page (fragment) of the type, searched through the fragment tree. */
    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        // Depth-first through child fragment managers; the first fragment of the type wins.
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T found = find(fragment.getChildFragmentManager().getFragments(), type);
            if (found != null) return found;
        }
        return null;
    }
}
