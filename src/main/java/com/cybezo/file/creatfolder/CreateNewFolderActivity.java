/*
 * An activity that asks for a name and creates a folder, or a ydoc or yxls item, through
 * CreateFolderPresenter. When the presenter has no location, a RecentLocationFragment is added,
 * and its selection is handed to the presenter when Done is tapped. Done trims the name, checks
 * it, hides the keyboard and starts creation. Success finishes with the created item on the UI
 * thread; failure goes to handleException.
 */
package com.cybezo.file.creatfolder;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.upload.external.common.RecentLocationFragment;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

/**
 * 输入名称，新建文件夹或以奇写文档/表格；位置和类型由 CreateFolderPresenter.startCreate 带入，未带位置时在最近位置中选
 */
public class CreateNewFolderActivity extends BaseActionBarActivity {
    CreateFolderPresenter presenter;
    EditText nameView;

    @Override
    public String getPageName() {
        return CreateNewFolderActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_folder);
        nameView = (EditText) findViewById(R.id.et_new_name);
        // Only the file and failure callbacks are overridden; onFolderCreated keeps the empty
        // default of SimpleCreateItemInterface.
        presenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(final FileItem item, SpaceLocation location, CreateType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback reads the presenter field, which is assigned as soon as
                        // this constructor returns.
                        presenter.finishWithResult(item);
                    }
                });
            }

            @Override
            public void onCreateFailed(Exception e, String name, CreateType type) {
                handleException(e);
            }
        });
        // The location picker is added only when the presenter has no location.
        if (presenter.isNoLocation()) {
            getSupportFragmentManager().beginTransaction().add(R.id.recentLocation, RecentLocationFragment.newInstance(true)).commit();
        }
    }

    @Override
    public boolean shouldLoadContent() {
        CreateType type = presenter.getCreateType();
        // ydoc and yxls get their own titles; every other type, null included, gets the
        // create-folder title because equals on a constant returns false for null.
        int title = CreateType.ydoc.equals(type) ? R.string.yiqixie_doc : CreateType.yxls.equals(type) ? R.string.yiqixie_excel : R.string.create_folder;
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(title))
                .backVisible(true).backText(getString(R.string.cancel)).backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .rightText(getString(R.string.done)).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = nameView.getText().toString().trim();
                        if (presenter.isNoLocation()) {
                            // The location is read from the fragment each time Done is tapped, so
                            // the latest selection is used; the fragment sits in the same
                            // container it was added to in onCreate.
                            presenter.setLocation(((RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation)).getSelectedLocation());
                        }
                        // Creation starts only when checkFileName accepts the trimmed name; a name
                        // of only spaces reaches the check as empty.
                        if (presenter.checkFileName(name)) {
                            SystemHelper.hideSoftInput(nameView);
                            presenter.create(name);
                        }
                    }
                }).build());
        return true;
    }
}
