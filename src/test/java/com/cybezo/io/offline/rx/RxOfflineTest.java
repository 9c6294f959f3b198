/*
 * Runs downloads through RxOffline on a DownloadManager built from the transfer engine's builder,
 * against an HttpServer on 127.0.0.1. Before each test it fills a 200,000-byte buffer from a
 * seeded Random, serves it at /file and records each request's Range header, and it builds a
 * manager whose connections come from the nested HttpConnection. The tests cover a full download,
 * a resumed download from a partial temp file, and a failing URL whose error must reach the stream
 * and the monitor listener. HttpConnection keeps headers until connect, then opens a plain
 * HttpURLConnection and rejects status codes of 300 and above.
 */
package com.cybezo.io.offline.rx;

import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.download.connection.IDownloadConnection;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.id.UrlIdGenerator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Downloads through RxOffline and the transfer engine, set up as the app's download managers are,
 * from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RxOfflineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] content = new byte[200_000];
    /**
     * One entry per request to /file, in arrival order; null means the request had no Range
     * header.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * A copy-on-write list, since the monitor listener may add to it off the test thread while the
     * test polls it.
     */
    private final List<String> reports = new java.util.concurrent.CopyOnWriteArrayList<>();
    private HttpServer server;
    private String host;
    private DownloadManager manager;

    @Before
    public void setUp() throws IOException {
        // The fixed seed gives the same bytes on every run.
        new Random(5).nextBytes(content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Stripping every non-digit turns "bytes=50000-" into 50000, so only an open-ended
            // range is read correctly.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // With no Range the reply is 200 with all 200,000 bytes; for "bytes=50000-" it is 206
            // with 150,000 bytes, the tail from that offset.
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            exchange.getResponseBody().write(content, from, content.length - from);
            exchange.close();
        });
        server.start();
        // Port 0 let the OS pick a free port, so the URL is built from the port actually bound.
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // A single-thread executor runs the tasks, NoCacheHandler is used, and each monitor
        // report's detail string is recorded for the failure test.
        manager = new DownloadManager.Builder()
                .connectionFactory(HttpConnection::new)
                .downloadStreamFactory(DefaultDownloadStream::new)
                .executor(Executors.newSingleThreadExecutor())
                .cacheHandler(new NoCacheHandler())
                .monitorListener((e, detail) -> reports.add(detail))
                .build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Subscribes to the download of url into a.bin in the temp folder, waits up to 10 seconds,
     * requires completion with no error, and returns every emitted state.
     */
    private List<TaskState> download(String url, DownloadConfig config) {
        return new RxOffline(manager).download(url, folder.getRoot().getPath(), "a.bin", config)
                .test().awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertComplete().values();
    }

    @Test
    public void downloadsFile() throws IOException {
        String url = host + "/file";
        List<TaskState> states = download(url, new DownloadConfig.Builder().idGenerator(new UrlIdGenerator(url)).build());

        // A fresh download must send no Range header.
        assertNull(ranges.get(0));
        assertEquals(1, states.get(0).getState());
        TaskState last = states.get(states.size() - 1);
        assertEquals(3, last.getState());
        assertEquals(content.length, last.getDoneBytes());
        assertEquals(content.length, last.getTotalBytes());
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "a.bin").toPath()));
        // After completion the a.bin_temp file the download wrote into must no longer exist.
        assertFalse(new File(folder.getRoot(), "a.bin_temp").exists());
        assertFalse(manager.isRunning(UrlIdGenerator.Companion.generateId(url)));
    }

    @Test
    public void resumesFromOffset() throws IOException {
        // Writes the first 50,000 bytes as a.bin_temp, the partial file a resume continues from.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "a.bin_temp"))) {
            out.write(content, 0, 50_000);
        }
        String url = host + "/file";
        // The config is built with a(50_000, content.length), and the test then expects the
        // request below to ask for the bytes from offset 50000.
        List<TaskState> states = download(url, new DownloadConfig.Builder()
                .a(50_000, content.length)
                .idGenerator(new UrlIdGenerator(url)).build());

        // The server sends the remaining 150,000 bytes, and the final file must equal all 200,000,
        // so the 50,000 already on disk have to be kept in front of them.
        assertEquals("bytes=50000-", ranges.get(0));
        assertEquals(content.length, states.get(states.size() - 1).getTotalBytes());
        assertArrayEquals(content, Files.readAllBytes(new File(folder.getRoot(), "a.bin").toPath()));
    }

    @Test
    public void failedDownloadEndsWithErrorAndIsReported() throws Exception {
        // No context is registered for /missing, so HttpServer answers 404 and
        // HttpConnection.connect throws UncheckedIOException, which must reach the subscriber.
        String url = host + "/missing";
        new RxOffline(manager).download(url, folder.getRoot().getPath(), "a.bin",
                new DownloadConfig.Builder().idGenerator(new UrlIdGenerator(url)).build())
                .test().awaitDone(10, TimeUnit.SECONDS).assertError(UncheckedIOException.class);

        // Polls up to 100 times at 20 ms, about two seconds, for the monitor report.
        for (int i = 0; i < 100 && reports.isEmpty(); i++) Thread.sleep(20); // the monitor hears of it after the listener
        assertFalse(manager.isRunning(UrlIdGenerator.Companion.generateId(url)));
        // Exactly one report, and the message shows the report if it lacks "type=download".
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("type=download"));
        assertFalse(new File(folder.getRoot(), "a.bin").exists());
    }

    /** A plain HttpURLConnection in place of the app's CybezoOfflineConnection, which needs the app's session. */
    static class HttpConnection extends IDownloadConnection {
        private HttpURLConnection connection;
        /**
         * Headers are only stored here and applied in connect, so any added after connect are
         * never sent.
         */
        private final List<String[]> headers = new ArrayList<>();

        HttpConnection(IDownloadTask task) {
            super(task, null);
        }

        @Override
        public void connect(String url) {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                for (String[] header : headers) connection.setRequestProperty(header[0], header[1]);
                // getResponseCode sends the request; any code of 300 or more, such as 404, becomes
                // an IOException wrapped as UncheckedIOException.
                if (connection.getResponseCode() >= 300) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void addHeader(String name, String value) {
            headers.add(new String[]{name, value});
        }

        @Override
        public long getContentLength() {
            // For a ranged request this is the length of the remaining bytes, 150,000 in the
            // resume test, not the full size; HttpURLConnection gives -1 when the length is
            // unknown.
            return connection.getContentLengthLong();
        }

        @Override
        public InputStream getInputStream() {
            try {
                return connection.getInputStream();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void close() {
            // The connection is still null if close comes before connect, so there is nothing to
            // disconnect.
            if (connection != null) connection.disconnect();
        }
    }
}
