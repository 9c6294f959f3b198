/*
 * Shows one help-center article: the intent supplies the article id and an optional title, the
 * article is fetched in initData, and this activity is its own request callback. Server error
 * codes, malformed JSON and transport failures all go through onFailure. That method and the
 * success path both dismiss the loading indicator on the UI thread.
 */
package com.valvavia.cyvelix;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvelix.internet.HttpRequestCallBack;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.Post;
import com.cyvelix.model.service.EntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 文档详情页面 (intent 带文档的 id, 可带 title); 响应为 {"error": 0, "message": "", "data": {"article": {...}}}
 */
public class HelpCenterTypeDetailsActivity extends BaseActivity implements HttpRequestCallBack {
    private TextView titleView;
    private TextView contentView;

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center_details";
    }

    @Override
    protected void initWidgets() {
        rightButton.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default title; the heading view is
        // later filled from the fetched article.
        setTitleText(TextUtils.isEmpty(title) ? "文档详情" : title);
        titleView = (TextView) findViewByName("kf5_post_detail_title");
        contentView = (TextView) findViewByName("kf5_post_detail_content");
    }

    @Override
    protected void initData() {
        HttpRequestManager.getInstance(activity).fetchArticle(activity, getIntent().getStringExtra("id"), this);
    }

    @Override
    public void onRequestStart() {
        showLoading("");
    }

    @Override
    public void onResponse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A non-zero error is routed to onFailure with the server's message, so the loading
            // indicator is closed and the message shown as a toast.
            if (EntityBuilder.getIntValue(object, "error") != 0) {
                onFailure(EntityBuilder.getStringValue(object, "message"));
                return;
            }
            final Post post = ModelManager.getInstance().parsePost(
                    EntityBuilder.getJSONObjectValue(EntityBuilder.getJSONObjectValue(object, "data"), "article").toString());
            // The parsed article is applied in runOnUiThread so the view changes happen on the UI
            // thread whichever thread delivered the response.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    titleView.setText(post.getTitle());
                    CustomTextView.setHtmlText(activity, contentView, post.getContent());
                }
            });
        } catch (JSONException e) {
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(final String message) {
        // Also called directly from onResponse, so it always switches to the UI thread itself
        // before touching the loading indicator or showing the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast(message);
            }
        });
    }
}
