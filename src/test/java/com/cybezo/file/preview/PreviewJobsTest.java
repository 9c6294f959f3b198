package com.cybezo.file.preview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.api.FileFolderApi;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.file.R;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preview jobs (issue 14) against the in-process stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewJobsTest {
    private CybezoServer server;

    @Before
    public void start() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void stop() {
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** G1: an uploaded PNG opens in the preview and its image is shown. */
    @Test
    public void opensAnUploadedPng() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Previewable previewable = openFromPersonalFiles(server, "dark.png", png.toByteArray());
        assertTrue(previewable instanceof ImageDecoderFragment);
        SubsamplingScaleImageView imageView = find(((Fragment) previewable).getView(), SubsamplingScaleImageView.class);
        AppLauncher.waitFor(imageView::isReady);
        assertEquals(40, imageView.getSWidth());
        assertEquals(30, imageView.getSHeight());
    }

    /** G4: an uploaded HTML page opens in the web preview, which loads the server's page with the session's token. */
    @Test
    public void opensAnUploadedHtmlPage() throws Exception {
        String html = "<html><body><h1>Plan</h1></body></html>";
        Previewable previewable = openFromPersonalFiles(server, "plan.html", html.getBytes("UTF-8"));
        assertTrue(previewable instanceof WebPreviewFragment);
        WebView web = find(((Fragment) previewable).getView(), WebView.class);
        Request.Builder page = new Request.Builder().url(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::header);
        try (Response response = new OkHttpClient().newCall(page.build()).execute()) {
            assertEquals(html, response.body().string());
        }
    }

    /** G6: an uploaded zip opens as the list of its top entries; a folder in it opens with its own entries. */
    @Test
    public void browsesAnUploadedZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"docs/a.txt", "docs/b.txt", "readme.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
            }
        }
        Fragment preview = (Fragment) openFromPersonalFiles(server, "archive.zip", bytes.toByteArray());
        RecyclerView list = find(preview.getView(), RecyclerView.class);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(AppLauncher.texts(list).containsAll(Arrays.asList("docs", "readme.txt")));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity folder = AppLauncher.startNext();
        RecyclerView children = find(folder.getWindow().getDecorView(), RecyclerView.class);
        AppLauncher.waitFor(() -> children.getAdapter().getItemCount() == 2);
        assertTrue(AppLauncher.texts(children).containsAll(Arrays.asList("a.txt", "b.txt")));

        // the folder's Unzip button opens the folder picker at the zip's folder, whose Unzip unpacks the folder there
        AppLauncher.click(folder, "unzip");
        Activity unzip = AppLauncher.startNext();
        TextView confirm = (TextView) AppLauncher.find(unzip, "operator_unzip");
        AppLauncher.waitFor(() -> confirm.getCurrentTextColor() == unzip.getResources().getColor(R.color.black));
        confirm.performClick();
        AppLauncher.waitFor(() -> rootNames().contains("docs"));
        assertTrue(rootNames().contains("docs"));
    }

    /** The names at the root of the signed-in user's Personal files, from the server. */
    private static List<String> rootNames() {
        List<String> names = new ArrayList<>();
        try {
            for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFileList(0, "", 1, 50)).execute().getItems()) names.add(item.name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return names;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the app from the launcher signed in as alice, puts the file into her Personal files, taps Personal files
     * on the Files tab and then the file's row, and returns its loaded preview.
     */
    public static Previewable openFromPersonalFiles(CybezoServer server, String name, byte[] bytes) throws Exception {
        Activity main = personalFilesWith(server, name, bytes);
        tapInFiles(main, name);
        PreviewBrowserActivity activity = (PreviewBrowserActivity) AppLauncher.startNext();
        AppLauncher.waitFor(() -> activity.findPageFragment(activity.getCurrentFileItem()) != null);
        BasePreviewLoadFragment page = activity.findPageFragment(activity.getCurrentFileItem());
        // the download and the decoding take a while on a busy machine
        for (int i = 0; i < 6 && (page.findPreviewable() == null || page.findPreviewable().getPreviewParams() == null); i++) {
            AppLauncher.waitFor(() -> page.findPreviewable() != null && page.findPreviewable().getPreviewParams() != null);
        }
        assertTrue(page.findPreviewable() != null && page.findPreviewable().getPreviewParams() != null);
        return page.findPreviewable();
    }

    /** Starts the app from the launcher signed in as alice, puts the file into her Personal files and opens them; returns the main screen. */
    public static Activity personalFilesWith(CybezoServer server, String name, byte[] bytes) throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        upload(server, 0, name, bytes);
        tapInFiles(main, "Personal files");
        AppLauncher.waitFor(() -> findText(main.getWindow().getDecorView(), name) != null);
        return main;
    }

    /** Taps the Files tab's row showing the text and runs the page slide it starts to its end (Robolectric never draws it). */
    public static void tapInFiles(Activity main, String text) {
        View view = findText(main.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppLauncher.idle(0);
        FragSlideContainerView stack = find(main.getWindow().getDecorView(), FragSlideContainerView.class);
        for (int i = 0; i < 100 && !stack.isIdle(); i++) {
            AppLauncher.idle(16);
            stack.computeScroll();
        }
        AppLauncher.idle(100);
    }

    /** Taps the more button of the Files tab's row showing the name: the item's bottom menu opens. */
    public static void tapMoreOf(Activity main, String name) {
        View row = findText(main.getWindow().getDecorView(), name);
        int more = main.getResources().getIdentifier("item_more", "id", main.getPackageName());
        while (row.findViewById(more) == null) row = (View) row.getParent();
        row.findViewById(more).performClick();
        AppLauncher.idle(500);
    }

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest clickable view around it, as a tap on it does. */
    public static void clickText(View root, String text) {
        layout(root);
        View view = findText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppLauncher.idle(0);
    }

    public static long upload(CybezoServer server, long folderId, String name, byte[] bytes) throws Exception {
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
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("id").getAsLong();
        }
    }
}
