package com.cybezo.net.scene;

import android.content.Context;

import com.cybezo.api.FileFolderApi;
import com.cybezo.api.NetConfig;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Requests of the real api classes through NetEngine against a server on 127.0.0.1: the url, headers and
 * JSON body sent, the answer parsed, and an error body turned into the NetworkException of its code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetEngineTest {
    private HttpServer server;
    /**
     * Written on the server's thread while a request is handled; the tests read them only after
     * execute has returned.
     */
    private String method, uri, body;
    private HttpExchange last;
    /**
     * Defaults to 200 for each new test instance; only the error test changes it.
     */
    private int status = 200;
    /**
     * Must be set before each request, because the handler calls getBytes on it.
     */
    private String answer;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            body = read(exchange.getRequestBody());
            last = exchange;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        ServiceConfig.init(context, "cybezo", host, host + "/");
        NetEngine.init(new NetConfig());
        // The token refresh and the client headers are registered before any request, so that
        // every call carries the Auth-Token, X-Custom-ProductId and User-Agent headers checked
        // below.
        NetUtils.refreshAuthToken();
        CybezoOkHttpClient.addDynamicHeaders(NetUtils.clientHeaders);
        NetworkManager.setAuthToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        NetworkManager.setAuthToken(null);
    }

    @Test
    public void getSendsQueryAndHeadersAndParsesItems() {
        answer = "{\"success\":true,\"page_count\":3,\"children_count\":2,\"items\":["
                + "{\"type\":\"folder\",\"id\":5,\"name\":\"Docs\"},{\"type\":\"file\",\"id\":6,\"name\":\"a.txt\",\"size\":12}]}";
        // The folder id 12 goes into the path, and 2 and 30 become page_number and page_size.
        DataTypes.FolderItemBundle bundle = NetEngine.request(FileFolderApi.getFolderFileList(12, "", -1, 2, 30)).execute();

        assertEquals("GET", method);
        // The comma in the fields value is sent percent-encoded as %2C.
        assertTrue(uri, uri.startsWith("/api/v1/folder/file_list/12?fields=size%2Ccreated_at"));
        assertTrue(uri, uri.endsWith("&page_number=2&page_size=30"));
        assertEquals("token-1", last.getRequestHeaders().getFirst("Auth-Token"));
        assertEquals("cybezo", last.getRequestHeaders().getFirst("X-Custom-ProductId"));
        assertTrue(last.getRequestHeaders().getFirst("User-Agent").startsWith("OS:Android;"));
        assertEquals(3, bundle.page_count);
        // Each item is parsed according to its "type": "folder" gives a FolderItem, and "file"
        // gives a FileItem with size 12.
        assertTrue(bundle.items.get(0) instanceof FolderItem);
        assertEquals(12, ((FileItem) bundle.items.get(1)).size);
    }

    @Test
    public void postSendsJsonBodyAndParsesTheModel() {
        answer = "{\"type\":\"folder\",\"id\":9,\"name\":\"New\",\"parent_folder_id\":3}";
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(3, -1, "New", null)).execute();

        assertEquals("POST", method);
        assertEquals("/api/v1/folder/create", uri);
        assertTrue(last.getRequestHeaders().getFirst("Content-Type").startsWith("application/json"));
        JsonObject json = new JsonParser().parse(body).getAsJsonObject();
        assertEquals("New", json.get("name").getAsString());
        assertEquals(3, json.get("parent_id").getAsLong());
        // The JSON body has no department_id key at all, not even a null one.
        assertNull(json.get("department_id"));
        assertEquals(9, folder.id);
        assertEquals("New", folder.name);
    }

    @Test
    public void errorBodyBecomesNetworkExceptionOfItsCode() {
        // For a 403 response, errors.error selects the NetExcep value of the same name,
        // errors.message becomes the exception message, and the HTTP status becomes its code.
        status = 403;
        answer = "{\"success\":false,\"errors\":{\"error\":\"item_is_encrypted\",\"message\":\"Encrypted\"}}";
        try {
            NetEngine.request(FileFolderApi.lockFile(6)).execute();
            fail();
        } catch (NetworkException e) {
            assertEquals(NetworkException.NetExcep.item_is_encrypted, e.getExceptionType());
            assertEquals("Encrypted", e.getMessage());
            assertEquals(403, e.getCode());
        }
        // A non-JSON body with status 500 maps to service_error.
        status = 500;
        answer = "<html>down</html>";
        try {
            NetEngine.request(FileFolderApi.lockFile(6)).execute();
            fail();
        } catch (NetworkException e) {
            assertEquals(NetworkException.NetExcep.service_error, e.getExceptionType());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at end of stream, where read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
