/*
 * Hosts ImageSelectedFragment in the container and owns the SelectManager holding the picked
 * items, capped at 50. Each selection change rebuilds the action bar through shouldLoadContent, so
 * the confirm button is enabled only while something is selected. Confirm returns the selected
 * paths as UploadFileBeen entries under "itemSelectedImage" with RESULT_OK; getSelectedItems reads
 * them back from the result extras. Back returns RESULT_CANCELED.
 */
package com.cybezo.base.imagechoose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectedActivity extends BaseActionBarActivity implements SelectManageInterface {

    SelectManager selectManager;

    /**
     * Reads back the list stored by createResult; a null bundle gives null.
     */
    public static ArrayList<UploadFileBeen> getSelectedItems(Bundle bundle) {
        return bundle != null ? (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelectedImage") : null;
    }

    @Override
    public String getPageName() {
        return ImageSelectedActivity.class.getSimpleName();
    }

    /**
     * Also re-run by the selection listener. It dereferences selectManager, so it must not run
     * before onCreate assigns it. A "confirmText" extra replaces the default done label on the
     * confirm button.
     */
    @Override
    public boolean shouldLoadContent() {
        String confirmText = getString(R.string.done);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("confirmText")) {
            confirmText = extras.getString("confirmText");
        }
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.photo))
                .rightText(confirmText)
                .rightEnabled(!selectManager.getSelectedItems(false).isEmpty())
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List selectedItems = ImageSelectedActivity.this.selectManager.getSelectedItems(false);
                        // Confirm does nothing while the selection is null or empty, so no empty
                        // result is ever returned.
                        if (selectedItems == null || selectedItems.isEmpty())
                            return;
                        setResult(RESULT_OK, createResult(selectedItems));
                        supportFinishAfterTransition();
                    }
                })
                .backText(getString(R.string.cancel))
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    /**
     * 选中的图片，放在结果的 "itemSelectedImage" 里
     */
    protected Intent createResult(List selectedItems) {
        // Only non-null String entries are kept, each wrapped as an UploadFileBeen; items of any
        // other type are dropped.
        ArrayList<UploadFileBeen> files = new ArrayList<>();
        for (Object object : selectedItems)
            if (object != null && object instanceof String)
                files.add(new UploadFileBeen((String) object));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemSelectedImage", files);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void finish() {
        // The exit animation runs after super.finish, for both cancel and any other finish.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Created before the fragment is attached, with the 50-item cap and a listener that
        // refreshes the action bar.
        selectManager = new SelectManager();
        selectManager.setMaxCount(50);
        selectManager.setListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                ImageSelectedActivity.this.shouldLoadContent();
            }
        });
        // Multiple selection is the default; single mode applies only when the caller passes
        // EXTRA_ALLOW_MULTIPLE as false.
        boolean singleSelected = !(getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the restored fragment is kept, so a second copy is not stacked into the
        // container.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            final Fragment imageSelectedFragment = new ImageSelectedFragment();
            imageSelectedFragment.setArguments(ImageSelectedFragment.createArguments(singleSelected));
            fragmentManager.beginTransaction().replace(R.id.container, imageSelectedFragment).commit();
        }
    }
}
