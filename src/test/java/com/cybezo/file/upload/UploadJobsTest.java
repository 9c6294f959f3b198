package com.cybezo.file.upload;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import com.cybezo.api.UserApi;
import com.cybezo.contacts.detail.MyUserInfoFragment;
import java.io.OutputStream;
import java.util.Arrays;
import com.cybezo.AppLauncher;
import com.cybezo.CollabJobsTest;
import com.cybezo.BrowseJobsTest;
import android.content.Intent;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.opencv.OpenCvTracker;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import java.util.Collections;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.cybezo.file.R;
import android.view.View;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.ext.utils.SystemHelper;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import com.cybezo.api.AuthApi;
import com.cybezo.api.BookmarkApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.NetConfig;
import com.cybezo.file.folderselect.file.FileSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelectActivity;
import com.cybezo.file.preview.exportfile.FileDownloadManager;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.offline.SimpleOfflineListener;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.conceal.ConcealUtils;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.CoreDataManager;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.monitor.NetworkMonitor;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.StorageProvider$Config;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload, new version, transfer list, avatar, download of the original, offline copy and document
 * scan against the stand-in server, alice signed in from the launcher. The transfer list is opened from the Me
 * tab; the others queue their work through UploadHelper, FileDownloadManager and OfflineHelper as their screens do,
 * since the Files tab's folder pages don't show their action icons and item menus to a test yet (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CybezoServer server;

    private Activity main;

    @Before
    public void launch() throws Exception {
        server = AppLauncher.startServer();
        main = AppLauncher.launchSignedIn(server);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 16, 1 << 16); // the phone's free space
    }

    /** Signs in as the SSO page and WebPageLoadActivity do, and returns the token. */
    public static String signIn(String login, String password) throws Exception {
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        Request form = new Request.Builder().url(ServiceConfig.getSsoLoginUrl()).post(new FormBody.Builder()
                .add("login", login).add("password", password).build()).build();
        String loginInfo;
        try (Response response = http.newCall(form).execute()) {
            loginInfo = Uri.parse(response.header("Location")).getQueryParameter("loginInfo");
        }
        DataTypes.AutoLoginResponse info = JSON.parseObject(loginInfo, DataTypes.AutoLoginResponse.class);
        return NetEngine.request(AuthApi.openApiLogin(NetworkManager.apiKey, info.authKey, info.clientId)).execute().auth_token;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The Files home's Upload file -> the file picker -> Next -> Select other location (the folder picker):
     * Personal files -> Select -> Upload: the file is uploaded there and listed with its size; its row's swipe
     * button Add to frequently used makes it a frequently used item.
     */
    @Test
    public void uploadedFileIsListedWithItsSize() throws Exception {
        phoneFile("report.txt", "quarterly numbers");
        AppLauncher.click(main, "upload_file");
        Activity upload = AppLauncher.start(shadowOf(main).getNextStartedActivityForResult().intent);
        pick(upload, "report.txt", R.string.next);
        Activity target = AppLauncher.start(shadowOf(upload).getNextStartedActivityForResult().intent);
        AppLauncher.clickText(target, target.getString(R.string.select_other_location));
        ShadowActivity.IntentForResult request = shadowOf(target).getNextStartedActivityForResult();
        ActivityController<FolderSelectActivity> folders = Robolectric.buildActivity(FolderSelectActivity.class, request.intent).setup();
        AppLauncher.waitFor(() -> AppLauncher.texts(folders.get()).contains("Cybezo Demo Ltd"));
        BrowseJobsTest.tap(folders.get(), "Cybezo Demo Ltd"); // the title: the space menu
        BrowseJobsTest.tap(folders.get(), "Personal files");
        AppLauncher.show(folders.get(), "folder_picker");
        AppLauncher.click(folders.get(), "operator_select");
        shadowOf(target).receiveResult(request.intent, shadowOf(folders.get()).getResultCode(), shadowOf(folders.get()).getResultIntent());
        folders.pause().stop().destroy(); // the system closes the finished picker
        AppLauncher.show(target, "upload_target");
        AppLauncher.click(target, "btn_upload");
        AppLauncher.start(shadowOf(target).getNextStartedActivityForResult().intent); // uploads into the chosen folder
        String size = SystemHelper.formatFileSize("quarterly numbers".length());
        AppLauncher.waitFor(UploadHelper.instance::isEmpty);
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).stream().anyMatch(t -> t.contains(size)));
        AppLauncher.show(main, "personal_files");
        assertTrue(AppLauncher.texts(main).contains("report.txt"));
        assertTrue(AppLauncher.texts(main).stream().anyMatch(t -> t.contains(size)));

        View row = AppLauncher.withText(main.getWindow().getDecorView(), "report.txt"); // its row's swipe menu
        while (row.findViewById(R.id.swipe_button_layout) == null) row = (View) row.getParent();
        CollabJobsTest.swipeLeft(row);
        AppLauncher.clickText(main, main.getString(R.string.set_as_common_use));
        CollabJobsTest.settleScroll(row);
        AppLauncher.waitFor(() -> NetEngine.request(BookmarkApi.getBookmarkList(100)).execute().frequent_used_items.size() == 1);
    }

    /**
     * The Files home's Upload file -> the file picker -> Next -> Update new version -> Select other file (the cloud
     * picker: the space menu -> Personal files -> the file) -> Upload: the picked phone file becomes the file's second version.
     */
    @Test
    public void newVersionReplacesTheContent() throws Exception {
        FileItem first = upload("plan.txt", "draft", 0);
        phoneFile("plan-final.txt", "final plan");
        AppLauncher.click(main, "upload_file");
        Activity upload = AppLauncher.start(shadowOf(main).getNextStartedActivityForResult().intent);
        pick(upload, "plan-final.txt", R.string.next);
        Activity target = AppLauncher.start(shadowOf(upload).getNextStartedActivityForResult().intent);
        View tab = AppLauncher.withText(target.getWindow().getDecorView(), target.getString(R.string.update_new_version));
        while (!tab.isClickable()) tab = (View) tab.getParent(); // the tab takes the tap, with no click listener
        tab.performClick();
        AppLauncher.waitFor(() -> AppLauncher.find(target, "selectOtherFile") != null);
        AppLauncher.click(target, "selectOtherFile");
        ShadowActivity.IntentForResult request = shadowOf(target).getNextStartedActivityForResult();
        ActivityController<FileSelectActivity> cloud = Robolectric.buildActivity(FileSelectActivity.class, request.intent).setup();
        AppLauncher.waitFor(() -> AppLauncher.texts(cloud.get()).contains("Cybezo Demo Ltd"));
        BrowseJobsTest.tap(cloud.get(), "Cybezo Demo Ltd"); // the title: the space menu
        BrowseJobsTest.tap(cloud.get(), "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(cloud.get()).contains("plan.txt"));
        AppLauncher.show(cloud.get(), "file_picker_cloud");
        BrowseJobsTest.tap(cloud.get(), "plan.txt");
        shadowOf(target).receiveResult(request.intent, shadowOf(cloud.get()).getResultCode(), shadowOf(cloud.get()).getResultIntent());
        cloud.pause().stop().destroy(); // the system closes the finished picker
        AppLauncher.show(target, "upload_new_version");
        CompletableFuture<FileItem> done = listen();
        AppLauncher.click(target, "btn_upload");
        AppLauncher.start(shadowOf(target).getNextStartedActivityForResult().intent); // uploads it as the file's new version

        assertEquals(first.id, await(done).id);
        assertEquals(2, NetEngine.request(FileFolderApi.getFileVersions(first.id)).execute().file_versions.size());
        assertEquals("final plan".length(), NetEngine.request(FileFolderApi.getFileInfo(first.id)).execute().size);
    }

    /** A file's item menu -> Download original file: the download page saves the server's bytes to the phone. */
    @Test
    public void downloadedOriginalHasTheUploadedBytes() throws Exception {
        upload("photo.bin", "\u0001\u0002 bytes of a photo", 0);
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("photo.bin"));
        BrowseJobsTest.more(main, "photo.bin");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.downloaded_origin_file));
        Activity download = AppLauncher.startNext();
        AppLauncher.waitFor(download::isFinishing);

        assertArrayEquals("\u0001\u0002 bytes of a photo".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(CybezoFileCache.getCybezoDownloadPath(), "photo.bin").toPath()));
    }

    /** An upload is paused and resumed in the transfer list opened from the Me tab. */
    @Test
    public void uploadIsPausedAndResumedFromTheTransferList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = write("movie.bin", new byte[64 << 20]);
        AppLauncher.openTab(main, "Me");
        AppLauncher.show(main, "me");
        AppLauncher.click(main, "lin_transport");
        Activity activity = AppLauncher.start(shadowOf(main).getNextStartedActivityForResult().intent);
        CompletableFuture<FileItem> done = listen();
        UploadHelper.instance.enqueueUpload(0, file.getPath(), 0, "movie.bin");
        RecyclerView list = activity.findViewById(R.id.list);
        // the row shows from the main thread's first tasks, before it applies the upload's results (a warm run sends
        // the 64 MB in tens of milliseconds): the tap comes first, as the user's on a phone
        while (uploadRow(list) == null) shadowOf(Looper.getMainLooper()).runOneTask();
        uploadRow(list).findViewById(R.id.fl_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UploadState.paused, UploadHelper.instance.getAllRecords().get(0).getState());
        assertEquals(app.getString(R.string.has_paused), ((TextView) uploadRow(list).findViewById(R.id.tv_state)).getText().toString());
        AppLauncher.show(activity, "transfers");

        uploadRow(list).findViewById(R.id.fl_state).performClick();
        assertEquals(64 << 20, await(done).size);
    }

    /** An upload the lost network stopped goes on when the network comes back. */
    @Test
    public void uploadGoesOnWhenTheNetworkComesBack() throws Exception {
        UploadHelper.instance.enqueueUpload(0, write("notes.bin", new byte[1 << 20]).getPath(), 0, "notes.bin");
        UploadHelper.instance.enqueueUpload(0, write("slides.bin", new byte[1 << 10]).getPath(), 0, "slides.bin"); // waits its turn
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkMonitor.INSTANCE.updateNetType(main, true); // as the app's connectivity receiver does
        shadowOf(connectivity).setActiveNetworkInfo(network);
        NetworkMonitor.INSTANCE.updateNetType(main, true);
        AppLauncher.waitFor(UploadHelper.instance::isEmpty);
    }

    /** A file's item menu -> Make available offline: the offline copy reads back with the server stopped. */
    @Test
    public void offlineCopyOpensWithTheServerStopped() throws Exception {
        upload("manual.pdf", "%PDF-1.4 manual", 0);
        CompletableFuture<NewOfflineRecord> done = new CompletableFuture<>();
        OfflineHelper.instance.addListener("test", new SimpleOfflineListener() {
            @Override
            public void onRecordCompleted(NewOfflineRecord record) {
                done.complete(record);
            }

            @Override
            public void onRecordFailed(NewOfflineRecord record, Exception e) {
                done.completeExceptionally(e);
            }
        });
        BrowseJobsTest.tap(main, "Personal files");
        AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("manual.pdf"));
        BrowseJobsTest.more(main, "manual.pdf");
        BrowseJobsTest.tapMenu(main, main.getString(R.string.downloaded_files_tolocal));
        AppLauncher.waitFor(done::isDone);
        NewOfflineRecord record = done.get(1, TimeUnit.SECONDS);
        server.stop();
        assertArrayEquals("%PDF-1.4 manual".getBytes(StandardCharsets.UTF_8), ConcealUtils.decryptingFileToByte(
                OfflineUtils.getCachePath(record.fileItem, record.kind), record.fileItem.getFile_version_key()));
    }

    /** A photographed page (a dark quadrilateral on a light desk) is found, cropped, made a PDF on Complete and uploaded. */
    @Test
    public void scannedPageIsUploadedIntoTheFolder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanUploadActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(new FolderItem()));
        ScanUploadActivity scan = Robolectric.buildActivity(ScanUploadActivity.class, intent).setup().get();
        File photo = new File(folder.newFolder(), "IMG_1.jpg");
        Mat image = new Mat(600, 800, CvType.CV_8UC3, new Scalar(200, 200, 200));
        Imgproc.fillPoly(image, Collections.singletonList(new MatOfPoint(new Point(215, 131), new Point(641, 183),
                new Point(574, 445), new Point(188, 429))), new Scalar(40, 40, 40));
        Imgcodecs.imwrite(photo.getPath(), image);
        ScanInfo page = new ScanInfo(photo.getPath(), new OpenCvTracker(scan).detectPoints(image), 0, 800, 600);
        scan.getScanDataManager().addScanInfo(page);
        scan.getScanDataManager().showEditPage(page);
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.show(scan, "scan_edit");

        CompletableFuture<FileItem> done = listen();
        scan.findViewById(R.id.complete).performClick();
        FileItem uploaded = await(done);
        BaseItem listed = null;
        for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFileList(0, "", 1, 50)).execute().getItems()) {
            if (item.id == uploaded.id) listed = item;
        }
        assertEquals(uploaded.size, listed.size);
        assertTrue(listed.name.endsWith(".pdf"));
        // ScanUploadPresenter deletes the generated PDF once it is uploaded
        assertFalse(UploadHelper.instance.getAllRecords().stream().anyMatch(r -> r.fileItem != null && r.fileItem.id == uploaded.id && new File(r.fileSavePath).exists()));
    }

    /**
     * The Me tab -> my profile -> Profile picture -> Photo: the picture picker lists the phone's photo; tapping it and
     * Done uploads it as my avatar: the server serves it, the profile holds its key and its head shows the picture.
     */
    @Test
    public void avatarIsUploadedFromAPhoto() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "me.png");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri photo = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); // the camera saves a photo
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (OutputStream out = resolver.openOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        values.clear();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        resolver.update(photo, values, null, null); // the media scanner files it as an image
        AppLauncher.openTab(main, "Me");
        AppLauncher.show(main, "me");
        AppLauncher.click(main, "user_info_area");
        FragmentActivity profile = (FragmentActivity) AppLauncher.startNext();
        AppLauncher.show(profile, "profile");
        AppLauncher.click(profile, "lin_photo");
        BrowseJobsTest.tapMenu(profile, profile.getString(R.string.photo));
        Activity picker = AppLauncher.startNext();
        GridView grid = AppLauncher.find(picker.getWindow().getDecorView(), GridView.class);
        AppLauncher.waitFor(() -> grid.getAdapter().getCount() == 1);
        AppLauncher.show(picker, "picture_picker");
        grid.getChildAt(0).performClick();
        AppLauncher.clickText(picker, picker.getString(R.string.done));
        shadowOf(profile).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        MyUserInfoFragment page = (MyUserInfoFragment) profile.getSupportFragmentManager().findFragmentById(R.id.page);
        AppLauncher.waitFor(() -> page.getUserInfo().getProfile_pic_key() != null);
        View head = AppLauncher.find(profile, "icon_area");
        Bitmap drawn = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
        AppLauncher.waitFor(() -> { // the red photo from the server, not the letter on green
            head.draw(new Canvas(drawn));
            int middle = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 60;
        });
        AppLauncher.show(profile, "profile");

        assertEquals(NetEngine.request(UserApi.getAccountInfo()).execute().getProfile_pic_key(), page.getUserInfo().getProfile_pic_key());
        Request served = new Request.Builder().url(ServiceConfig.getVersionedApiUrl(1) + "/user/profile_pic/1")
                .header("Auth-Token", NetworkManager.getAuthToken()).build();
        try (Response response = new OkHttpClient().newCall(served).execute()) {
            assertArrayEquals(Files.readAllBytes(new File(CybezoFileCache.getViewerCacheDir(), "photo_profile.jpg").toPath()), response.body().bytes());
        }
    }

    /** A file on the phone's storage, where the file picker opens. */
    private static void phoneFile(String name, String content) throws Exception {
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Picks the file in the file picker the page started for a result, taps its confirm text and hands the result back. */
    private static void pick(Activity page, String name, int confirm) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        Activity picker = AppLauncher.start(request.intent);
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains(name));
        AppLauncher.show(picker, "file_picker");
        AppLauncher.clickText(picker, name);
        AppLauncher.clickText(picker, picker.getString(confirm));
        shadowOf(page).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.idle(0);
    }

    /** The transfer list's row of the upload, once it is laid out. */
    private static View uploadRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.fl_state) != null) return list.getChildAt(i);
        }
        return null;
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(folder.newFolder(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    private CompletableFuture<FileItem> listen() {
        CompletableFuture<FileItem> done = new CompletableFuture<>();
        UploadHelper.instance.addListener("test", new SimpleUploadListener() {
            @Override
            public void onUploadSucceed(NewUploadRecord record) {
                done.complete(record.fileItem);
            }

            @Override
            public void onUploadFailed(NewUploadRecord record, Exception e) {
                done.completeExceptionally(e);
            }
        });
        return done;
    }

    private static FileItem await(CompletableFuture<FileItem> done) throws Exception {
        AppLauncher.waitFor(done::isDone);
        return done.get(1, TimeUnit.SECONDS);
    }

    private FileItem upload(String name, String content, long targetFileId) throws Exception {
        File file = write(name, content.getBytes(StandardCharsets.UTF_8));
        CompletableFuture<FileItem> done = listen();
        UploadHelper.instance.enqueueUpload(0, file.getPath(), targetFileId, name);
        return await(done);
    }
}
