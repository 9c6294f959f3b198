/*
 * Shows the documents of one help-center category, whose id and title arrive as intent extras.
 * initWidgets sets up the title and turns off pull-to-refresh. initData binds the adapter to the
 * shared items list and starts the load. The results come back through onLoadDocuments and
 * onLoadEnd, which both switch to the UI thread. Tapping a row opens that document's details page.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.internet.presenter.contact.HelpCenterTypeContact;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 分类下的文档列表页面 (intent 带分类的 id 和 title)
 */
public class HelpCenterTypeChildActivity extends BaseActivity implements HelpCenterTypeResponseAPI, AdapterView.OnItemClickListener {
    private RefreshListView listView;
    private HelpCenterAdapter adapter;
    /**
     * The adapter holds this same list, so the list is changed in place and then the adapter is
     * notified.
     */
    private final List<HelpCenterItem> items = new ArrayList<>();

    @Override
    protected String getLayoutName() {
        return "kf5_activity_help_center";
    }

    @Override
    protected void initWidgets() {
        hideSearchBar();
        rightButton.setVisibility(View.GONE);
        setTitleText(getIntent().getStringExtra("title"));
        listView = (RefreshListView) findViewByName("kf5_help_center_listview");
        listView.setRefresh(false);
    }

    @Override
    protected void initData() {
        adapter = new HelpCenterAdapter(items, activity, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads the category named by the "id" extra; this page passes 1 and 100 as the last two
        // arguments.
        new HelpCenterTypeContact(activity, this).onDocumentsLoaded(true, "", getIntent().getStringExtra("id"), 1, 100);
    }

    @Override
    public void onLoadDocuments(final int code, final String message, int nextPage, final List<HelpCenterItem> list) {
        // The callback may arrive off the main thread, and list and adapter changes must happen on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 replaces the whole list with the new page. Any other code only shows the
                // message, leaving the current list as it was.
                if (code == 0) {
                    items.clear();
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(message);
                }
            }
        });
    }

    @Override
    public void onLoadTypes(int code, String message, int nextPage, List<HelpCenterItem> list) {
    }

    @Override
    public void onLoadEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置 0 是列表的头部
        HelpCenterItem item = items.get(position - 1);
        // The item's key becomes the details page's "id" and its value becomes the "title".
        Intent intent = new Intent(activity, HelpCenterTypeDetailsActivity.class);
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        startActivity(intent);
    }
}
