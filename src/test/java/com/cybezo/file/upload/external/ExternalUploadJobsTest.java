/*
 * Checks that a file shared from another app ends up uploaded to the stub server, driving the
 * whole path through Robolectric. Before each test a stub server is started and the app is
 * launched signed in against it, and after each test the server is stopped. The test serves a
 * temporary file through an in-test content provider and sends an ACTION_SEND intent to the
 * activity the package manager resolves for it. It then walks the activities that follow, clicks
 * Upload and waits for the upload queue to drain. Last, it reads the folder listing back through
 * the API and compares the file's size.
 */
package com.cybezo.file.upload.external;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.cybezo.AppLauncher;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.item.BaseItem;
import com.cybezo.net.scene.NetEngine;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A file another app shares into Cybezo is uploaded to the folder the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ExternalUploadJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CybezoServer server;

    @Before
    public void launch() throws Exception {
        // The server must be running before launchSignedIn, which is given it to sign in against.
        server = AppLauncher.startServer();
        AppLauncher.launchSignedIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Another app's Share -> Cybezo (its content:// file): the router copies it in and opens the upload page, where
     * Personal files stands first among the recent locations -> Upload: the file is uploaded into Personal files.
     */
    @Test
    public void fileSharedFromAnotherAppIsUploaded() throws Exception {
        File notes = folder.newFile("minutes.txt");
        Files.write(notes.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        // The field is static because Robolectric creates the provider instance itself, so it must
        // be set before setupContentProvider for query and openFile to find it.
        OtherAppFiles.file = notes;
        // Registers the provider under the same authority as the share Uri below, so resolving
        // that Uri reaches it.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.notes.files");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.notes.files/minutes.txt"));
        // Finds the app's activity declared for ACTION_SEND with text/plain; if none matches,
        // target is null and the next line throws.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        share.setClassName(target.activityInfo.packageName, target.activityInfo.name); // the system's share sheet: Cybezo
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a phone: only declared screens start

        Activity router = AppLauncher.start(share);
        // The router copies the shared file in and finishes, so the next activity is only started
        // once it is finishing.
        AppLauncher.waitFor(router::isFinishing);
        // Starts the activity the router asked for, the upload page.
        Activity upload = AppLauncher.startNext();
        AppLauncher.show(upload, "external_upload");
        AppLauncher.clickText(upload, upload.getString(R.string.upload)); // the button, by its label
        AppLauncher.startNext(); // uploads into the chosen folder
        // Blocks until UploadHelper.instance has no pending uploads, so the listing below sees the
        // finished file.
        AppLauncher.waitFor(UploadHelper.instance::isEmpty);

        BaseItem uploaded = null;
        for (BaseItem item : NetEngine.request(FileFolderApi.getFolderFileList(0, "", 1, 50)).execute().getItems()) {
            // If the name appears more than once, the last match is kept.
            if ("minutes.txt".equals(item.name)) uploaded = item;
        }
        assertNotNull(uploaded);
        // The text is 22 ASCII characters, so 22 bytes in UTF-8, and the uploaded item must report
        // size 22.
        assertEquals("minutes of the meeting".length(), uploaded.size);
    }

    /** The sharing app's file provider: the shared file's name and its bytes. */
    public static class OtherAppFiles extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Receivers read the display name and size columns, so each query returns one row for
            // the shared file whatever the Uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode is ignored; the file is always opened read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
