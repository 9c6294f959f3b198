/*
 * Checks that clearing the cache deletes preview copies but keeps offline copies, and that the
 * settings screen shows the cache size before and after. The test writes one 1024-byte file into
 * each of the two cache directories, opens the cache screen through Me and Settings, and compares
 * the size label with Utils.formatSizeOrDefault of the expected byte count.
 */
package com.cybezo.settings;

import android.app.Activity;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.proya.R;
import com.cybezo.stubserver.CybezoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clearing the cache (from the launcher: Me, Settings, Clear cache) removes the preview copies and shows the new size; offline copies are kept. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {
    private CybezoServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clearCacheRemovesPreviewCopiesAndKeepsOfflineOnes() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        File preview = new File(CybezoFileCache.getViewerCacheDir(), "report.pdf");
        File offline = new File(CybezoFileCache.getOfflineCacheDir(), "plan.docx");
        write(preview);
        write(offline);

        AppLauncher.openTab(main, main.getString(R.string.main_tab_mine));
        AppLauncher.click(main, "lin_setting");
        Activity settings = AppLauncher.startNext();
        AppLauncher.click(settings, "lin_cache");
        Activity activity = AppLauncher.startNext();
        TextView size = (TextView) activity.findViewById(R.id.userinfo_server_space);
        AppLauncher.waitFor(() -> size.getText().length() > 0);
        AppLauncher.show(activity, "clear_cache");
        // The label equals the size of 1024 bytes, not 2048, so only the preview copy counts
        // towards the size shown and the offline copy is left out.
        assertEquals(Utils.formatSizeOrDefault(1024, ""), size.getText().toString());

        AppLauncher.click(activity, "lin_clean_cache");
        // Both the deletion and the label change are waited for, because the file may be gone
        // before the label is updated with the new size.
        AppLauncher.waitFor(() -> !preview.exists() && !Utils.formatSizeOrDefault(1024, "").equals(size.getText().toString()));
        AppLauncher.show(activity, "cache_cleared");
        assertFalse(preview.exists());
        assertTrue(offline.exists());
        // With the only counted file deleted, the label must now show the formatted size of 0
        // bytes.
        assertEquals(Utils.formatSizeOrDefault(0, ""), size.getText().toString());
    }

    private static void write(File file) throws Exception {
        // The cache directories may not exist yet on a fresh test run, so they are created before
        // writing.
        file.getParentFile().mkdirs();
        // The file holds 1024 zero bytes, which the size checks above depend on.
        Files.write(file.toPath(), new byte[1024]);
    }
}
