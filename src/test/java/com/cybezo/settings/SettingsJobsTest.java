/*
 * Drives the app's Me tab and sign-out paths end to end under Robolectric. Each test writes an
 * edited seed into a fresh temp directory and starts the local test server on it. It then launches
 * the app signed in through AppLauncher, taps through screens, and asserts on visible texts,
 * started activities, written files, started services and posted notifications. startServer must
 * run first in every test, because it fills the field that tearDown stops. Settings a test changes
 * for the whole process, such as Wi-Fi-only download and the locale, are put back in finally
 * blocks.
 */
package com.cybezo.settings;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.LocaleList;
import android.view.View;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.MainActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.net.NetworkManager;
import com.cybezo.proya.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.stubserver.CybezoServer;
import com.cybezo.update.NewVersionDialog;
import com.cybezo.update.TwoStepVerifyActivity;
import com.cybezo.update.UpdateManager;
import com.cybezo.update.UpdateService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, its settings, about and update, and the sign-out jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set by startServer and stopped by tearDown; there is one server per test.
     */
    private CybezoServer server;

    /** The stand-in server with the seed's enterprise changed by {@code enterprise} ("key", value pairs). */
    private CybezoServer startServer(File data, String... enterprise) throws Exception {
        // The seed path is relative, so it is resolved against the working directory, which must
        // be the project root. Only the seed's enterprise object is changed below.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // The arguments are read in pairs, key then value, and each value is added as a JSON
        // string. With an odd count, the last key reads past the end of the array and throws. For
        // example, ("two_step_verification", "need") sets enterprise.two_step_verification to
        // "need".
        for (int i = 0; i < enterprise.length; i += 2) seed.getAsJsonObject("enterprise").addProperty(enterprise[i], enterprise[i + 1]);
        // The edited copy goes into the test's own data directory, so the shared seed file is
        // never written.
        File file = new File(data, "seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Assigning the field here lets tearDown stop the server even when the test fails later
        // on.
        return server = new CybezoServer(0, data, file);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every Me-tab entry point goes through this method: settings (lin_setting), about (lin_about)
     * and profile (user_info_area). The activity returned is the one the click started, taken with
     * AppLauncher.startNext.
     */
    private Activity openMine(Activity main, String row) throws Exception {
        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.click(main, row);
        return AppLauncher.startNext();
    }

    /** The Me tab shows the account; with "keep signed in" turned off in settings, a later start asks for sign-in. */
    @Test
    public void meTabAndKeepSignedInOff() throws Exception {
        startServer(Files.createTempDirectory("cybezo-server").toFile());
        Activity main = AppLauncher.launchSignedIn(server);
        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.show(main, "mine");
        assertTrue(AppLauncher.texts(main).contains("Alice Admin"));
        assertTrue(AppLauncher.texts(main).contains("alice@example.com"));

        Activity settings = openMine(main, "lin_setting");
        // The switch is toggled while main is still alive, so the splash started below runs after
        // the change.
        AppLauncher.click(settings, "switch_login_state");
        Instrumentation system = InstrumentationRegistry.getInstrumentation(); // the app is closed
        // Pause, stop and destroy are called in lifecycle order, so main gets the same callbacks
        // as a real close before the splash starts fresh.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);

        // The splash is started by class name with ACTION_MAIN, the way the launcher does.
        // idle(1000) advances time so whatever the splash schedules can run. The next started
        // activity must be the sign-in screen rather than the main screen.
        Activity splash = AppLauncher.start(new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), "com.cybezo.SplashPageActivity"));
        AppLauncher.idle(1000);
        assertEquals(UserLoginActivity.class, AppLauncher.startNext().getClass());
    }

    /**
     * With "Wi-Fi-only download" switched on in settings, downloading a file over mobile data asks first, and
     * "Continue anyway" downloads it. The push-type row is in the debug builds' test area, hidden in this release build.
     */
    @Test
    public void wifiOnlyDownloadAsksOnMobileData() throws Exception {
        startServer(Files.createTempDirectory("cybezo-server").toFile());
        Activity main = AppLauncher.launchSignedIn(server);
        // The file is uploaded into folder id 0, and the test later reaches it under Personal
        // files.
        AppLauncher.upload(server, 0, "report.bin", "report bytes".getBytes(StandardCharsets.UTF_8));
        Activity settings = openMine(main, "lin_setting");
        AppLauncher.show(settings, "settings");
        assertEquals(View.GONE, AppLauncher.find(settings, "test_area").getVisibility());
        AppLauncher.click(settings, "wify_download_only");
        // This registers 1 << 16 = 65536 total, free and available blocks for external storage, so
        // the download page does not run short of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 16, 1 << 16, 1 << 16); // the phone's free space
        try {
            // A connected TYPE_MOBILE network becomes the active one. It is set after the setting
            // is switched on and before the file's menu opens, so the Wi-Fi-only rule applies when
            // the download starts.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            AppLauncher.openTab(main, main.getString(R.string.main_tab_files));
            BrowseJobsTest.tap(main, "Personal files");
            // waitFor polls until the listing loaded from the server shows the uploaded name.
            AppLauncher.waitFor(() -> AppLauncher.texts(main).contains("report.bin"));
            BrowseJobsTest.more(main, "report.bin");
            BrowseJobsTest.tapMenu(main, main.getString(R.string.downloaded_origin_file));
            Activity download = AppLauncher.startNext();
            AppLauncher.show(download, "download");
            // The question is shown as a dialog, so its texts are read from the latest dialog's
            // decor view rather than from the page. Before any answer, nothing has been written to
            // the download folder.
            assertTrue(AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.download_only_wifi)));
            assertFalse(new File(CybezoFileCache.getCybezoDownloadPath(), "report.bin").exists());

            AppLauncher.clickText(download, main.getString(R.string.still_continue));
            AppLauncher.idle(200); // the page starts the download 200 ms after the tap
            // The file is read only after the page is finishing, so the comparison runs once the
            // page is done with the download.
            AppLauncher.waitFor(download::isFinishing);
            assertArrayEquals("report bytes".getBytes(StandardCharsets.UTF_8),
                    Files.readAllBytes(new File(CybezoFileCache.getCybezoDownloadPath(), "report.bin").toPath()));
        } finally {
            SettingProvider.setWifiDownloadOnly(false); // kept in Robolectric's one process
        }
    }

    /** Each language chosen and saved reopens the main screen, its tabs and the Me tab in that language. */
    @Test
    public void switchLanguage() throws Exception {
        startServer(Files.createTempDirectory("cybezo-server").toFile());
        Activity main = AppLauncher.launchSignedIn(server);
        // The default locale is saved first, because each chooseLanguage call changes it for the
        // whole process.
        Locale before = Locale.getDefault();
        try {
            // main is reassigned to each reopened main screen, because the next step must start
            // from it. Each language is checked by three strings: the Files tab, the Me tab and
            // the Settings row.
            assertTrue(AppLauncher.texts(main = chooseLanguage(main, "area_zh_cn")).containsAll(Arrays.asList("文件", "我的", "设置")));
            assertTrue(AppLauncher.texts(main = chooseLanguage(main, "area_zh_tw")).containsAll(Arrays.asList("檔案", "我的", "設定")));
            assertTrue(AppLauncher.texts(chooseLanguage(main, "area_en")).containsAll(Arrays.asList("Files", "Me", "Settings")));
        } finally {
            AppDataCache.setLocale(before); // both outlive the test in Robolectric's one process
            LocaleList.setDefault(new LocaleList(before));
        }
    }

    /** Chooses the language in settings and saves; returns the main screen it reopens, on its Me tab. */
    private Activity chooseLanguage(Activity main, String area) throws Exception {
        Activity settings = openMine(main, "lin_setting");
        AppLauncher.click(settings, "lin_language");
        Activity language = AppLauncher.startNext();
        AppLauncher.click(language, area);
        AppLauncher.clickText(language, language.getString(R.string.save));
        // idle(500) lets the save run. startNext then takes the screen it opens, which must be a
        // MainActivity.
        AppLauncher.idle(500);
        Activity reopened = AppLauncher.startNext();
        assertEquals(MainActivity.class, reopened.getClass());
        AppLauncher.openTab(reopened, reopened.getString(R.string.main_tab_mine));
        AppLauncher.show(reopened, area);
        return reopened;
    }

    /** About's update check finds the newer version the server offers; updating downloads it and its notification installs it. */
    @Test
    public void checkForUpdateDownloadsAndInstalls() throws Exception {
        File data = Files.createTempDirectory("cybezo-server").toFile();
        byte[] apk = "a newer cybezo apk".getBytes(StandardCharsets.UTF_8);
        new File(data, "update").mkdirs();
        // The update file is placed under data/update before the server starts. The version in its
        // name, 9.9.9, is the one the dialog must show.
        Files.write(new File(data, "update/99999_9.9.9.apk").toPath(), apk);
        startServer(data);
        Activity main = AppLauncher.launchSignedIn(server);
        Activity about = openMine(main, "lin_about");
        assertEquals(AboutActivity.class, about.getClass());
        AppLauncher.click(about, "lin_check_update");
        // The check is answered by the server, so the test polls with peekNextStartedActivity,
        // which does not consume the entry, and then startNext takes it.
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity dialog = AppLauncher.startNext();
        assertEquals(NewVersionDialog.class, dialog.getClass());
        AppLauncher.show(dialog, "new_version");
        assertTrue(AppLauncher.texts(dialog).contains("9.9.9"));

        AppLauncher.click(dialog, "ok_button");
        // Robolectric records started services without running them. The UpdateService intent is
        // therefore picked from the started list by class name, and the service is created and
        // given onStartCommand with it by hand (flags 0, start id 1).
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> UpdateService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // The UpdateResponse that travelled in the intent is the same one used to locate the saved
        // APK through UpdateManager.getApkPath.
        UpdateResponse response = (UpdateResponse) download.getSerializableExtra("updateResponse");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download counts as done once a notification's text equals
        // update_download_success_click_install. The bytes are compared only after that.
        AppLauncher.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> main.getString(R.string.update_download_success_click_install).contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
        assertArrayEquals(apk, Files.readAllBytes(new File(UpdateManager.getApkPath(main, response)).toPath()));

        // The finished notification is looked up by id 100000. Its content intent's saved Intent
        // is started directly, as a tap on it would start it.
        Notification done = shadowOf(notifications).getNotification(100000);
        AppLauncher.start(shadowOf(done.contentIntent).getSavedIntent());
        AppLauncher.waitFor(() -> { // the screens started before it (the main screen's own) are passed over
            // getNextStartedActivity consumes each entry, so the loop drains the queue until an
            // ACTION_INSTALL_PACKAGE intent turns up.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction());
        });
    }

    /** A session ended on the server returns the app to sign-in at its next request. */
    @Test
    public void endedSessionReturnsToSignIn() throws Exception {
        startServer(Files.createTempDirectory("cybezo-server").toFile());
        Activity main = AppLauncher.launchSignedIn(server);
        // The session is ended on the server directly with the app's own Auth-Token. The app's
        // local state is untouched until it next talks to the server.
        new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "/sso/api/logout")
                .header("Auth-Token", NetworkManager.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();
        // Opening the Me tab gives the app a next request. The test then waits for the sign-in
        // screen that the rejected session leads to, and checks that the app reports it is signed
        // out.
        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(), AppLauncher.startNext().getClass().getName());
        assertTrue(!NetworkManager.isLoggedIn());
    }

    /** On the profile page (Me tab > profile), Sign out and OK end the session and return to sign-in. */
    @Test
    public void signOutFromProfile() throws Exception {
        startServer(Files.createTempDirectory("cybezo-server").toFile());
        Activity profile = openMine(AppLauncher.launchSignedIn(server), "user_info_area");
        AppLauncher.show(profile, "profile");
        AppLauncher.clickText(profile, profile.getString(R.string.sign_out));
        // The OK confirmation is tapped as a menu entry through BrowseJobsTest.tapMenu.
        BrowseJobsTest.tapMenu(profile, profile.getString(R.string.ok));
        assertEquals(UserLoginActivity.class, AppLauncher.startNext().getClass());
        assertFalse(NetworkManager.isLoggedIn());
    }

    /** An enterprise that asks for two-step verification has the main screen's device registration prompt for it. */
    @Test
    public void twoStepVerificationPrompt() throws Exception {
        // The enterprise's two_step_verification is set to "need" in the seed before the server
        // starts.
        startServer(Files.createTempDirectory("cybezo-server").toFile(), "two_step_verification", "need");
        AppLauncher.launchSignedIn(server);
        // No tap is made: the prompt is started on its own after launch, so the test waits for it
        // to appear.
        AppLauncher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity prompt = AppLauncher.startNext();
        assertEquals(TwoStepVerifyActivity.class, prompt.getClass());
        AppLauncher.show(prompt, "two_step");
        // The tip is in a dialog shown over TwoStepVerifyActivity, so it is read from the latest
        // dialog.
        assertTrue(AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(prompt.getString(R.string.need_open_two_step_verify_tips)));
    }
}
