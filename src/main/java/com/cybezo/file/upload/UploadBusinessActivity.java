/*
 * Runs an upload flow from the intent extras: onCreate copies the space location, file list and
 * upload type into fields, then handleUploadRequest picks the next step. With no files it opens a
 * picker. With files but no destination it hands off to the select-and-upload screen and finishes.
 * With both it uploads through FileUploadPresenter. Picker and folder callbacks store their result
 * in the same fields and call handleUploadRequest again, so each selection moves the flow one step
 * forward.
 */
package com.cybezo.file.upload;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public class UploadBusinessActivity extends BaseActivity {
    private FileUploadPresenter uploadPresenter;
    SpaceLocation location;
    ArrayList<UploadFileBeen> files;
    UploadType uploadType;

    @Override
    public String getPageName() {
        return UploadBusinessActivity.class.toString();
    }

    /**
     * Needs uploadPresenter to exist already, since the branch with a location calls it; a missing
     * upload type throws before any screen opens.
     */
    protected void handleUploadRequest(SpaceLocation location, ArrayList<UploadFileBeen> files, UploadType uploadType) {
        if (uploadType == null) {
            throw new NullPointerException("no uploadType set");
        }
        if (files == null || files.isEmpty()) {
            // No files yet: let the user pick them first
            FileUploadPresenter.startPicker(this, location == null ? R.string.next : R.string.done, uploadType);
            return;
        }
        if (location == null) {
            FileUploadPresenter.startSelectAndUpload(this, UploadBusinessActivity.this.files, uploadType);
            supportFinishAfterTransition();
        } else {
            // For the two external types, the main screen is also opened at the destination
            // through the spaceLocation and load_from_path extras.
            if (uploadType.equals(UploadType.external_single) || uploadType.equals(UploadType.external_multiple)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("spaceLocation", location);
                bundle.putBoolean("load_from_path", true);
                ARouter.getInstance().build("/cybezo/activity/MainActivity")
                        .with(bundle)
                        .navigation(this);
            }
            uploadPresenter.uploadFiles(location, files);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that the presenter reports as unhandled closes the activity.
        if (!uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the final handleUploadRequest call, which may use it.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {

            @Override
            public void onUploadFilesSelected(ArrayList<UploadFileBeen> files) {
                UploadBusinessActivity.this.files = files;
                handleUploadRequest(location, UploadBusinessActivity.this.files, uploadType);
            }

            @Override
            public void onFolderSelected(SpaceLocation location) {
                UploadBusinessActivity.this.location = location;
                handleUploadRequest(UploadBusinessActivity.this.location, files, uploadType);
            }
        });
        // Fills the fields that the following handleUploadRequest call reads.
        FileUploadPresenter.initFromBundle(getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(SpaceLocation location, ArrayList<UploadFileBeen> files, UploadType uploadType) {
                UploadBusinessActivity.this.location = location;
                UploadBusinessActivity.this.files = files;
                UploadBusinessActivity.this.uploadType = uploadType;
            }
        });
        handleUploadRequest(location, files, uploadType);
    }
}
