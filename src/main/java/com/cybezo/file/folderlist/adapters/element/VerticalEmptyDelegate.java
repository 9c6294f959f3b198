/*
 * Shows a centred empty state: a main text, an optional sub text, and optional text sizes in sp.
 * The Element is filled through its setters before it is put in the list. Each bind reads it again
 * and hides the sub text when it is empty.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

/**
 * 列表中的空状态：居中的说明和补充说明
 */

public class VerticalEmptyDelegate extends ListAdapterDelegate<VerticalEmptyDelegate.Element> {
    private final Context context;

    public VerticalEmptyDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_vertical_empty, parent, false)) {
        };
    }

    @Override
    protected void onBindViewHolder(Element item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        TextView content = holder.itemView.findViewById(R.id.empty_content);
        TextView subContent = holder.itemView.findViewById(R.id.empty_sub_content);
        content.setText(item.getContent());
        subContent.setText(item.getSubContent());
        // TextUtils.isEmpty treats both null and "" as empty, so either one removes the sub text
        // line from the layout.
        subContent.setVisibility(TextUtils.isEmpty(item.getSubContent()) ? View.GONE : View.VISIBLE);
        // A size of zero or less keeps the layout's text size, while a size of 18 sets the text to
        // 18sp.
        if (item.getContentSize() > 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getContentSize());
        }
        if (item.getSubContentSize() > 0) {
            subContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getSubContentSize());
        }
    }

    public static class Element implements Serializable {
        private String content;
        private String subContent;
        /**
         * Text size in sp. The default of 0 means the layout's size is kept.
         */
        private int contentSize;
        private int subContentSize;

        /**
         * Both constructors leave the sizes at 0 and the sub text null, so an element built this
         * way shows no sub text line.
         */
        public Element() {
        }

        public Element(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubContent() {
            return subContent;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public int getContentSize() {
            return contentSize;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public int getSubContentSize() {
            return subContentSize;
        }

        /**
         * Sets the same field that getSubContentSize returns and that bind applies to the sub
         * text.
         */
        public void setSuContentSize(int subContentSize) {
            this.subContentSize = subContentSize;
        }
    }
}
