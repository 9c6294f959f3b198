/*
 * Starts a HelpCenterServer on the JSON data file and reads the same file, so expected category
 * and article titles come from the data. Each test opens HelpCenterTypeActivity after saving user
 * info that points at the local server. It then clicks list rows, checks through Robolectric's
 * shadow which activity the click starts, builds that screen, and polls the main looper until its
 * views are filled.
 */
package com.valvavia.cyvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybezo.proya.R;
import com.cyvelix.init.UserInfo;
import com.cyvelix.stubserver.HelpCenterServer;
import com.cyvelix.utils.SDKPreference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A host opens the help center as the README says, against the stand-in server of stubs/helpcenter-server. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private static final String DATA = "stubs/helpcenter-server/helpcenter.json";
    private HelpCenterServer server;
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        server = new HelpCenterServer(DATA, 0);
        try (FileReader reader = new FileReader(DATA)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesOpenTheirArticlesAndAnArticleItsDetail() throws Exception {
        Activity types = openHelpCenter();
        ListView list = types.findViewById(R.id.kf5_help_center_listview);
        // Top-level categories are those without a parent_id key.
        List<String> categories = titles("categories", "parent_id", null);
        // Whole lists are compared, not just counts, so extra or reordered rows also fail.
        assertEquals(categories, await(list, categories.size()));

        Activity articles = open(types, list, categories.indexOf("Files and folders"), HelpCenterTypeChildActivity.class);
        assertEquals("Files and folders", ((TextView) articles.findViewById(R.id.kf5_title)).getText().toString());
        ListView articleList = articles.findViewById(R.id.kf5_help_center_listview);
        // Matches on the string form, so a numeric category_id of 2 also equals "2".
        List<String> expected = titles("articles", "category_id", "2");
        assertEquals(expected, await(articleList, expected.size()));

        Activity detail = open(articles, articleList, expected.indexOf("Restoring a deleted file"), HelpCenterTypeDetailsActivity.class);
        TextView content = detail.findViewById(R.id.kf5_post_detail_content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("Restoring a deleted file", ((TextView) detail.findViewById(R.id.kf5_post_detail_title)).getText().toString());
        assertTrue(content.getText().toString().startsWith("Deleted files stay in the trash"));
    }

    @Test
    public void searchListsMatchingArticlesThatOpenTheirDetail() throws Exception {
        Activity types = openHelpCenter();
        ListView list = types.findViewById(R.id.kf5_help_center_listview);
        await(list, titles("categories", "parent_id", null).size());
        // Opens the search field; the Enter key event then submits the query typed into it.
        types.findViewById(R.id.kf5_serch_reminder_layout).performClick();
        EditText search = types.findViewById(R.id.kf5_search_content_edittext);
        search.setText("share");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(list).contains("Creating a share link"));
        assertEquals(2, rows(list).size());

        Activity detail = open(types, list, rows(list).indexOf("Creating a share link"), HelpCenterTypeDetailsActivity.class);
        TextView title = detail.findViewById(R.id.kf5_post_detail_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Creating a share link", title.getText().toString());
    }

    /** The host app: the SDK's init with the user and the help-center address, then the help center's intent. */
    private Activity openHelpCenter() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo userInfo = new UserInfo();
        // The help address points at the local server's actual port.
        userInfo.setHelpAddress("http://127.0.0.1:" + server.getPort());
        userInfo.setAppId("cybezo");
        userInfo.setEmail("alice@example.com");
        userInfo.setName("Alice");
        SDKPreference.saveUserInfo(context, userInfo);
        Intent intent = new Intent(context, HelpCenterTypeActivity.class);
        return Robolectric.buildActivity(HelpCenterTypeActivity.class, intent).setup().get();
    }

    private static Activity open(Activity from, ListView list, int index, Class<? extends Activity> screen) {
        // Header views come first in the adapter, so data index 0 is adapter position
        // getHeaderViewsCount().
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The click only records the started intent; the next screen is then built from that
        // intent by hand.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private List<String> titles(String kind, String key, String value) {
        List<String> titles = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            JsonObject item = element.getAsJsonObject();
            // A null value selects items lacking the key; otherwise the key's string form must
            // equal value.
            if (value == null ? !item.has(key) : item.get(key).getAsString().equals(value)) {
                titles.add(item.get("title").getAsString());
            }
        }
        return titles;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Skips header and footer views; each row's text is read from its android.R.id.text1 view.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    private static List<String> await(ListView list, int count) throws InterruptedException {
        // Waits for at least count rows and returns all of them, so the caller's equality check
        // catches extras.
        waitFor(() -> rows(list).size() >= count);
        return rows(list);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus idling the main looper, about 5 s, before the
        // final assert fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
