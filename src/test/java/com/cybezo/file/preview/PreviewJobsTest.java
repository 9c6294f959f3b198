package com.cybezo.file.preview;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.CommentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.file.R;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CybezoServer;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview jobs against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PreviewJobsTest {
    private CybezoServer server;

    @Before
    public void start() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void stop() {
        // The token is cleared before stopping the server, so the next test does not start with
        // this test's session.
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** An uploaded PNG opens in the preview and its image is shown; a tap on it hides the toolbars. */
    @Test
    public void opensAnUploadedPng() throws Exception {
        // A new 40 x 30 image is all black. Its size is checked below against the preview's source
        // size.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Previewable previewable = openFromPersonalFiles(server, "dark.png", png.toByteArray());
        assertTrue(previewable instanceof ImageDecoderFragment);
        SubsamplingScaleImageView imageView = AppLauncher.find(((Fragment) previewable).getView(), SubsamplingScaleImageView.class);
        // The source size is known before the view is drawn. Being ready needs the drawn view to
        // load its tiles.
        AppLauncher.waitFor(() -> imageView.getSWidth() > 0);
        AppLauncher.show(((Fragment) previewable).getActivity(), "png"); // the drawn view loads its tiles
        AppLauncher.waitFor(imageView::isReady);
        assertEquals(40, imageView.getSWidth());
        assertEquals(30, imageView.getSHeight());
        AppLauncher.tap(imageView); // a tap on the page hides the toolbars
        assertTrue(((PreviewBrowserActivity) ((Fragment) previewable).getActivity()).isChromeHidden());
    }

    /** A picture's preview menu saves it into the phone's gallery. */
    @Test
    public void savesAPictureToTheGallery() throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        PreviewBrowserActivity preview = (PreviewBrowserActivity) ((Fragment) openFromPersonalFiles(server, "photo.jpg", jpg.toByteArray())).getActivity();
        AppLauncher.click(preview, "more");
        BrowseJobsTest.tapMenu(preview, preview.getString(R.string.save_to_photo));
        Activity save = AppLauncher.startNext();
        save.onWindowFocusChanged(true); // as the system tells the screen once it shows
        AppLauncher.idle(300);
        File saved = new File(CybezoFileCache.getCybezoPhotoDir(), "photo.jpg");
        // Waits for the saved file to reach the uploaded length, then checks it byte for byte.
        AppLauncher.waitFor(() -> saved.length() == jpg.size());
        assertArrayEquals(jpg.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    /** An uploaded HTML page opens in the web preview, which loads the server's page with the session's token. */
    @Test
    public void opensAnUploadedHtmlPage() throws Exception {
        String html = "<html><body><h1>Plan</h1></body></html>";
        Previewable previewable = openFromPersonalFiles(server, "plan.html", html.getBytes("UTF-8"));
        assertTrue(previewable instanceof WebPreviewFragment);
        WebView web = AppLauncher.find(((Fragment) previewable).getView(), WebView.class);
        Request.Builder page = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        // Every extra header the WebView loaded with is copied, so this request carries the
        // session token just as the page load did.
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::header);
        try (Response response = new OkHttpClient().newCall(page.build()).execute()) {
            assertEquals(html, response.body().string());
        }
    }

    /** An office file, which the stand-in converts to no preview, shows that its preview failed and a Download original file button. */
    @Test
    public void showsWhyAnOfficeFileHasNoPreview() throws Exception {
        BrowseJobsTest.tap(personalFilesWith(server, "report.docx", "r".getBytes("UTF-8")), "report.docx");
        Activity preview = AppLauncher.startNext();
        // The download button shows up with the failure screen, so waiting for it makes sure that
        // screen is drawn before the text is checked.
        AppLauncher.waitFor(() -> AppLauncher.texts(preview).contains(preview.getString(R.string.downloaded_origin_file)));
        AppLauncher.show(preview, "no-preview");
        assertTrue(AppLauncher.texts(preview).contains(preview.getString(R.string.preview_fail)));
    }

    /**
     * The preview's More menu makes the page available offline; after a second upload of it, the menu's Update
     * brings the new version into its offline copy.
     */
    @Test
    public void updatesToTheNewerVersionFromThePreviewMenu() throws Exception {
        MessageToast.initHandler(); // CybezoApplication.onCreate does it on the first test's Application only
        Fragment first = (Fragment) openFromPersonalFiles(server, "plan.html", "<p>v1</p>".getBytes("UTF-8"));
        PreviewBrowserActivity preview = (PreviewBrowserActivity) first.getActivity();
        // The id is kept so the server and the offline store can be asked about the same file
        // after the update.
        long id = preview.getCurrentFileItem().id;
        AppLauncher.click(preview, "more");
        BrowseJobsTest.tapMenu(preview, preview.getString(R.string.downloaded_files_tolocal));
        AppLauncher.waitFor(() -> ShadowToast.getLatestToast() != null
                && AppLauncher.texts(ShadowToast.getLatestToast().getView()).contains(preview.getString(R.string.offline_success)));

        AppLauncher.upload(server, 0, "plan.html", "<p>v2</p>".getBytes("UTF-8"));
        // The new key is read from the server before Update is tapped. Both waits below compare
        // against it.
        String newKey = NetEngine.request(FileFolderApi.getFileInfo(id)).execute().getFile_version_key();
        AppLauncher.click(preview, "more");
        BrowseJobsTest.tapMenu(preview, preview.getString(R.string.update));
        AppLauncher.waitFor(() -> newKey.equals(NewOfflineItemService.instance().queryByFileId(id).file_version_key));
        // the preview then reloads its page with the new version
        AppLauncher.waitFor(() -> newKey.equals(preview.findPageFragment(preview.getCurrentFileItem()).getFileItem().getFile_version_key()));
        assertEquals(newKey, preview.getCurrentFileItem().getFile_version_key());
    }

    /** The preview toolbar's Comment opens the file's comments; More -> Download original file saves it to the phone. */
    @Test
    public void commentAndDownloadFromThePreviewToolbar() throws Exception {
        byte[] bytes = "<p>notes</p>".getBytes("UTF-8");
        PreviewBrowserActivity preview = (PreviewBrowserActivity) ((Fragment) openFromPersonalFiles(server, "notes.html", bytes)).getActivity();
        // The comment is created through the API, so the comments screen only has to show it.
        NetEngine.request(CommentApi.createComment(preview.getCurrentFileItem().id, "Looks good", null, 0)).execute();
        AppLauncher.click(preview, "comment");
        Activity comments = AppLauncher.startNext();
        AppLauncher.waitFor(() -> AppLauncher.texts(comments).contains("Looks good"));
        assertTrue(AppLauncher.texts(comments).contains("Looks good"));
        // Closing the comments screen puts the preview back on top for the More menu.
        comments.finish();

        // 65536 blocks in total, all free and all available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 16, 1 << 16); // the phone's free space
        AppLauncher.click(preview, "more");
        BrowseJobsTest.tapMenu(preview, preview.getString(R.string.downloaded_origin_file));
        Activity download = AppLauncher.startNext();
        AppLauncher.waitFor(download::isFinishing);
        assertArrayEquals(bytes, Files.readAllBytes(new File(CybezoFileCache.getCybezoDownloadPath(), "notes.html").toPath()));
    }

    /**
     * An uploaded zip opens as the list of its top entries; an entry's more menu unzips it, a folder in it opens
     * with its own entries and unzips, and the preview's Unzip all unzips the whole archive, each into the folder picked.
     */
    @Test
    public void browsesAnUploadedZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The top level is two entries, docs and readme.txt, which the list count below waits
            // for. Each entry's content is its own name.
            for (String name : new String[]{"docs/a.txt", "docs/b.txt", "readme.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
            }
        }
        Fragment preview = (Fragment) openFromPersonalFiles(server, "archive.zip", bytes.toByteArray());
        RecyclerView list = AppLauncher.find(preview.getView(), RecyclerView.class);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Activity zip = preview.getActivity();
        AppLauncher.show(zip, "zip");
        assertTrue(AppLauncher.texts(list).containsAll(Arrays.asList("docs", "readme.txt")));
        assertTrue(((ImageView) AppLauncher.find(zip, "item_more")).getDrawable() != null); // an entry's more button draws

        BrowseJobsTest.more(zip, "readme.txt");
        BrowseJobsTest.tapMenu(zip, zip.getString(R.string.unzip));
        unzipHere("readme.txt");

        // Position 0 is taken to be the docs folder. The next screen listing a.txt and b.txt
        // confirms it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity folder = AppLauncher.startNext();
        RecyclerView children = AppLauncher.find(folder.getWindow().getDecorView(), RecyclerView.class);
        AppLauncher.waitFor(() -> children.getAdapter().getItemCount() == 2);
        AppLauncher.show(folder, "zip-folder");
        assertTrue(AppLauncher.texts(children).containsAll(Arrays.asList("a.txt", "b.txt")));
        AppLauncher.click(folder, "unzip");
        unzipHere("docs");

        // Unzip all writes docs and readme.txt again. Both names are already at the root, so they
        // arrive as "docs (1)" and "readme (1).txt".
        AppLauncher.clickText(zip, zip.getString(R.string.unzip_all));
        unzipHere("docs (1)");
        assertTrue(rootNames().contains("readme (1).txt"));
    }

    /** On the folder picker the unzipping opened (at the zip's folder), taps Unzip; the name then shows there. */
    static void unzipHere(String name) throws Exception {
        Activity unzip = AppLauncher.startNext();
        TextView confirm = (TextView) AppLauncher.find(unzip, "operator_unzip");
        // Clicks only after the Unzip button's text has turned black.
        AppLauncher.waitFor(() -> confirm.getCurrentTextColor() == unzip.getResources().getColor(R.color.black));
        confirm.performClick();
        // Each round asks the server again, so the name must really be in the root folder.
        AppLauncher.waitFor(() -> rootNames().contains(name));
    }

    /** The names at the root of the signed-in user's Personal files, from the server. */
    public static List<String> rootNames() {
        List<String> names = new ArrayList<>();
        try {
            for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFileList(0, "", 1, 50)).execute().getItems()) names.add(item.name);
        } catch (Exception e) {
            // A failed request becomes an AssertionError. Callers and the lambdas passed to
            // waitFor then need no throws clause, and the test still fails.
            throw new AssertionError(e);
        }
        return names;
    }

    /**
     * Starts the app from the launcher signed in as alice, puts the file into her Personal files, taps Personal files
     * on the Files tab and then the file's row, and returns its loaded preview.
     */
    public static Previewable openFromPersonalFiles(CybezoServer server, String name, byte[] bytes) throws Exception {
        Activity main = personalFilesWith(server, name, bytes);
        BrowseJobsTest.tap(main, name);
        return loadedPreview();
    }

    /** Starts the preview screen the app asked for and returns its page's loaded preview. */
    public static Previewable loadedPreview() throws Exception {
        PreviewBrowserActivity activity = (PreviewBrowserActivity) AppLauncher.startNext();
        // The page fragment appears first, then its preview, then the preview's params. Each step
        // is awaited before the next is read.
        AppLauncher.waitFor(() -> activity.findPageFragment(activity.getCurrentFileItem()) != null);
        BasePreviewLoadFragment page = activity.findPageFragment(activity.getCurrentFileItem());
        AppLauncher.waitFor(() -> page.findPreviewable() != null && page.findPreviewable().getPreviewParams() != null);
        AppLauncher.show(activity, "preview");
        return page.findPreviewable();
    }

    /** Starts the app from the launcher signed in as alice, puts the file into her Personal files and opens them; returns the main screen. */
    public static Activity personalFilesWith(CybezoServer server, String name, byte[] bytes) throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.upload(server, 0, name, bytes);
        BrowseJobsTest.tap(main, "Personal files");
        // Waits until the uploaded file's row is shown, so the caller's tap finds it.
        AppLauncher.waitFor(() -> AppLauncher.withText(main.getWindow().getDecorView(), name) != null);
        return main;
    }

    /** Clicks the view showing the text, or the nearest clickable view around it, as a tap on it does. */
    public static void clickText(View root, String text) {
        AppLauncher.layout(root);
        View view = AppLauncher.withText(root, text);
        // Climbs to the first ancestor that has a click listener, or to the topmost View, the way
        // a tap passes up to a clickable parent.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted before returning.
        AppLauncher.idle(0);
    }
}
