package com.cybezo.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.Bookmark_UserApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.scan.qrd.CaptureFragment;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts jobs and the QR scans, from the launcher, against the in-process stand-in server, signed in as alice (an administrator). */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so stars, renames and deletions don't carry over.
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the contacts home as a user does: the Me tab's Contacts row. */
    private static Activity openContacts(Activity main) throws Exception {
        openMe(main);
        AppLauncher.click(main, "lin_contacts");
        Activity home = AppLauncher.startNext();
        // The organisation's name in the list shows the home has loaded.
        AppLauncher.waitFor(() -> names(home).contains("Cybezo Demo Ltd"));
        AppLauncher.show(home, "contacts");
        return home;
    }

    /** The Me tab, once it shows who I am. */
    private static void openMe(Activity main) throws Exception {
        openTab(main, 3);
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Alice Admin"));
        AppLauncher.show(main, "me");
    }

    /** Searches the contacts from the contacts home's search row and taps the result showing {@code name}. */
    private static Activity searchAndOpen(Activity home, String query, String name) throws Exception {
        tapRow(home, home.getString(R.string.search_colleagues));
        Activity search = AppLauncher.startNext();
        ((EditText) find(search.getWindow().getDecorView(), EditText.class, null)).setText(query);
        // Waits until a result list shows the name, so the tap below finds a row.
        AppLauncher.waitFor(() -> find(search.getWindow().getDecorView(), RecyclerView.class, name) != null);
        AppLauncher.show(search, "contacts_search");
        tapRow(search, name);
        return AppLauncher.startNext();
    }

    /** The first shown view of the type (holding a text {@code text}, if given) under {@code view}. */
    private static View find(View view, Class<? extends View> type, String text) {
        // Hidden subtrees are skipped, so invisible copies of a text never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A null text matches the first visible view of the type.
        if (type.isInstance(view) && (text == null || holds(view, text))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares the shown CharSequence as text, whatever its spans.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the list row showing {@code text} (not a title above it). */
    private static void tapRow(Activity activity, String text) {
        row(activity.getWindow().getDecorView(), text).performClick();
        // Gives the click time to start its activity or update the list.
        AppLauncher.idle(500);
    }

    private static View row(View root, String text) {
        RecyclerView list = (RecyclerView) find(root, RecyclerView.class, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only a clickable child counts, so a header with the same text is passed over.
            if (holds(list.getChildAt(i), text) && list.getChildAt(i).hasOnClickListeners()) return list.getChildAt(i);
        }
        throw new AssertionError("No row \"" + text + "\"");
    }

    /** I find a colleague from the contacts home's search, open their detail and star them; starred again, they are unstarred. */
    @Test
    public void openAColleagueAndStarThem() throws Exception {
        Activity home = openContacts(AppLauncher.launchSignedIn(server));
        Activity detail = searchAndOpen(home, "Bob", "Bob Sales");
        AppLauncher.waitFor(() -> AppLauncher.find(detail, "contactMark").isShown());
        AppLauncher.show(detail, "contact_detail");
        AppLauncher.click(detail, "contactMark");
        AppLauncher.waitFor(() -> starred().size() == 1);
        // Bob Sales has id 2 on the server.
        assertEquals(2, starred().get(0).getId());
        AppLauncher.waitFor(() -> AppLauncher.texts(detail).contains(detail.getString(R.string.tagUnMark)));
        AppLauncher.click(detail, "contactMark");
        AppLauncher.waitFor(() -> starred().isEmpty());
        assertTrue(starred().isEmpty());
    }

    private static List<Contact> starred() {
        try {
            // Read straight from the server, not from the screen.
            return NetEngine.request(Bookmark_UserApi.getUserMarkedList()).execute().users;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The administrator opens a starred colleague who has not joined yet from the contacts home and deletes them. */
    @Test
    public void adminDeletesAUser() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        // Erin (id 5) is starred before the home opens, so she appears on it.
        NetEngine.request(Bookmark_UserApi.addUserBookmark(5)).execute();
        Activity home = openContacts(main);
        AppLauncher.waitFor(() -> names(home).contains("Erin Invited"));
        AppLauncher.show(home, "contacts");
        tapRow(home, "Erin Invited");
        Activity detail = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(detail, "lin_delete").isShown());
        AppLauncher.click(detail, "lin_delete");
        // The deletion must reach the server before the screen's notice is checked.
        AppLauncher.waitFor(() -> detailOf(5).user.is_deleted());
        AppLauncher.waitFor(() -> LoadingBuilder.isShown(((FragmentActivity) detail).getSupportFragmentManager()));
        AppLauncher.waitFor(() -> { // the "deleted" notice closes itself
            AppLauncher.idle(100);
            return detail.isFinishing();
        });
        // The detail screen returns the deleted contact to its caller.
        Contact deleted = (Contact) shadowOf(detail).getResultIntent().getSerializableExtra("deleted_contact");
        assertEquals(5, deleted.getId());
    }

    private static DataTypes.UserDetailBundle detailOf(long userId) {
        try {
            return NetEngine.request(UserApi.getUserDetail(userId, -1)).execute();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The contacts home's Invite creates an invite link; its QR code, as the invite page shows it, reads back as the link. */
    @Test
    public void inviteLinkQrCode() throws Exception {
        Activity home = openContacts(AppLauncher.launchSignedIn(server));
        ((TextView) find(home.getWindow().getDecorView(), TextView.class, home.getString(R.string.invite))).performClick();
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null); // once the invite link is back
        FragmentActivity invite = (FragmentActivity) AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(invite, "createAndSend") != null);
        AppLauncher.click(invite, "createAndSend");
        AppLauncher.waitFor(() -> AppLauncher.find(invite, "QR_image") != null && ((ViewGroup) AppLauncher.find(invite, "QR_image")).getChildCount() > 0);
        AppLauncher.show(invite, "invite_link");
        ViewGroup qrImage = (ViewGroup) AppLauncher.find(invite, "QR_image");
        String url = ((TextView) AppLauncher.find(invite, "invite_link")).getText().toString();
        // The link must point at this server's invite path.
        assertTrue(url, url.startsWith(server.getUrl() + "/invite/"));

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qrImage.getChildAt(0)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // RGBLuminanceSource takes packed ARGB ints, one per pixel, row by row.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText()); // the finder-pattern search misses ~3% of clean codes
    }

    /** The names of the people, groups and departments the screen's list shows. */
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) AppLauncher.find(activity, "list");
        // Only User items are collected; any other item in the list is ignored.
        if (list != null && list.getAdapter() instanceof ListDelegationAdapter) {
            for (Object item : ((ListDelegationAdapter<?>) list.getAdapter()).getItems()) {
                if (item instanceof User) {
                    names.add(((User) item).getName());
                }
            }
        }
        return names;
    }

    /** The contacts home, as the Me tab opens it, shows my organisation and my starred colleagues. */
    @Test
    public void contactsHomeShowsOrganisationAndStarred() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        NetEngine.request(Bookmark_UserApi.addUserBookmark(3)).execute();
        Activity home = openContacts(main);
        AppLauncher.waitFor(() -> names(home).contains("Carol Engineer"));
        AppLauncher.show(home, "contacts");
        // The organisation comes first, then the starred colleagues.
        assertEquals(Arrays.asList("Cybezo Demo Ltd", "Carol Engineer"), names(home));
    }

    /** From the contacts home I open my organisation, see its people and departments, and open a department's members. */
    @Test
    public void openADepartmentAndSeeItsMembers() throws Exception {
        Activity home = openContacts(AppLauncher.launchSignedIn(server));
        tapRow(home, "Cybezo Demo Ltd");
        Activity tree = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(tree).contains("Engineering"));
        AppLauncher.show(tree, "organisation");
        assertTrue(AppLauncher.texts(tree).toString(), AppLauncher.texts(tree).containsAll(Arrays.asList("Sales", "Alice Admin", "Bob Sales")));
        tapRow(tree, "Engineering");
        // Lets the department page replace the organisation list before its texts are read.
        BrowseJobsTest.settle(tree);
        AppLauncher.waitFor(() -> AppLauncher.texts(tree).contains("Carol Engineer"));
        AppLauncher.show(tree, "department_members");
        assertTrue(AppLauncher.texts(tree).contains("Mobile"));
        // Bob is in Sales, so he must not be among Engineering's members.
        assertFalse(AppLauncher.texts(tree).contains("Bob Sales"));
    }

    /** A folder's invite page as a user opens it: Files, Personal files, a new folder (its invite menu shows), Inside member. */
    private static Activity openInvitePage(Activity main) throws Exception {
        // The folder is created on the server first, so Personal files lists it when opened.
        NetEngine.request(FileFolderApi.createFolder(0, -1, "Team", null)).execute();
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("Team"));
        BrowseJobsTest.tap(main, "Team");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains(main.getString(R.string.invite_collabermember)));
        FolderCollaberFragment collabers = BrowseJobsTest.find(main, FolderCollaberFragment.class);
        AppLauncher.waitFor(() -> collabers.getViewModel().getCollaberListData().getData() != null); // the page's collaborators, as shown
        AppLauncher.show(main, "folder_collaborators");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.insidemember));
        AppLauncher.waitFor(() -> { // once the menu has slid away
            AppLauncher.idle(50);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return AppLauncher.startNext();
    }

    /** The member picker, as the page's add-member row opens it. */
    private static Activity openMemberPicker(Activity page) throws Exception {
        ((RecyclerView) find(AppLauncher.find(page, "lin_addMember"), RecyclerView.class, null)).getChildAt(0).performClick();
        Activity picker = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Bob Sales"));
        AppLauncher.show(picker, "member_picker");
        return picker;
    }

    /** Taps the picker's tab of that title. */
    private static void selectTab(Activity picker, String title) {
        TabLayout tabs = (TabLayout) AppLauncher.find(picker, "tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // There is no break, so if several tabs share the title, the last match stays
            // selected.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Runs posted work so the chosen tab's page attaches.
        AppLauncher.idle(0);
    }

    /** In the member picker (here for a folder's collaborators) alice ticks Bob, Carol in Engineering and the group Project Apollo; the invite page lists them. */
    @Test
    public void pickColleaguesAndAGroup() throws Exception {
        Activity invite = openInvitePage(AppLauncher.launchSignedIn(server));
        Activity picker = openMemberPicker(invite);
        tapRow(picker, "Bob Sales");
        BrowseJobsTest.tap(picker, "Engineering");
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Carol Engineer"));
        AppLauncher.show(picker, "member_picker_department");
        tapRow(picker, "Carol Engineer");
        // Back out of Engineering to the picker's top level before switching tabs.
        picker.onBackPressed();
        BrowseJobsTest.settle(picker);
        selectTab(picker, picker.getString(R.string.group));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Project Apollo"));
        AppLauncher.show(picker, "member_picker_groups");
        tapRow(picker, "Project Apollo");
        // The Done label carries the pick count: Bob, Carol and the group make 3.
        AppLauncher.clickText(picker, picker.getString(R.string.done) + "(3)");
        assertTrue(picker.isFinishing());

        // Robolectric does not deliver activity results, so the picker's result is handed to the
        // invite page by hand.
        shadowOf(invite).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.waitFor(() -> AppLauncher.texts(invite).contains("Project Apollo"));
        AppLauncher.show(invite, "invite_picked");
        assertTrue(AppLauncher.texts(invite).toString(), AppLauncher.texts(invite).containsAll(Arrays.asList("Bob Sales", "Carol Engineer", "Project Apollo")));

        // the strip's remove action lists the picked members; their search finds Carol only
        RecyclerView strip = (RecyclerView) find(AppLauncher.find(invite, "lin_addMember"), RecyclerView.class, null);
        // The last item has no view holder until it is scrolled into view and laid out.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        AppLauncher.idle(0);
        // The strip's last item is the remove action.
        strip.findViewHolderForAdapterPosition(strip.getAdapter().getItemCount() - 1).itemView.performClick();
        Activity selected = AppLauncher.startNext();
        tapRow(selected, selected.getString(R.string.search_members));
        ((EditText) find(selected.getWindow().getDecorView(), EditText.class, null)).setText("Car");
        View results = ((FragmentActivity) selected).getSupportFragmentManager().findFragmentByTag("colleague_selected_edit").getView();
        AppLauncher.waitFor(() -> find(results, RecyclerView.class, "Carol Engineer") != null);
        AppLauncher.show(selected, "picked_search");
        assertFalse(AppLauncher.texts(results).contains("Bob Sales"));
    }

    /** In the member picker's group tab alice searches groups by part of a name and ticks the group found. */
    @Test
    public void searchAGroupAndPickIt() throws Exception {
        Activity picker = openMemberPicker(openInvitePage(AppLauncher.launchSignedIn(server)));
        selectTab(picker, picker.getString(R.string.group));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Project Apollo"));
        tapRow(picker, picker.getString(R.string.search_groups));
        View search = ((FragmentActivity) picker).getSupportFragmentManager().findFragmentByTag("colleague_search").getView();
        ((EditText) find(search, EditText.class, null)).setText("apol");
        AppLauncher.waitFor(() -> find(search, RecyclerView.class, "Project Apollo") != null);
        AppLauncher.show(picker, "group_search");
        // The row is taken from the search fragment's view, not the picker's list behind it.
        row(search, "Project Apollo").performClick();
        AppLauncher.idle(500);
        picker.onBackPressed();
        AppLauncher.clickText(picker, picker.getString(R.string.done) + "(1)");
        assertTrue(picker.isFinishing());
    }

    /** A group's members are listed, as the member picker's group avatar opens the list. */
    @Test
    public void groupMembersListed() throws Exception {
        Activity picker = openMemberPicker(openInvitePage(AppLauncher.launchSignedIn(server)));
        selectTab(picker, picker.getString(R.string.group));
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Project Apollo"));
        // Tapping the avatar, not the row, opens the members instead of ticking the group.
        row(picker.getWindow().getDecorView(), "Project Apollo").findViewById(picker.getResources().getIdentifier("icon_area", "id", picker.getPackageName())).performClick(); // its avatar
        Activity members = AppLauncher.startNext();
        AppLauncher.waitFor(() -> names(members).contains("Carol Engineer"));
        AppLauncher.show(members, "group_members");
        assertTrue(names(members).toString(), names(members).containsAll(Arrays.asList("Alice Admin", "Bob Sales", "Carol Engineer")));
        // Dave is not in this group.
        assertFalse(names(members).contains("Dave Mobile"));

        // the list's search row opens the group member search
        tapRow(members, members.getString(R.string.search_group_members));
        Activity search = AppLauncher.startNext();
        ((EditText) find(search.getWindow().getDecorView(), EditText.class, null)).setText("car");
        AppLauncher.waitFor(() -> find(search.getWindow().getDecorView(), RecyclerView.class, "Carol Engineer") != null);
        AppLauncher.show(search, "group_member_search");
        assertFalse(AppLauncher.texts(search).contains("Bob Sales"));
    }

    /** On my profile, as the Me tab opens it, I rename myself. */
    @Test
    public void renameMyself() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        openMe(main);
        NetEngine.request(UserApi.renameUser("Alice Renamed")).execute(); // renamed elsewhere: the profile shows the server's account
        AppLauncher.click(main, "user_info_area");
        FragmentActivity profile = (FragmentActivity) AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.find(profile, "lin_name").isShown());
        AppLauncher.waitFor(() -> AppLauncher.texts(profile).contains("Alice Renamed"));
        AppLauncher.show(profile, "profile");
        AppLauncher.click(profile, "lin_name");
        // The profile page is the fragment in the view with id "page"; its name dialog is a child
        // of it.
        Fragment page = profile.getSupportFragmentManager().findFragmentById(profile.getResources().getIdentifier("page", "id", profile.getPackageName()));
        BaseDialog dialog = DialogBuilder.find(page.getChildFragmentManager(), "update_name");
        ((DialogContent.EditInput) dialog.getContentHolder()).getView().setText("Alice Smith");
        dialog.getDialog().findViewById(profile.getResources().getIdentifier("ok", "id", profile.getPackageName())).performClick();
        AppLauncher.waitFor(() -> "Alice Smith".equals(detailOf(1).user.getName()));
        assertEquals("Alice Smith", detailOf(1).user.getName());
    }

    /** Taps a tab of the main screen's tab bar (0 Files, 1 Frequently used, 2 Messages, 3 Me). */
    private static void openTab(Activity main, int index) {
        // The tab bar's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) AppLauncher.find(main, "main_tab_layout")).getChildAt(0);
        tabs.getChildAt(index).performClick();
        AppLauncher.idle(500);
    }

    /** Taps the Frequently-used tab's scan action and holds a QR code of {@code text} in the camera's preview. */
    private static FragmentActivity scan(Activity main, String text) throws Exception {
        openTab(main, 1);
        AppLauncher.click(main, "select"); // the scan icon
        // Granted before the scan screen starts, so it opens the camera at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // A camera mounted a quarter turn, as the coordinate mapping below assumes.
        cameraInfo.orientation = 90;
        ShadowCamera.addCameraInfo(0, cameraInfo);
        FragmentActivity scan = (FragmentActivity) AppLauncher.startNext();
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SurfaceView preview = (SurfaceView) AppLauncher.find(scan, "capture_preview_view");
        // Nothing creates the preview surface under Robolectric, so its callbacks are run by hand
        // to open the camera.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(preview.getHolder()));

        // preview frames with the code in the middle of the viewfinder, one each time the decoder asks; zxing misses a few
        // codes held upright, so the second frame shows it turned a quarter, as a hand turns the phone. The camera is
        // turned a quarter too: the screen's y runs along the frame's x, its x back along the frame's y
        AppLauncher.show(scan, "scan");
        Rect finder = capture.getScanViewer().getFramingRect();
        CameraManager cameraManager = capture.getCameraManager();
        // Used below as the frame's width and height, including the size of the NV21 buffer.
        int width = cameraManager.g().width;
        int height = cameraManager.g().height;
        // Screen height maps to frame x and screen width to frame y. It multiplies before dividing
        // so integer division doesn't lose the size. With a 600×600 finder, a 1080×1920 preview
        // and a 1920×1080 frame, side = min(600, 600) = 600.
        int side = Math.min(finder.height() * width / preview.getHeight(), finder.width() * height / preview.getWidth());
        // With the finder centred at y 960, left = 960 − 300 = 660.
        int left = finder.centerY() * width / preview.getHeight() - side / 2;
        // Frame y runs against screen x. With the finder centred at x 540, top = 1080 − 540 − 300
        // = 240.
        int top = height - finder.centerX() * height / preview.getWidth() - side / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // The device is read from CameraManager's private field so frames can be fed to its
        // shadow.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        Camera device = (Camera) camera.get(cameraManager);
        for (int turn = 0; turn < 2 && !scan.isFinishing(); turn++) {
            // NV21 is width×height luma bytes followed by half as many chroma bytes; 1920×1080
            // gives 3,110,400. Only the luma part is drawn on.
            byte[] nv21 = new byte[width * height * 3 / 2];
            // A light background (230), with dark modules (10) drawn below.
            Arrays.fill(nv21, (byte) 230);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // The second pass turns the code a quarter: frame pixel (x, y) takes the
                    // code's (y, side−1−x).
                    if (turn == 0 ? code.get(x, y) : code.get(y, side - 1 - x)) {
                        nv21[(top + y) * width + left + x] = 10;
                    }
                }
            }
            // The current callback is noted first; a new one appearing means the next frame was
            // asked for.
            Object asked = ReflectionHelpers.getField(shadowOf(device), "previewCallback");
            shadowOf(device).invokePreviewCallback(nv21);
            AppLauncher.waitFor(() -> scan.isFinishing() || asked != ReflectionHelpers.getField(shadowOf(device), "previewCallback"));
        }
        return scan;
    }

    /** A share link's QR code, scanned from the Frequently-used tab, opens the share. */
    @Test
    public void scanAShareLinkQrCode() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        scan(main, server.getUrl() + "/share/AbC123");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.cybezo.process.share.ReceiverShareInfoActivity", opened.getComponent().getClassName());
    }

    /** The web sign-in page's QR code, scanned from the Frequently-used tab, signs alice in on the web once she confirms. */
    @Test
    public void signInOnTheWebByScanningItsQrCode() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        // Redirects are not followed, so the confirm response's Location header can be read.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        // An empty POST starts a QR sign-in; the reply carries the url to scan and its code.
        JsonObject code = json(http, new Request.Builder().url(server.getUrl() + "/sso/api/qr_login").post(RequestBody.create(null, new byte[0])));
        scan(main, code.get("url").getAsString());

        // the confirmation page opens signed in, as the WebView loads it; alice confirms
        Activity page = AppLauncher.startNext();
        WebView web = (WebView) AppLauncher.find(page, "web_view");
        Request.Builder load = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        // Replays the page load with the headers the WebView was given, so the request is signed
        // in as alice.
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(load::header);
        // This load is what moves the sign-in to "scanned".
        http.newCall(load.build()).execute().close();
        String state = server.getUrl() + "/sso/api/qr_login/" + code.get("code").getAsString();
        assertEquals("scanned", json(http, new Request.Builder().url(state)).get("state").getAsString());
        try (Response confirm = http.newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).post(RequestBody.create(null, new byte[0])).build()).execute()) {
            // Handing the redirect to the WebViewClient is how the page learns the confirmation
            // went through and finishes.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, confirm.header("Location"));
        }
        AppLauncher.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // the web page's session is alice's
        String token = json(http, new Request.Builder().url(state)).get("auth_token").getAsString();
        JsonObject account = json(http, new Request.Builder().url(server.getUrl() + "/api/v1/user/account_info").header("Auth-Token", token));
        assertEquals("alice@example.com", account.get("email").getAsString());
    }

    private static JsonObject json(OkHttpClient http, Request.Builder request) throws Exception {
        try (Response response = http.newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
