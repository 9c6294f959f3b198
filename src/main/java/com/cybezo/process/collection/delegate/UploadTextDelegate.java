/*
 * Delegate for the upload-record text row: it inflates the layout and binds the record text and
 * its divider into the holder. Binding sets nothing, so each row looks exactly as inflated.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.List;

public class UploadTextDelegate extends ListAdapterDelegate<UploadTextDelegate.Element> {
    private Context context;

    public UploadTextDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collection_upload_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Element element, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
    }

    /**
     * Has no fields, so equal-looking rows carry no data.
     */
    public static class Element implements Serializable {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_upload_record)
        private TextView tvUploadRecord;

        @ViewBind(id = R.id.divider_upload_record)
        private View dividerUpload;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }
    }
}
