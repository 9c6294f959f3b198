/*
 * Runs the help-center list requests (top-level categories, child categories, article search and
 * articles in a category) through HttpRequestManager. It turns each JSON reply into a list of
 * HelpCenterItem for the response interface. Each request gets its own callback object, which
 * holds the loading flag and text and records whether the reply lists articles or categories. That
 * flag picks both the JSON array to read and the response method to call. On every outcome, the
 * callback calls onLoadEnd after the result method.
 */
package com.cyvelix.internet.presenter.contact;

import com.cyvelix.internet.HttpRequestCallBack;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.EntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.valvavia.cyvelix.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心列表的请求: 响应为 {"error": 0, "message": "", "data": {"categories"|"articles": [...], "next_page": n|null}}
 */
public class HelpCenterTypeContact implements HelpCenterTypePresenter {
    private final BaseActivity activity;
    private final HelpCenterTypeResponseAPI responseAPI;

    public HelpCenterTypeContact(BaseActivity activity, HelpCenterTypeResponseAPI responseAPI) {
        this.activity = activity;
        this.responseAPI = responseAPI;
    }

    @Override
    public void onTypeListLoaded(boolean showLoading, String loadingText, int page, int perPageSize) {
        // The presenter takes (page, perPageSize) but the manager takes (perPageSize, page), so
        // the arguments are swapped here on purpose.
        HttpRequestManager.getInstance(activity).fetchCategories(activity, perPageSize, page,
                new ListCallBack(showLoading, loadingText, false));
    }

    @Override
    public void onTypePageLoaded(boolean showLoading, String loadingText, String id, int page, int perPageSize) {
        HttpRequestManager.getInstance(activity).fetchChildCategories(activity, id, perPageSize, page,
                new ListCallBack(showLoading, loadingText, false));
    }

    @Override
    public void onTypeLoaded(boolean showLoading, String loadingText, String key) {
        // Search results are articles, so the callback is built with documents = true; both search
        // and category articles therefore arrive through onLoadDocuments.
        HttpRequestManager.getInstance(activity).searchArticles(activity, key,
                new ListCallBack(showLoading, loadingText, true));
    }

    @Override
    public void onDocumentsLoaded(boolean showLoading, String loadingText, String id, int page, int perPageSize) {
        HttpRequestManager.getInstance(activity).fetchCategoryArticles(activity, id, perPageSize, page,
                new ListCallBack(showLoading, loadingText, true));
    }

    /**
     * Callbacks for the category requests (documents = false) report through onLoadTypes; those
     * for the article requests report through onLoadDocuments.
     */
    private class ListCallBack implements HttpRequestCallBack {
        private final boolean showLoading;
        private final String loadingText;
        private final boolean documents;

        ListCallBack(boolean showLoading, String loadingText, boolean documents) {
            this.showLoading = showLoading;
            this.loadingText = loadingText;
            this.documents = documents;
        }

        @Override
        public void onRequestStart() {
            // The loading indicator is shown only when the caller asked for it; it is never
            // dismissed here, so the response interface must hide it, for example in onLoadEnd.
            if (showLoading) {
                activity.showLoading(loadingText);
            }
        }

        @Override
        public void onResponse(String result) {
            try {
                JSONObject object = new JSONObject(result);
                int code = EntityBuilder.getIntValue(object, "error");
                JSONObject data = EntityBuilder.getJSONObjectValue(object, "data");
                List<HelpCenterItem> list = new ArrayList<>();
                // A non-zero error code leaves the list empty but still passes on the server's
                // message and next_page. Only code 0 parses the array under "articles" or
                // "categories".
                if (code == 0) {
                    JSONArray array = EntityBuilder.getJSONArrayValue(data, documents ? "articles" : "categories");
                    list = ModelManager.getInstance().parseHelpCenterItems(array.toString());
                }
                // The next page number is read from data even on an error code, so the caller
                // receives whatever the server sent there.
                deliver(code, EntityBuilder.getStringValue(object, "message"), EntityBuilder.getIntValue(data, "next_page"), list);
            } catch (JSONException e) {
                // A malformed body is reported like a network failure: code -1, the parser's
                // message, nextPage -100 (no next page) and an empty list.
                deliver(-1, e.getMessage(), -100, new ArrayList<HelpCenterItem>());
            }
        }

        @Override
        public void onFailure(String message) {
            deliver(-1, message, -100, new ArrayList<HelpCenterItem>());
        }

        /**
         * The result method always comes first and onLoadEnd second, so a receiver can rely on the
         * data having been delivered before the end signal.
         */
        private void deliver(int code, String message, int nextPage, List<HelpCenterItem> list) {
            if (documents) {
                responseAPI.onLoadDocuments(code, message, nextPage, list);
            } else {
                responseAPI.onLoadTypes(code, message, nextPage, list);
            }
            responseAPI.onLoadEnd();
        }
    }
}
