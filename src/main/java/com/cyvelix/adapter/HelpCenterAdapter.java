/*
 * Shows one help-center item per row in the platform's single-text row layout, using each item's
 * value as the row text; list positions serve as ids.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.config.HelpCenterActivityUIConfig;
import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * 帮助中心列表 (分类或文档) 的 Adapter, 每行显示标题
 */
public class HelpCenterAdapter extends BaseAdapter {
    private final List<HelpCenterItem> items;
    private final Context context;

    public HelpCenterAdapter(List<HelpCenterItem> items, Context context, HelpCenterActivityUIConfig uiConfig) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because positions double as ids, an item's id changes when the list is reordered or
        // items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled row is offered; attaching false lets the
            // parent's layout params apply while the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getValue());
        return convertView;
    }
}
