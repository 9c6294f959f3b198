/*
 * Lets the user rename one file or folder. The item arrives as the Serializable extra "ItemInfo",
 * and its name is prefilled in the edit box. Done sends the trimmed new name through
 * ItemOperatorHelper. On success, the item returned by the helper goes back to the caller under
 * the same key with RESULT_OK. Cancel just finishes, so the caller gets the default cancelled
 * result.
 */
package com.cybezo.file.folderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.item.BaseItem;

/**
 * 重命名文件或文件夹；条目由 ItemEventProcesser.renameItem 以 "ItemInfo" 带入，成功后带回新条目
 */
public class RenameFileActivity extends BaseActionBarActivity {
    BaseItem item;
    EditText nameView;

    @Override
    public String getPageName() {
        return RenameFileActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: without it item is null and item.getName() below throws.
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        // Reuses the layout named for folder creation, which must contain et_new_name.
        setContentView(R.layout.activity_create_new_folder);
        nameView = (EditText) findViewById(R.id.et_new_name);
        nameView.setText(item.getName());
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.rename))
                .backVisible(true).backText(getString(R.string.cancel)).backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .rightText(getString(R.string.done)).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming makes a name of only spaces count as empty and drops
                        // surrounding spaces, so "  a.txt " becomes "a.txt".
                        rename(nameView.getText().toString().trim());
                    }
                }).build());
        return true;
    }

    void rename(String name) {
        // Empty input only shows a toast and keeps the page open; no rename request is sent.
        if (TextUtils.isEmpty(name)) {
            MessageToast.showToastText(this, getString(R.string.please_input_file_name));
            return;
        }
        ItemOperatorHelper.getInstance(this).renameItem(item.getId(), name, item.isFolder(), new ItemOperatorHelper.OnItemOperatorCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // The result carries the item returned by the helper, not the item passed in.
                setResult(RESULT_OK, new Intent().putExtra("ItemInfo", result));
                finish();
            }

            @Override
            public void onError(Exception e) {
                // There is no finish() here, so a failed rename does not close the page by itself.
                handleException(e);
            }
        });
    }
}
