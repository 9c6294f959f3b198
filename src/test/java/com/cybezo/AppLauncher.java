package com.cybezo;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.router.RouterManager;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.tools.ToolsService;
import com.cybezo.update.UpdateManager;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a user would: starts the stand-in server, launches the manifest's launcher activity under
 * Robolectric, goes through the first-run guide, points the app at the server on the sign-in screen's environment
 * page, signs in as alice on the SSO page (the form is posted to the server and its redirect handed to the page's
 * WebViewClient, as the WebView would) and reaches the main screen. Prints the texts of each screen it reaches and
 * saves each as target/screens/NAME.png. Not part of the test run; started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** Set by the README's run: print the texts of each screen reached and save it as a PNG. */
    static boolean showScreens;

    @Test
    public void launch() throws Exception {
        try {
            // When the launcher activity is not on the classpath, the run reports how far the
            // build is and ends without failing, so the later steps never see a missing class.
            Class.forName("com.cybezo.SplashPageActivity");
        } catch (ClassNotFoundException e) {
            // Counts only lines that are neither blank nor start with "#": a file with a "#"
            // header and three names gives 3.
            long pending = Files.readAllLines(Paths.get("build/pending.txt")).stream()
                    .filter(l -> !l.trim().isEmpty() && !l.startsWith("#")).count();
            System.out.println("The launcher activity com.cybezo.SplashPageActivity is not built yet: "
                    + pending + " sources are still pending (build/pending.txt).");
            return;
        }
        // The server is stopped in the finally block even when sign-in throws, so its port and
        // threads don't outlive the run.
        CybezoServer server = startServer();
        try {
            // Only this run prints and saves screens; job tests that call launchSignedIn leave the
            // flag as it is.
            showScreens = true;
            launchSignedIn(server);
        } finally {
            server.stop();
        }
    }

    /** For job tests: the stand-in server in-process on a free port, with the seed data in a fresh data folder. */
    public static CybezoServer startServer() throws Exception {
        // Port 0 lets the server pick a free port, and the new temporary folder means each server
        // starts from the seed data alone.
        return new CybezoServer(0, Files.createTempDirectory("cybezo-server").toFile(), new File("stubs/server/seed.json"));
    }

    /**
     * For job tests: launches the manifest's launcher activity, goes through the first-run guide, points the app at
     * the server on the sign-in screen's environment page, signs in as alice and returns the main screen (MainActivity).
     */
    public static Activity launchSignedIn(CybezoServer server) throws Exception {
        Activity login = launchToSignIn(server);
        signIn(login, "alice@example.com", "alice-pass");

        // The main screen is the next activity started after the sign-in result reaches the
        // sign-in screen.
        Activity main = startNext();
        // 3000 ms is 60 rounds of 50 ms real sleep plus 50 ms of main-looper time, so the main
        // screen's requests can come back.
        settle(3000);
        show(main, "main");
        return main;
    }

    /** Launches the launcher activity, goes through the first-run guide and points the sign-in screen at the server. */
    static Activity launchToSignIn(CybezoServer server) throws Exception {
        // No host is given here; the environment page below sets the server's URL, as a user
        // would.
        ServiceConfig.init(RuntimeEnvironment.getApplication(), "cybezo", null, null);
        // This must run before the launcher starts, so the first screen is tracked by this test's
        // Application only.
        freshProcess(RuntimeEnvironment.getApplication());
        NetworkManager.setAuthToken(null); // a fresh process: the session is read back from storage
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device: downloads live there
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.cybezo.SplashPageActivity");
        // start also idles 500 ms and draws the splash, so a splash that can't render fails here.
        Activity splash = start(launch);
        idle(1000);
        show(splash, "launch");
        ViewPager guide = (ViewPager) find(splash, "pager");
        guide.setCurrentItem(guide.getAdapter().getCount() - 1); // swiped through the guide to its last page, which shows the start button
        idle(1000);
        click(splash, "start_button");
        idle(1000);

        // The start button leads to the sign-in screen, which must be the next activity started.
        Activity login = startNext();
        show(login, "login");
        click(login, "tv_current_env");
        Activity env = startNext();
        ((TextView) find(env, "env_host")).setText(server.getUrl());
        click(env, "env_confirm");
        return login;
    }

    /**
     * For job tests that start their screen directly: the app (CybezoApplication, started by Robolectric) pointed at
     * the server, then alice signed in on the SSO page (WebPageLoadActivity) as sign-in does.
     */
    public static void signInDirectly(CybezoServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceConfig.init(app, "cybezo", server.getUrl(), server.getUrl() + "/");
        freshProcess(app);
        // Started directly, without the sign-in screen, so no result is delivered anywhere.
        Activity page = start(new Intent(app, WebPageLoadActivity.class).putExtra("request_code", 10001));
        WebView web = (WebView) find(page, "web_view");
        // Robolectric's WebView loads no pages, so the SSO URL the page asked for is read back and
        // its form is posted over HTTP instead.
        String redirect = postSignIn(shadowOf(web).getLastLoadedUrl(), "alice@example.com", "alice-pass");
        // Handing the redirect to the page's client is what a real WebView would do on navigation;
        // the page is expected to finish in response, or waitFor fails after 30 s.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        waitFor(page::isFinishing);
    }

    /**
     * A fresh process, as each test's Application is: Robolectric keeps the statics of an earlier test. The activity
     * tracker that CybezoApplication registers on the first test's Application only is registered on this one (with the
     * screen lock listening last) and holds none of an earlier test's screens; no intent waits for routing; FileProvider
     * forgets the folders it resolved under an earlier test's data folder; no update manager (nor its device
     * registration thread, bound to an earlier test's main screen) exists yet.
     */
    static void freshProcess(Application app) throws ReflectiveOperationException {
        AppStateManager state = AppStateManager.getInstance();
        // Screens from an earlier test must not count as open in this one.
        state.getActivities().clear();
        // Unregistering first means the tracker is registered exactly once, even on an Application
        // that already has it.
        app.unregisterActivityLifecycleCallbacks(state);
        app.registerActivityLifecycleCallbacks(state);
        // Removed and added again so the lock manager listens once and last, after any other
        // listener.
        state.removeOnStateChangeListener(LockManager.getInstance());
        state.addOnStateChangeListener(LockManager.getInstance());
        RouterManager.setPendingIntent(null);
        NetUtils.removeShareLinkHeaders(); // no received link's headers, nor the listing paths a save picker kept out of them
        NetUtils.clearSharedHeaders();
        // the system binds the push tools' service (ToolsService) to whoever asks: its messenger, in this process
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ToolsService.class),
                new ComponentName(app, ToolsService.class), Robolectric.setupService(ToolsService.class).onBind(null));
        // FileProvider keeps resolved roots in a static cache keyed by authority; cleared so paths
        // resolve under this test's data folder. This reads the support library's private field by
        // name.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Field crashes = CrashHandler.class.getDeclaredField("defaultHandler"); // CrashHandler hands on to the system's, not to itself
        crashes.setAccessible(true);
        // A handler that passes on to itself would call itself again on every uncaught exception,
        // so that link is cut.
        if (crashes.get(CrashHandler.getInstance()) == CrashHandler.getInstance()) crashes.set(CrashHandler.getInstance(), null);
        Field updates = UpdateManager.class.getDeclaredField("instance");
        updates.setAccessible(true);
        // Clears the static instance field, so no manager from an earlier test is reused.
        updates.set(null, null);
    }

    /** Signs in on the sign-in screen: opens its SSO page, posts the form and hands the redirect to the page. */
    static void signIn(Activity login, String account, String password) throws Exception {
        click(login, "login_button");
        // The sign-in screen opens its SSO page for a result; the request is taken here to start
        // the page and later to route its result back.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // Cleared so a later startNext doesn't build the SSO page a second time.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the page is shown here
        Activity page = start(request.intent);
        WebView web = (WebView) find(page, "web_view");
        String redirect = postSignIn(shadowOf(web).getLastLoadedUrl(), account, password);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        waitFor(page::isFinishing);
        // The page's result code and data are read only after it finishes, then handed to the
        // sign-in screen as the system would.
        shadowOf(login).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Posts the SSO page's form and returns where the server redirects to. */
    static String postSignIn(String pageUrl, String login, String password) throws Exception {
        return postForm(pageUrl, "login", login, "password", password);
    }

    /** Posts a server page's form (field names and values in turn) and returns where the server redirects to. */
    static String postForm(String pageUrl, String... fields) throws Exception {
        // Redirects are not followed, so the server's Location header is returned rather than the
        // page it points to. The result is null if no Location header is sent.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        FormBody.Builder body = new FormBody.Builder();
        // Fields come in name/value pairs: ("login", "a", "password", "b") posts
        // login=a&password=b. An odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) body.add(fields[i], fields[i + 1]);
        Request form = new Request.Builder().url(pageUrl).post(body.build()).build();
        try (Response response = http.newCall(form).execute()) {
            return response.header("Location");
        }
    }

    /** Puts a file into the folder (0: Personal files) through the server's upload, as the signed-in user; returns its id. */
    public static long upload(CybezoServer server, long folderId, String name, byte[] bytes) throws Exception {
        OkHttpClient http = new OkHttpClient();
        // First step, presign: the JSON names the folder and size, e.g. folder 0 with 12 bytes
        // gives {"folder_id":0,"file_size":12}. It needs the token of a signed-in user.
        Request presign = new Request.Builder().url(server.getUrl() + "/api/v1/file/presign_upload")
                .header("Auth-Token", NetworkManager.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"folder_id\":" + folderId + ",\"file_size\":" + bytes.length + "}")).build();
        String uploadUrl;
        try (Response response = http.newCall(presign).execute()) {
            uploadUrl = JsonParser.parseString(response.body().string()).getAsJsonObject().get("upload_url").getAsString();
        }
        // Second step: the bytes go as the multipart "file" part to the URL the presign returned.
        Request upload = new Request.Builder().url(uploadUrl).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()).build();
        try (Response response = http.newCall(upload).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("id").getAsLong();
        }
    }

    /** Taps the main screen's tab of that title (Files, Frequently used, Messages, Me) and lets its requests come back. */
    public static void openTab(Activity main, String title) throws InterruptedException {
        TabLayout tabs = (TabLayout) find(main, "main_tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab shows a custom view; its parent, the tab view itself, takes the click.
            // There is no break, so every tab with that title is tapped.
            View tab = tabs.getTabAt(i).getCustomView();
            if (texts(tab).contains(title)) ((View) tab.getParent()).performClick();
        }
        settle(2000);
    }

    /** Taps the view showing that text (its nearest clickable holder), on this screen's dialog in front if one shows it, else on the screen. */
    public static void clickText(Activity activity, String text) {
        // Drawn first so the layout, and with it the check that the view is on screen, is current.
        draw(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        // Only a showing dialog that belongs to this activity is searched; a dialog left from
        // another screen is ignored.
        if (dialog != null && dialog.isShowing() && ownedBy(dialog.getContext(), activity)) {
            view = withText(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts(activity));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        tap(view);
        // Runs the tasks the tap posted that are due now.
        idle(0);
    }

    static boolean ownedBy(Context context, Activity activity) {
        while (context != activity && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    /** The shown view with that text, searched through the view tree (hidden views and their children skipped). */
    public static View withText(View view, String text) {
        // Both INVISIBLE and GONE views are skipped, with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters, so styled (Spanned) text also matches. The first
        // match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the type in the view tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself counts, so a root of the type is returned.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lays the view (a window's) out on a phone-sized screen, so that its lists bind their rows. */
    public static void layout(View root) {
        // EXACTLY fixes the size at 1080x1920 px whatever the views ask for; every draw and tap
        // check uses this same screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Builds the activity the app started last (once it has started one), as the system would (only one the manifest declares). */
    public static Activity startNext() throws Exception {
        // peek leaves the intent in place until one is there; get then consumes it, so each
        // started activity is built once.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        // Only activities the manifest declares can start, as on a device.
        if (intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0) == null) {
            // The intent must name its component; an implicit intent fails on getComponent.
            throw new ActivityNotFoundException(intent.getComponent().getClassName() + " is not declared in the manifest");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume to visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        showOnTop(activity);
        idle(500);
        draw(activity);
        return activity;
    }

    /** The system's task list, which Robolectric leaves empty (the app asks it whether a screen is in front): the screen shown last is on top. */
    static void showOnTop(Activity activity) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = activity.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        // The list holds one task, replaced on each start, so the activity built last is always
        // the one on top.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
    }

    public static View find(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    public static void click(Activity activity, String idName) {
        draw(activity);
        tap(find(activity, idName));
        idle(0);
    }

    /** Taps the view if a user could: shown, and some of it on the 1080x1920 screen as laid out, within the views holding it (not scrolled or pushed off). */
    public static void tap(View view) {
        // The rectangle starts as the view's own bounds. At each holder it is moved by the child's
        // position less the holder's scroll, then cut to the holder. Example: a 100x50 view at
        // y=1900 in a 1920-high holder keeps 20 px and can be tapped; at y=2000 nothing is left.
        Rect seen = new Rect(0, 0, view.getWidth(), view.getHeight());
        boolean onScreen = view.isShown();
        for (View v = view; onScreen && v.getParent() instanceof View; v = (View) v.getParent()) {
            View holder = (View) v.getParent();
            seen.offset((int) v.getX() - holder.getScrollX(), (int) v.getY() - holder.getScrollY());
            onScreen = seen.intersect(0, 0, holder.getWidth(), holder.getHeight());
        }
        // Checked against the screen too, in case the root itself extends past 1080x1920.
        if (!onScreen || !seen.intersect(0, 0, 1080, 1920)) throw new AssertionError(view + " is not on the screen: a user can't tap it");
        view.performClick();
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within that much looper time; 0 runs only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's background requests finish, running the main thread meanwhile in real time (its frames, its delayed posts). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so one that already holds returns at once. 600
        // rounds of 50 ms is the 30 s limit.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 600) throw new AssertionError("Waited 30 s in vain");
            // Real sleep lets background threads and the server progress; the looper is then
            // advanced by the same 50 ms.
            Thread.sleep(50);
            idle(50);
        }
    }

    /** Runs the main thread for a while in real time, so that the screen's requests come back. */
    static void settle(long millis) throws InterruptedException {
        // Whole 50 ms rounds: 3000 gives 60 rounds, and 1 still gives one.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            idle(50);
        }
    }

    /**
     * Lays the screen out and draws it as a phone would (with the dialog in front of it, if one shows), so that a
     * screen that can't be drawn fails its test; with showScreens, also prints its texts and saves it as a PNG.
     * Each screen is drawn when it starts and before each tap on it; tests show it once its content has loaded.
     */
    public static void show(Activity activity, String name) throws Exception {
        // Drawn even when screens are not shown, so a screen that can't render fails every test
        // that shows it.
        Bitmap bitmap = draw(activity);
        if (!showScreens) return;
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        save(bitmap, name);
    }

    static Bitmap draw(Activity activity) {
        Bitmap bitmap = draw(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is drawn so that it too must render; the returned bitmap is the activity's
        // window.
        if (dialog != null && dialog.isShowing() && ownedBy(dialog.getContext(), activity)) draw(dialog.getWindow().getDecorView());
        return bitmap;
    }

    static void printTexts(View view) {
        for (String text : texts(view)) System.out.println("  " + text);
    }

    /** The texts visible on the activity's window, as a user reads them (laid out, as each frame is). */
    public static List<String> texts(Activity activity) {
        // Laid out first so visibility and text reflect a frame, as a user sees it.
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are left out; the order is depth-first, as children are laid out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
        }
        return texts;
    }

    static Bitmap draw(View root) {
        layout(root);
        // 1080 x 1920 x 4 bytes (ARGB_8888) is about 8.3 MB per bitmap.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        // A screen of the same name overwrites the earlier file.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
