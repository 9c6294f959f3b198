/*
 * Shows one file to upload as an editable name next to a thumbnail. Every edit of the name is
 * written back into the bound UploadFileBeen, and then an optional rename listener is told. bind
 * sets the text, registers this holder as the text watcher and loads the thumbnail;
 * afterTextChanged then changes the bean kept from the last bind.
 */
package com.cybezo.file.upload.external.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.common.OnFileBeenRenameListener;
import com.cybezo.model.FileType;
import com.cybezo.model.UploadFileBeen;

public class ExtersionUploadItemHolder extends BaseItemHolder implements TextWatcher {

    private TextView dateView;
    private EditText nameEdit;
    private ImageView thumbView;
    private UploadFileBeen fileBeen;
    private Context context;
    OnFileBeenRenameListener renameListener;

    public void setRenameListener(OnFileBeenRenameListener renameListener) {
        this.renameListener = renameListener;
    }

    public ExtersionUploadItemHolder(Context context, View itemView) {
        super(itemView);
        this.context=context;
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        nameEdit = (EditText) itemView.findViewById(R.id.album_name);
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
    }


    public void bind(UploadFileBeen item) {
        // fileBeen is assigned before setText, so a watcher already on this EditText from an
        // earlier bind writes the new item's own name back into the new item rather than into the
        // old one.
        fileBeen = item;
        if (nameEdit != null) {
            nameEdit.setText(item.getName());
            nameEdit.addTextChangedListener(this);
        }
        if (thumbView != null) {
            loadThumbnail(item.getPath());
        }
    }

    public void loadThumbnail(final String path) {
        final int defaultRes = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(path));
        // Only extensions the device can decode as images get a loaded thumbnail. For other files,
        // any display still running for this recycled view is cancelled before the type icon is
        // set, so a late image cannot replace the icon.
        if (FileType.isImageDeviceSupport(FileIconUtils.getFileExtension(path))) {
            ImageLoaderHelper.getInstance(context).displayImage(thumbView, path, defaultRes);
        } else {
            ImageLoaderHelper.getInstance(context).cancelDisplay(thumbView);
            thumbView.setImageResource(defaultRes);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to the text, so the bean and the listener see each intermediate
        // name, not only the final one.
        fileBeen.setName(s.toString());
        if (renameListener!=null){
            renameListener.onRename(fileBeen);
        }
    }
}
