/*
 * Hosts the file picker screen and returns chosen file paths to its caller. Callers build the
 * launch intent with createIntent; onCreate reads it back to set the selection limit and confirm
 * label, and adds the stack fragment on first creation. Each selection change rebuilds the action
 * bar through shouldLoadContent, enabling confirm only when something is selected. Confirming
 * wraps each selected path in an UploadFileBeen under ItemSelectedFile, which getSelectedFiles
 * reads back from the result extras.
 */
package com.cybezo.file.filepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;

public class FilePickerActivity extends BaseActionBarActivity implements SelectManageInterface {
    /**
     * Holds selected file paths as strings and is handed to fragments through getSelectManager.
     */
    private SelectManager<String> selectManager = new SelectManager<>();
    private boolean allowMultiple;
    private FilePicker.Mode mode;
    @StringRes
    private int confirmTextRes;
    private View.OnClickListener cancelClickListener = new FilePickerActivity$2(this);
    private View.OnClickListener confirmClickListener = new FilePickerActivity$3(this);

    /**
     * maxSize only matters when allowMultiple is true; a null confirmTextRes leaves the extra
     * unset, so onCreate falls back to R.string.done.
     */
    public static Intent createIntent(Context context, boolean allowMultiple, int maxSize, FilePicker.Mode mode, @StringRes Integer confirmTextRes) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.putExtra("file.picker.mode", mode);
        intent.putExtra("MaxSize", maxSize);
        if (confirmTextRes != null) {
            intent.putExtra("file.picker.confirm.text.res", confirmTextRes);
        }
        return intent;
    }

    private Intent putSelectedFiles(ArrayList<UploadFileBeen> files, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemSelectedFile", files);
        intent.putExtras(bundle);
        return intent;
    }

    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle extras) {
        if (extras != null) {
            // Yields null both when extras are null and when the key is absent; the unchecked cast
            // trusts that the stored list holds UploadFileBeen items.
            return (ArrayList) extras.getSerializable("ItemSelectedFile");
        }
        return null;
    }

    @Override
    public String getPageName() {
        return FilePickerActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        int count = this.selectManager.size();
        // Example: with nothing selected count is 0 and confirm is disabled; selecting one file
        // fires the listener, count becomes 1 and confirm is enabled.
        this.getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(this.getString(R.string.select_file)).backVisible(true).backClickListener(this.cancelClickListener).rightText(this.getString(this.confirmTextRes)).rightEnabled(count > 0).rightClickListener(this.confirmClickListener).build());
        return true;
    }

    @Override
    public SelectManager getSelectManager() {
        return this.selectManager;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    public void confirmSelection() {
        ArrayList<String> selectedItems = this.selectManager.getSelectedItems(true);
        // With an empty selection no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (!CollectionUtils.isCollectionEmpty(selectedItems)) {
            ArrayList<UploadFileBeen> files = new ArrayList<>();

            for (String filePath : selectedItems) {
                files.add(new UploadFileBeen(filePath));
            }

            // -1 is RESULT_OK.
            this.setResult(-1, this.putSelectedFiles(files, new Intent()));
        }

        // Runs in both cases, so confirming an empty selection still closes the screen.
        this.supportFinishAfterTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // This key equals Intent.EXTRA_ALLOW_MULTIPLE, the key createIntent writes.
        this.allowMultiple = intent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        this.mode = (FilePicker.Mode) intent.getSerializableExtra("file.picker.mode");
        // The mode falls back to all when the caller left it out.
        if (this.mode == null) {
            this.mode = FilePicker.Mode.all;
        }

        this.confirmTextRes = intent.getIntExtra("file.picker.confirm.text.res", R.string.done);
        int maxSize = intent.getIntExtra("MaxSize", 2147483647);
        // A single-select picker is capped at 1 whatever MaxSize says; otherwise a missing MaxSize
        // defaults to Integer.MAX_VALUE, in effect no cap.
        this.selectManager.setMaxCount(!this.allowMultiple ? 1 : maxSize);
        this.selectManager.setListener(new FilePickerActivity$1(this));
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            FilePickerStackFragment fragment = new FilePickerStackFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }

    }
}
