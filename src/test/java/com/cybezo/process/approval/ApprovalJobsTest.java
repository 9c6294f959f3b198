package com.cybezo.process.approval;

import com.cybezo.api.ApprovalApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.MessageApi;
import com.cybezo.api.NetConfig;
import com.cybezo.api.ReviewApi;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.approval.ApprovalProcess;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.approval.common.ApprovalStatus;
import com.cybezo.process.approval.common.ApprovalUtils;
import com.cybezo.process.review.model.ReviewModelImpl;
import com.cybezo.process.review.model.ReviewModelManager;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Jobs P1-P4 in an enterprise that approves moves: bob asks to move a folder through the app's approval calls
 * (as ItemOperatorHelper does), alice (the approver) finds it in her messages, comments and passes or rejects it
 * (as ApprovalAtInputActivity's presenters do), and bob carries the passed move out (as ApprovalInfoPresenter does).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private long plans;
    private long archive;

    @Before
    public void start() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonObject("enterprise").addProperty("is_behavior_review_enabled", true);
        File seedFile = data.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = new CybezoServer(0, data.newFolder(), seedFile);
        ServiceConfig.init(RuntimeEnvironment.getApplication(), "cybezo", server.getUrl(), server.getUrl() + "/");
        NetEngine.init(new NetConfig());
        signIn("bob@example.com", "bob-pass");
        plans = NetEngine.request(FileFolderApi.createFolder(0, 0, "Plans", "")).execute().id;
        archive = NetEngine.request(FileFolderApi.createFolder(0, 0, "Archive", "")).execute().id;
    }

    @After
    public void stop() {
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    /** Signs in on the SSO page and trades its key for a token; the token is then set as sign-in sets it. */
    private void signIn(String login, String password) throws Exception {
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        Request page = new Request.Builder().url(ServiceConfig.getSsoLoginUrl())
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        try (Response response = http.newCall(page).execute()) {
            String location = response.header("Location");
            JsonObject info = JsonParser.parseString(URLDecoder.decode(location.substring(location.indexOf('=') + 1), "UTF-8")).getAsJsonObject();
            Request trade = new Request.Builder().url(server.getUrl() + "/api/v1/auth/openapi_login?api_key=" + NetworkManager.apiKey
                    + "&auth_key=" + info.get("auth_key").getAsString() + "&client_id=" + info.get("client_id").getAsString()).build();
            try (Response token = http.newCall(trade).execute()) {
                NetworkManager.setAuthToken(JsonParser.parseString(token.body().string()).getAsJsonObject().get("auth_token").getAsString());
            }
        }
    }

    /** Bob asks to move Plans into Archive; alice signs in and finds the approval in her messages. */
    private long askToMove() throws Exception {
        assertTrue(NetEngine.request(ApprovalApi.startMoveItems(new String[]{"folder_" + plans}, archive, 0)).execute().success);
        assertEquals(0, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);
        signIn("alice@example.com", "alice-pass");
        DataTypes.MessageBundle messages = NetEngine.request(MessageApi.getMessageList(MessageType.behavior_review, 1)).execute();
        assertEquals(1, messages.messages.size());
        long review = messages.messages.get(0).getTypeId();
        ApprovalProcess process = NetEngine.request(ApprovalApi.getApprovalInfo(review)).execute().process;
        assertEquals(ApprovalStatus.Reviewing, ApprovalUtils.Companion.getApprovalStatus(process));
        assertEquals(archive, process.review.behavior_params.target_folder.id);
        return review;
    }

    private ApprovalProcess asOwner(long review) throws Exception {
        signIn("bob@example.com", "bob-pass");
        return NetEngine.request(ApprovalApi.getApprovalInfo(review)).execute().process;
    }

    @Test
    public void aPassedMoveIsCarriedOutByTheOwner() throws Exception {
        long review = askToMove();
        NetEngine.request(ReviewApi.createComment(review, "@[2:bob] fine by me")).execute();
        Comment comment = NetEngine.request(ApprovalApi.getApprovalComments(review)).execute().review_comments.get(0);
        assertEquals("@[2:bob] fine by me", comment.content);
        assertTrue(new ReviewModelManager(new ReviewModelImpl()).passReview(review, "ok").isSuccess());

        assertEquals(ApprovalStatus.Passed, ApprovalUtils.Companion.getApprovalStatus(asOwner(review)));
        NetEngine.request(ApprovalApi.moveItemForApproval(review)).execute();
        assertEquals(archive, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);
        assertTrue(asOwner(review).review.is_behavior_executed);
    }

    @Test
    public void aRejectedMoveLeavesTheFolderWhereItWas() throws Exception {
        long review = askToMove();
        assertTrue(new ReviewModelManager(new ReviewModelImpl()).rejectReview(review, "no").isSuccess());

        assertEquals(ApprovalStatus.Rejected, ApprovalUtils.Companion.getApprovalStatus(asOwner(review)));
        try {
            NetEngine.request(ApprovalApi.moveItemForApproval(review)).execute();
            fail("a rejected approval moved the folder");
        } catch (NetworkException expected) {
        }
        assertEquals(0, NetEngine.request(FileFolderApi.getFolderInfo(plans)).execute().parent_folder_id);
    }
}
