/*
 * Exercises review flows against a server started for each test from a seed file, partly through
 * the review models the screens use and partly through the screens themselves. start points
 * ServiceConfig and NetEngine at that server, signs the bob login in through the SSO exchange and
 * uploads plan.txt. The global auth token decides which user each model call acts as, so tests
 * sign users in and out between steps. The instance helpers info and decide, and the static screen
 * helpers openFromMessages, decide, started and click, are reused to reach and drive the review
 * pages.
 */
package com.cybezo.process.review;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.AppLauncher;
import com.cybezo.BrowseJobsTest;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.NetConfig;
import com.cybezo.api.ReviewApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewNodeDefinition;
import com.cybezo.model.process.review.ReviewNodeInfo;
import com.cybezo.model.process.review.ReviewProcess;
import com.cybezo.model.process.review.ReviewSubmitRequest;
import com.cybezo.model.user.Contact;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.review.common.ReviewStatus;
import com.cybezo.process.review.common.ReviewUtils;
import com.cybezo.process.review.model.ReviewFileModelImpl;
import com.cybezo.process.review.model.ReviewModelImpl;
import com.cybezo.process.review.model.ReviewModelManager;
import com.cybezo.review.EditReviewActivity;
import com.cybezo.stubserver.CybezoServer;
import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Review jobs through the review models the screens use: bob starts a two-node review of a file with a visitor,
 * alice passes, carol rejects with a comment, bob commits it again and both pass; the visitor reads it; the file's
 * history lists both rounds; closing ends a review.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
    /**
     * Holds the server's data directory, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    /**
     * Shared by every test here; each call acts as the user whose token is set at that moment.
     */
    private final ReviewModelManager reviews = new ReviewModelManager(new ReviewModelImpl());
    /**
     * The file uploaded in start; the first test reviews it.
     */
    private FileItem file;

    @Before
    public void start() throws Exception {
        // Each test gets a new server whose data lives in a fresh temporary folder, seeded from
        // the JSON file.
        server = new CybezoServer(0, data.newFolder(), new File("stubs/server/seed.json"));
        // Points the app's service configuration at this server's URL, so NetEngine requests and
        // the SSO login both reach it.
        ServiceConfig.init(RuntimeEnvironment.getApplication(), "cybezo", server.getUrl(), server.getUrl() + "/");
        NetEngine.init(new NetConfig());
        // The token is set before upload, so the file belongs to this user.
        signIn("bob@example.com", "bob-pass");
        file = upload();
    }

    /** The signed-in user puts plan.txt into Personal files through the server's upload, as the transfer engine does. */
    private static FileItem upload() throws Exception {
        // Asks the server for an upload URL for the signed-in user; the file is then posted to
        // that URL directly.
        DataTypes.PreUploadResponse upload = NetEngine.request(FileFolderApi.preUpload(0, -1, 4)).execute();
        // A single multipart form part named file, with filename plan.txt and body plan. Every
        // call uploads a file of that name, which is why the screen steps below look for plan.txt.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "plan.txt", RequestBody.create(MediaType.parse("text/plain"), "plan")).build();
        // Uses plain OkHttp outside NetEngine. The response body is the new item as JSON, mapped
        // onto FileItem with Gson, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(upload.upload_url).post(body).build()).execute()) {
            return new Gson().fromJson(response.body().string(), FileItem.class);
        }
    }

    @After
    public void stop() {
        // Clears the global token so the next test's sign-in starts from none.
        NetworkManager.setAuthToken(null);
        server.stop();
    }

    private void signIn(String login, String password) throws Exception {
        signIn(server, login, password);
    }

    /** Signs in on the SSO page and trades its key for a token; the token is then set as sign-in sets it. */
    public static void signIn(CybezoServer server, String login, String password) throws Exception {
        // Redirects are not followed, so the SSO response's Location header can be read.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        Request page = new Request.Builder().url(ServiceConfig.getSsoLoginUrl())
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        try (Response response = http.newCall(page).execute()) {
            // Everything after the first '=' in the Location is URL-decoded and parsed as a JSON
            // object, which must hold auth_key and client_id.
            String location = response.header("Location");
            JsonObject info = JsonParser.parseString(URLDecoder.decode(location.substring(location.indexOf('=') + 1), "UTF-8")).getAsJsonObject();
            // Trades the key at the server's openapi_login endpoint together with the app's API
            // key. The reply's auth_token becomes the global token, so later requests act as this
            // user.
            Request trade = new Request.Builder().url(server.getUrl() + "/api/v1/auth/openapi_login?api_key=" + NetworkManager.apiKey
                    + "&auth_key=" + info.get("auth_key").getAsString() + "&client_id=" + info.get("client_id").getAsString()).build();
            try (Response token = http.newCall(trade).execute()) {
                NetworkManager.setAuthToken(JsonParser.parseString(token.body().string()).getAsJsonObject().get("auth_token").getAsString());
            }
        }
    }

    /**
     * A Contact carrying nothing but its id.
     */
    private static Contact user(long id) {
        Contact contact = new Contact();
        contact.setId(id);
        return contact;
    }

    /**
     * A node with one reviewer, built for the tasks list of a ReviewSubmitRequest.
     */
    private static ReviewNodeDefinition reviewer(long id) {
        return new ReviewNodeDefinition(2, Collections.singletonList(user(id)));
    }

    /**
     * Loads the review as whoever is signed in; the status assertions read it through this.
     */
    private ReviewProcess info(long review) throws Exception {
        return reviews.loadReviewInfo(review).getData().process;
    }

    /**
     * Signs the user in first, so the decision is that user's. A pass sends ok, a rejection sends
     * page 2 is wrong, and the call must report success; the user stays signed in afterwards.
     */
    private void decide(String login, String password, long review, boolean pass) throws Exception {
        signIn(login, password);
        assertTrue((pass ? reviews.passReview(review, "ok") : reviews.rejectReview(review, "page 2 is wrong")).isSuccess());
    }

    /** On the main screen: the Messages tab, its newest message, the page it opens once loaded. */
    public static Activity openFromMessages(Activity main) throws Exception {
        ((TabLayout) AppLauncher.find(main, "main_tab_layout")).getTabAt(2).select();
        RecyclerView list = (RecyclerView) AppLauncher.find(main, "list");
        // Index 2 is read below, so the adapter must hold more than two items first; the layout
        // then turns that item into a child view.
        AppLauncher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        AppLauncher.layout(main.getWindow().getDecorView());
        ViewGroup row = (ViewGroup) list.getChildAt(2);
        // Clicks every child of the row that has a click listener, not only the first.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).hasOnClickListeners()) row.getChildAt(i).performClick();
        }
        AppLauncher.idle(0);
        Activity page = AppLauncher.startNext();
        // The page counts as opened once its fragment manager holds a fragment; the layout that
        // follows binds its views.
        AppLauncher.waitFor(() -> !((FragmentActivity) page).getSupportFragmentManager().getFragments().isEmpty());
        AppLauncher.layout(page.getWindow().getDecorView());
        return page;
    }

    /** On a review or approval page: taps {@code button}, writes {@code text} and sends it with the input screen's {@code send}. */
    public static void decide(Activity page, String button, String text, String send) throws Exception {
        // button is a view id name. Its click starts the input screen for a result, which the
        // shadow captures here.
        AppLauncher.click(page, button);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        Activity input = AppLauncher.start(request.intent);
        ((TextView) AppLauncher.find(input, "et_content")).setText(text);
        // The send control is found by its text and tapped through click below.
        click(input.getWindow().getDecorView(), send);
        AppLauncher.waitFor(input::isFinishing);
        // Hands the input screen's result back to the page, since Robolectric does not deliver it
        // on its own.
        shadowOf(page).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** Alice passes bob's two-node review from her messages, carol rejects it with a comment; bob commits it again and both pass. */
    @Test
    public void aRejectedReviewIsCommittedAgainAndPassed() throws Exception {
        // Wraps the file from start as the review's items; the same list is reused when the review
        // is committed again.
        List<ReviewFileItem> files = ReviewFileItem.from(Collections.singletonList(file));
        // Submitted with two nodes, users 1 and 3 as reviewers, and user 4 as visitor.
        assertTrue(reviews.submitReview(new ReviewSubmitRequest.Builder().name("Plan").itemVersions(files)
                .tasks(Arrays.asList(reviewer(1), reviewer(3))).visitors(Collections.singletonList(user(4))).build()).isSuccess());
        // Takes the first review listed for the file; only one exists.
        long review = new ReviewModelImpl().fetchReviewList(1, file).processes.get(0).review.id;

        // The launched app's user opens the review from Messages and passes it on the screen,
        // using the R.string.agreed text as the send control.
        Activity info = openFromMessages(AppLauncher.launchSignedIn(server));
        AppLauncher.show(info, "review");
        assertTrue(AppLauncher.texts(info).toString(), AppLauncher.texts(info).contains("Plan"));
        decide(info, "tv_pass", "fine", info.getString(com.cybezo.proya.R.string.agreed));
        signIn("carol@example.com", "carol-pass");
        // After that single pass the status must still be Reviewing.
        assertEquals(ReviewStatus.Reviewing, ReviewUtils.Companion.getReviewStatus(info(review)));
        // The comment mentions user 2, and it is looked up again at the end among the review
        // comments.
        NetEngine.request(ReviewApi.createComment(review, "@[2:bob] see page 2")).execute();
        decide("carol@example.com", "carol-pass", review, false);
        assertEquals(ReviewStatus.Rejected, ReviewUtils.Companion.getReviewStatus(info(review)));

        // Commits the same items again with saveReview, which starts the second round.
        signIn("bob@example.com", "bob-pass");
        assertTrue(reviews.saveReview(new ReviewSubmitRequest.Builder().reviewId(review).itemVersions(files).build()).isSuccess());
        decide("alice@example.com", "alice-pass", review, true);
        decide("carol@example.com", "carol-pass", review, true);

        // The final state is read as a fourth login.
        signIn("dave@example.com", "dave-pass");
        assertEquals(ReviewStatus.Passed, ReviewUtils.Companion.getReviewStatus(info(review)));
        assertTrue(reviews.loadReviewComments(review).getData().review_comments.stream().anyMatch(c -> "@[2:bob] see page 2".equals(c.content)));
        long item = new ReviewFileModelImpl().fetchReviewFiles(review).items.get(0).review_item_id;
        // The file's history must hold two items, one for each commit of the item.
        assertEquals(2, new ReviewFileModelImpl().fetchFileHistory(review, item).items.size());
    }

    /** Bob sends alice's review back to her; she finds it under her file's reviews, reads the file's history, commits it again and closes it. */
    @Test
    public void aReviewSentBackIsCommittedAgainAndClosedFromTheFilesReviews() throws Exception {
        // launchSignedIn replaces the token set in start with the app user's, so the draft and
        // review below belong to that user.
        Activity main = AppLauncher.launchSignedIn(server);
        FileItem draft = upload();
        assertTrue(reviews.submitReview(new ReviewSubmitRequest.Builder().name("Draft").itemVersions(ReviewFileItem.from(Collections.singletonList(draft)))
                .tasks(Collections.singletonList(reviewer(2))).build()).isSuccess());
        long review = new ReviewModelImpl().fetchReviewList(1, draft).processes.get(0).review.id;
        signIn("bob@example.com", "bob-pass");
        // The first history entry is taken as the commit to send back; the cast requires it to be
        // a ReviewNodeInfo.
        long commit = ((ReviewNodeInfo) info(review).review.process_definition_history.get(0)).id;
        // The reviewer returns the review to its sender.
        new ReviewModelImpl().sendBackReview(review, commit, "page 2 is wrong");
        signIn("alice@example.com", "alice-pass"); // the app's session again

        BrowseJobsTest.tap(main, "Personal files");
        // upload always names its file plan.txt, so the draft's row is found by that name.
        BrowseJobsTest.more(main, "plan.txt");
        BrowseJobsTest.tapMenu(main, main.getString(com.cybezo.proya.R.string.manage_my_review));
        // started skips intents for other classes until one for this screen appears, then builds
        // that screen.
        Activity list = started(ReviewManagerActivity.class.getName());
        AppLauncher.waitFor(() -> AppLauncher.texts(list).contains("Draft"));
        AppLauncher.clickText(list, "Draft");
        Activity page = started(ReviewInfoActivity.class.getName());
        // Polls until iv_more exists on the page.
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(page.getWindow().getDecorView()); // the page's lists bind their rows
            return AppLauncher.find(page, "iv_more") != null;
        });
        AppLauncher.click(page, "iv_more");
        BrowseJobsTest.tapMenu(page, page.getString(com.cybezo.proya.R.string.history_version_committed));
        Activity history = started(ReviewFileHistoryActivity.class.getName());
        AppLauncher.waitFor(() -> AppLauncher.texts(history).contains("plan.txt"));
        AppLauncher.show(history, "review_history");
        assertTrue(AppLauncher.texts(history).contains("plan.txt"));

        // Back on the review page, which stays open under the history screen.
        AppLauncher.click(page, "tv_edit");
        Activity edit = started(ReviewEditActivity.class.getName());
        AppLauncher.click(edit, "fl_confirm");
        AppLauncher.waitFor(edit::isFinishing);
        // The edit screen's result is handed back to the page by hand, because Robolectric does
        // not deliver it.
        shadowOf(page).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertFalse(ReviewUtils.Companion.isPendingCommit(info(review))); // with bob again
        String more = page.getString(com.cybezo.proya.R.string.more);
        AppLauncher.waitFor(() -> !AppLauncher.find(page, "tv_edit").isShown()); // the page has reloaded
        AppLauncher.clickText(page, more);
        BrowseJobsTest.tapMenu(page, page.getString(com.cybezo.proya.R.string.close_review));
        AppLauncher.clickText(page, page.getString(com.cybezo.proya.R.string.close_review)); // the confirmation
        AppLauncher.waitFor(() -> !AppLauncher.texts(page).contains(more)); // the closed review's page has no More
        assertEquals(ReviewStatus.Closed, ReviewUtils.Companion.getReviewStatus(info(review)));
    }

    /** Alice sends her file to review from its item menu on the Files tab, with bob picked as the one reviewer. */
    @Test
    public void aFileIsSentToReviewFromItsItemMenu() throws Exception {
        Activity main = AppLauncher.launchSignedIn(server);
        FileItem draft = upload();
        BrowseJobsTest.tap(main, "Personal files");
        BrowseJobsTest.more(main, "plan.txt");
        BrowseJobsTest.tapMenu(main, main.getString(com.cybezo.proya.R.string.send_review));
        Activity init = started(ReviewInitActivity.class.getName());
        ((TextView) AppLauncher.find(init, "et_title")).setText("Draft");
        AppLauncher.layout(init.getWindow().getDecorView());
        ((RecyclerView) ((ViewGroup) AppLauncher.find(init, "reviewer_container")).getChildAt(0)).getChildAt(0).performClick();
        BrowseJobsTest.tapMenu(init, init.getString(com.cybezo.proya.R.string.single_review));
        Activity picker = started("com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2");
        AppLauncher.waitFor(() -> AppLauncher.texts(picker).contains("Bob Sales"));
        AppLauncher.clickText(picker, "Bob Sales");
        AppLauncher.waitFor(picker::isFinishing); // one reviewer picked: the picker returns
        shadowOf(init).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppLauncher.click(init, "fl_confirm");
        // The init screen finishes once the review is sent; the server is then queried as the
        // app's user.
        AppLauncher.waitFor(init::isFinishing);
        ReviewProcess sent = new ReviewModelImpl().fetchReviewList(1, draft).processes.get(0);
        assertEquals("Draft", sent.name);
        assertEquals(2, sent.review.process_definition_history.size()); // alice sends, bob reviews
    }

    /** The screen of that class the app started last (earlier starts are skipped), built as the system would. */
    public static Activity started(String screen) throws Exception {
        // One-slot array so the lambda can store the intent it finds.
        Intent[] next = new Intent[1];
        AppLauncher.waitFor(() -> {
            // Each poll pops the next started intent. One for another class is consumed and
            // dropped, so a later startNext cannot see it; a null intent means nothing new has
            // started yet. The wait ends at the first intent for screen.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && screen.equals(intent.getComponent().getClassName())) next[0] = intent;
            return next[0] != null;
        });
        // Builds and starts the activity from that intent through AppLauncher.
        return AppLauncher.start(next[0]);
    }

    /** Alice's review, once edited the first versions' way, is a legacy one: she opens bob's comment from her messages, replies and completes it. */
    @Test
    public void aLegacyReviewIsCommentedAndCompletedFromItsMessage() throws Exception {
        // Signs in again explicitly, because start left the other login's token set and the draft
        // and review must belong to this user.
        signIn("alice@example.com", "alice-pass");
        FileItem draft = upload();
        assertTrue(reviews.submitReview(new ReviewSubmitRequest.Builder().name("Plan").itemVersions(ReviewFileItem.from(Collections.singletonList(draft)))
                .tasks(Collections.singletonList(reviewer(2))).build()).isSuccess());
        long review = new ReviewModelImpl().fetchReviewList(1, draft).processes.get(0).review.id;
        // Edits the review directly through ReviewApi, passing only the id 3; the later steps rely
        // on this edit to reach the legacy review screens.
        NetEngine.request(ReviewApi.editReview(review, null, new Long[]{3L}, null, null)).execute();
        signIn("bob@example.com", "bob-pass");
        // This comment is the text the message list must show.
        NetEngine.request(ReviewApi.createComment(review, "see page 2")).execute();

        // For this review, openFromMessages lands on the comment list rather than a review page.
        Activity list = openFromMessages(AppLauncher.launchSignedIn(server));
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(list.getWindow().getDecorView()); // the list binds its rows
            return AppLauncher.texts(list).contains("see page 2");
        });
        ((TextView) AppLauncher.find(list, "comment_input")).setText("fixed");
        // The reply is sent with the screen's send button and must then appear inside the inner
        // list view.
        AppLauncher.click(list, "comment_send");
        AppLauncher.waitFor(() -> {
            AppLauncher.layout(list.getWindow().getDecorView()); // the list binds the reply's row
            return AppLauncher.texts(AppLauncher.find(list, "list")).contains("fixed");
        });
        AppLauncher.show(list, "review_comments");
        assertTrue(AppLauncher.texts(AppLauncher.find(list, "list")).contains("fixed"));
        AppLauncher.clickText(list, list.getString(com.cybezo.proya.R.string.edit));
        Activity edit = started(EditReviewActivity.class.getName());
        // Completed through the edit screen and confirmed with the OK menu item; the bundle's
        // is_complete flag is checked after the screen finishes.
        AppLauncher.click(edit, "tv_completed");
        BrowseJobsTest.tapMenu(edit, edit.getString(com.cybezo.proya.R.string.ok));
        AppLauncher.waitFor(edit::isFinishing);
        assertTrue(NetEngine.request(ReviewApi.getReviewBundle(review)).execute().is_complete);
    }

    /** Clicks the view showing {@code text}, as a finger on it would. */
    public static boolean click(View view, String text) {
        // On a TextView with exactly this text, the parent's click is tried first. The view's own
        // click runs only when the parent's performClick returns false, because || stops at the
        // first true.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return ((View) view.getParent()).performClick() || view.performClick();
        }
        // Otherwise searches the children depth-first in order and stops at the first click that
        // returns true. A matching view whose two clicks both return false does not end the
        // search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // No view with this text took a click.
        return false;
    }
}
