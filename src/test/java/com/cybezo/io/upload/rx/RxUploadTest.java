package com.cybezo.io.upload.rx;

import com.bravilia.transfermanager.upload.UploadConfig;
import com.bravilia.transfermanager.upload.UploadManager;
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.cybezo.io.upload.UploadIdGenerator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Uploads through RxUpload and the transfer engine, set up as UploadHelper sets it up,
 * to a multipart server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RxUploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled from Random(7) in setUp, so every run uploads the same bytes and the assertions can
     * compare them exactly.
     */
    private final byte[] content = new byte[150_000];
    /**
     * Written by the manager's monitor listener and read by the failure test only after it polls
     * for the first entry.
     */
    private final List<String> reports = new ArrayList<>();
    private HttpServer server;
    private String host;
    private UploadManager manager;
    private File file;
    /**
     * Set by the server handler thread during a request; it holds the opening boundary line and
     * the part headers, up to and including the blank line.
     */
    private String partHeader;
    private byte[] received;

    @Before
    public void setUp() throws IOException {
        new Random(7).nextBytes(content);
        file = folder.newFile("a.bin");
        Files.write(file.toPath(), content);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // The boundary is everything after "boundary=" in the request's Content-Type; indexing
            // [1] throws if that text is missing.
            String boundary = exchange.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
            byte[] body = readAll(exchange.getRequestBody());
            // ISO-8859-1 maps each byte to exactly one char, so an index found in text is also the
            // byte offset in body, which the slicing below relies on.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            // The part's content starts right after the first blank line, the one ending the part
            // headers.
            int start = text.indexOf("\r\n\r\n") + 4;
            partHeader = text.substring(0, start);
            // The content ends at the last closing delimiter "\r\n--boundary--", so received holds
            // only the file bytes; a full upload gives 150,000 bytes.
            received = Arrays.copyOfRange(body, start, text.lastIndexOf("\r\n--" + boundary + "--"));
            byte[] response = ("{\"id\":1,\"size\":" + received.length + "}").getBytes(StandardCharsets.UTF_8);
            // Any query string, such as "?fail", gets status 500 while the same JSON body is still
            // written; a request with no query gets 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 500, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        manager = new UploadManager.Builder()
                .executor(Executors.newSingleThreadExecutor())
                .processorFactory(HttpUrlUploadProcessor::new)
                .fileProviderFactory(RandomFileProvider::new)
                .monitorListener((e, detail) -> reports.add(detail))
                .build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Fixes the id generator and the file name "a.bin", then collects states until one with status
     * 3, which takeUntil still emits before completing; it fails if the stream errors or does not
     * complete within 10 seconds.
     */
    private List<UploadTaskState> upload(String url, UploadConfig.Builder config) {
        return new RxUpload(manager).upload(url, file.getPath(), config
                        .setIdGenerator(new UploadIdGenerator(file.getPath(), 1L)).setFileName("a.bin").build())
                .takeUntil(state -> state.getStatus() == 3)
                .test().awaitDone(10, TimeUnit.SECONDS).assertNoErrors().assertComplete().values();
    }

    @Test
    public void uploadsFileAsMultipartPart() {
        List<UploadTaskState> states = upload(host + "/upload", new UploadConfig.Builder());

        Matcher disposition = Pattern.compile("name=\"(.*?)\";filename=\"(.*?)\"").matcher(partHeader);
        assertTrue(partHeader, disposition.find());
        assertEquals("file", disposition.group(1));
        assertEquals("a.bin", disposition.group(2));
        assertArrayEquals(content, received);
        // The first state emitted has status 1.
        assertEquals(1, states.get(0).getStatus());
        UploadTaskState last = states.get(states.size() - 1);
        assertEquals(content.length, last.getUploadedBytes());
        assertEquals(content.length, last.getTotalBytes());
        // On success the last state's error message holds the server's response body with a
        // newline appended; 150000 is the size the handler reported back.
        assertEquals("{\"id\":1,\"size\":150000}\n", last.getErrorMessage());
    }

    @Test
    public void resumesFromStartPosition() {
        // With start position 60,000 the server receives only bytes 60,000 to 149,999, which is
        // 90,000 bytes. The last state still reports 150,000 for both uploaded and total bytes.
        List<UploadTaskState> states = upload(host + "/upload", new UploadConfig.Builder().setStartPosition(60_000));

        assertArrayEquals(Arrays.copyOfRange(content, 60_000, content.length), received);
        UploadTaskState last = states.get(states.size() - 1);
        assertEquals(content.length, last.getUploadedBytes());
        assertEquals(content.length, last.getTotalBytes());
    }

    @Test
    public void serverErrorFailsTheUploadAndIsReported() throws InterruptedException {
        // The "?fail" query makes the handler answer 500, so the stream must end with an error; no
        // file name is set on this config.
        new RxUpload(manager).upload(host + "/upload?fail", file.getPath(), new UploadConfig.Builder()
                        .setIdGenerator(new UploadIdGenerator(file.getPath(), 1L)).build())
                .test().awaitDone(10, TimeUnit.SECONDS).assertError(Exception.class);
        // the task reports to the monitor after it has told its listener
        for (int i = 0; i < 100 && reports.isEmpty(); i++) Thread.sleep(20);

        // Exactly one report reaches the monitor for the failed task, and its detail names the
        // upload type.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("type=upload"));
    }
}
