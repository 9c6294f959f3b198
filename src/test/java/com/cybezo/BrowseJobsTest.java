package com.cybezo;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybezo.api.AuthApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.NetConfig;
import com.cybezo.api.UserApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.property.ItemPropertyActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.storage.StorageProvider;
import com.cybezo.storage.StorageProvider$Config;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/**
 * Browse jobs (issue 11) against the in-process stand-in server. Until the main screen is built, each test starts
 * the job's screen directly, with the session set as the sign-in page sets it (AuthApi.openApiLogin, then
 * NetworkManager's token).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private CybezoServer server;

    @Before
    public void signIn() throws Exception {
        server = AppLauncher.startServer();
        // the sign-in request goes to <sso host>v1/auth/openapi_login; the server serves it under /api/v1
        ServiceConfig.init(RuntimeEnvironment.getApplication(), "cybezo", server.getUrl(), server.getUrl() + "/api/");
        NetEngine.init(new NetConfig());
        String redirect = AppLauncher.postSignIn(server.getUrl() + "/sso/api/mobile_login", "alice@example.com", "alice-pass");
        DataTypes.AutoLoginResponse info = new Gson().fromJson(URLDecoder.decode(
                redirect.substring(redirect.indexOf('=') + 1), "UTF-8"), DataTypes.AutoLoginResponse.class);
        NetworkManager.setAuthToken(NetEngine.request(AuthApi.openApiLogin(NetworkManager.apiKey, info.authKey, info.clientId))
                .execute().auth_token);
        StorageProvider.init(RuntimeEnvironment.getApplication(), 1, new StorageProvider$Config()
                .addStorage(SettingProvider.USER_CONFIG, SettingProvider.GROUP_CACHE), new IJsonProcessor() {
            @Override
            public String toJson(Object object) {
                return JSON.toJSONString(object);
            }

            @Override
            public <T> T fromJson(String json, Class<T> clazz) {
                return JSON.parseObject(json, clazz);
            }
        });
        AppDataCache.setUserInfo(NetEngine.request(UserApi.getAccountInfo()).execute());
    }

    @After
    public void stop() {
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** C8: a file's properties show its size and owner from the server. */
    @Test
    public void itemPropertiesShowSizeAndOwner() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        FileItem file = new FileItem();
        file.id = upload(folder.id, "q3.txt", "twelve bytes");
        file.name = "q3.txt";

        Activity page = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ItemPropertyActivity.class)
                .putExtra("item", file));
        TextView owner = (TextView) AppLauncher.find(page, "tv_item_owner");
        AppLauncher.waitFor(() -> owner.getText().length() > 0);

        assertEquals("Alice Admin", owner.getText().toString());
        assertEquals(SystemHelper.formatFileSize(12), ((TextView) AppLauncher.find(page, "tv_item_size")).getText().toString());
    }

    /** C6: a folder's activity tab lists what was done in it, newest first, from the server's feed. */
    @Test
    public void folderFeedListsUploads() throws Exception {
        FolderItem folder = NetEngine.request(FileFolderApi.createFolder(0, -1, "Reports", null)).execute();
        upload(folder.id, "q3.txt", "twelve bytes");

        FeedHost host = Robolectric.buildActivity(FeedHost.class).setup().get();
        ItemFeedListFragment page = new ItemFeedListFragment();
        page.setArguments(ItemFeedListFragment.newArguments(folder, false));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.list);
        AppLauncher.waitFor(() -> list.getAdapter().getItemCount() == 2);

        assertEquals(2, list.getAdapter().getItemCount());
        Feed newest = (Feed) ((ListDelegationAdapter<?>) list.getAdapter()).getItems().get(0);
        assertEquals(Feed.Action.upload.name(), newest.getAction());
        assertEquals("q3.txt", newest.getTargets().get(0).item.name);
    }

    /** A page host for the fragment tests. */
    public static class FeedHost extends BaseActivity {
        @Override
        public String getPageName() {
            return "FeedHost";
        }
    }

    /** Puts a file into the folder through the server's upload, as the transfer engine does. */
    private long upload(long folderId, String name, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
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
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return json.get("id").getAsLong();
        }
    }
}
