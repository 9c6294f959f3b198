/*
 * Shows local images and videos grouped by parent directory in a grid and lets the user pick them.
 * onCreate reads the single-selection flag and takes the activity's LoaderManager, and createView
 * builds the grid and its adapter. onLoadData starts loader 1 behind a progress dialog, and
 * onLoadFinished groups the cursor rows into folders sorted newest first, makes the first one
 * current and fills the grid. Selection state is not held here: every read and write goes through
 * SelectManager's static helpers with this fragment. Picking a folder from the folder dialog swaps
 * the grid contents and clears the selection.
 */
package com.cybezo.base.imagechoose;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.base.R;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.imagechoose.bean.ImageFolder;
import com.cybezo.base.imagechoose.bean.Item;
import com.cybezo.base.imagechoose.bean.MediaComparator;
import com.cybezo.base.imagechoose.imageloader.ImagePageAdapter;
import com.cybezo.base.imagechoose.imageloader.MediaLoader;
import com.cybezo.base.imagechoose.utils.CommonAdapter;
import com.cybezo.base.imagechoose.utils.ImageViewHolder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.image.ImageSize;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.optiondialog.OptionDialogManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按目录分组显示本地的图片和视频，供用户选择
 */
public class ImageSelectedFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    private TextView chooseDirView;

    private TextView totalCountView;

    // 图片列表的GridView
    private GridView gridView;

    // 图片文件夹
    List<ImageFolder> folders = new ArrayList<>();

    // 当前文件夹
    @Nullable
    private ImageFolder currentFolder;

    private ImagePageAdapter imageAdapter;

    private LoaderManager loaderManager;

    private ProgressDialog loadingDialog;

    /**
     * Set from the "singleSelected" argument. In single mode beforeSelect clears the selection, so
     * at most one item stays picked.
     */
    boolean singleSelected = false;


    public ImageSelectedFragment() {
        super();
    }

    /**
     * The key written here must match the one read in onCreate.
     */
    public static Bundle createArguments(boolean singleSelected) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("singleSelected", singleSelected);
        return bundle;
    }

    /**
     * currentFolder is null when no load has produced a folder; in that case only a toast is
     * shown. Otherwise the grid gets the folder's items ordered by MediaComparator and the count
     * text is refreshed.
     */
    private void refreshItems() {
        if (currentFolder == null) {
            Toast toast = Toast.makeText(getContext(), getString(R.string.not_find_pictures), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        imageAdapter.setItems(currentFolder.getSortedItems(new MediaComparator()));
        imageAdapter.notifyDataSetChanged();
        updateCountText(SelectManager.getSelectedItems(this, false).size());
    }

    /**
     * The column count is how many preferred-size cells fit across the screen, and the width left
     * after the gaps is split evenly between them. Example: a 1080px screen, a 200px preferred
     * size and 4px spacing give 5 columns and cells of (1080 − 4×4)/5 = 212px. That size is also
     * the target image size passed to the adapter.
     */
    private void setupGrid() {
        float preferredItemSize = getResources().getDimensionPixelOffset(R.dimen.page_preview_size);
        float screenWidth = SystemHelper.getDisplayMetrics(baseActivity).widthPixels;
        final int numColumns = (int) (screenWidth / preferredItemSize);
        float totalBorderSpacingToBreakScreen = 1.0F * (screenWidth - (numColumns - 1) * getResources().getDimensionPixelOffset(R.dimen.image_select_grid_spacing));
        int itemSize = (int) (totalBorderSpacingToBreakScreen / numColumns);
        final ImageSize targetImageSize = new ImageSize(itemSize, itemSize);
        gridView.setNumColumns(numColumns);
        chooseDirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the dialog already registered under the tag; a new one is built only when
                // none exists.
                if (!toggleFolderDialog()) {
                    showFolderDialog();
                }
            }
        });

        imageAdapter = new ImagePageAdapter(getContext(), R.layout.grid_image_item, singleSelected, targetImageSize) {
            @Override
            public void beforeSelect() {
                // In single mode the previous pick is cleared before the new one is recorded.
                if (ImageSelectedFragment.this.singleSelected)
                    SelectManager.clearSelection(ImageSelectedFragment.this);
            }

            @Override
            public void onSelectChanged(String url, boolean selected) {
                setItemSelected(url, selected);
            }

            @Override
            public boolean isChecked(String url) {
                return isItemSelected(url);
            }

            @Override
            public boolean canSelectMore() {
                // Refuses any further selection once the count reaches SelectManager's maximum,
                // showing a toast that names the limit.
                List selectedItems = SelectManager.getSelectedItems(ImageSelectedFragment.this, false);
                int maxCount = SelectManager.getMaxCount(ImageSelectedFragment.this);
                if (selectedItems.size() >= maxCount) {
                    MessageToast.showToastText(context, context.getString(R.string.max_files_upload_one_time, maxCount));
                    return false;
                }
                return true;
            }
        };
        gridView.setAdapter(imageAdapter);
    }

    private void loadImages() {
        //外部存储不可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MessageToast.showToastText(getContext(), getString(R.string.no_external_storage));
            Toast toast = Toast.makeText(getContext(), R.string.no_external_storage, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // Dismissed in groupImagesByFolder once the cursor has been consumed.
        loadingDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading));
        // Loader id 1 is the same id that onDestroy destroys.
        loaderManager.initLoader(1, null, this);

    }

    @Override
    protected String getPageTitle() {
        return ImageSelectedFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            singleSelected = bundle.getBoolean("singleSelected", false);
        // The activity's LoaderManager outlives this fragment, which is why onDestroy destroys the
        // loader explicitly.
        loaderManager = getActivity().getSupportLoaderManager();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Requests images and videos together.
        return MediaLoader.newInstance(getContext(), MediaLoader.LoadType.ImageAndVideo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loaderManager != null)
            loaderManager.destroyLoader(1);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The untyped callback data is cast to the Cursor that MediaLoader produces.
        groupImagesByFolder(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Empties the grid when the loader's data is no longer valid.
        imageAdapter.clear();
    }

    /**
     * Does nothing when there are no folders, because createFolderListView then returns null.
     */
    final void showFolderDialog() {
        View view = createFolderListView();
        if (view != null) {
            OptionDialog optionDialog = new OptionDialog(getContext());
            optionDialog.setContentView(view);
            optionDialog.setGravity(Gravity.BOTTOM);
            optionDialog.setContentPadding(0, getResources().getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height), 0,
                    SystemHelper.dipToPx(getContext(), 50.0F));
            optionDialog.setCancelable(true);
            optionDialog.setDimBehind(false);
            optionDialog.setOutsideCancelable(true);
            // This tag must equal the one toggleFolderDialog looks up.
            optionDialog.show(baseActivity, "image_folder_chooose");
        }
    }

    /**
     * Returns true when a dialog is already registered under the tag, dismissing it if shown and
     * showing it otherwise. Returns false so the caller knows to build a new one.
     */
    final boolean toggleFolderDialog() {
        OptionDialogManager manager = baseActivity.getOptionDialogManager();
        OptionDialog dialog = manager.findDialog("image_folder_chooose");
        if (dialog != null) {
            if (dialog.isShown()) {
                dialog.dismiss();
            } else {
                manager.show(dialog);
            }
            return true;
        } else {
            return false;
        }
    }

    //展开选择目录
    private View createFolderListView() {
        // Returns null with no folders. A click maps its position straight into folders, the same
        // list the adapter shows, so the indexes agree.
        if (folders.size() > 0) {
            Context context = getContext();
            ListView view = new ListView(context);
            view.setBackgroundResource(R.color.white);
            view.setDivider(ContextCompat.getDrawable(context, R.color.pop_viewer_line));
            view.setDividerHeight(SystemHelper.dipToPx(context, 0.4f));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    onFolderSelected(folders.get(position));
                }
            });
            view.setAdapter(new CommonAdapter<ImageFolder>(context, folders, R.layout.list_image_dir_item) {

                @Override
                public void bindViewHolder(ImageViewHolder helper, ImageFolder item) {
                    helper.setText2(R.id.id_dir_item_name, item.getDisplayName(getContext()));
                    helper.setImageUrl(R.id.id_dir_item_image, item.getCoverPath());
                    // Shows each folder's item count next to its name and cover image.
                    helper.setText2(R.id.id_dir_item_count, getString(R.string.picture_by_count, item.getCount()));
                }
            });
            return view;
        }
        return null;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // The grid views must be found before setupGrid, which configures them.
        View v = inflater.inflate(R.layout.imagechoose_main, null);
        chooseDirView = (TextView) v.findViewById(R.id.id_choose_dir);
        totalCountView = (TextView) v.findViewById(R.id.id_total_count);
        gridView = (GridView) v.findViewById(R.id.id_gridView);
        setupGrid();
        return v;
    }

    public void updateCountText(int selectedCount) {
        totalCountView.setText(getString(R.string.picture_by_count, selectedCount));
    }

    public void groupImagesByFolder(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // A cursor that is already closed is ignored, and the current folders and grid stay as
            // they are.
            if (cursor.isClosed()) {
                return;
            }
        }
        folders.clear();
        // A null cursor skips the loop but still clears folders, dismisses the dialog and
        // refreshes the grid.
        while (cursor != null && cursor.moveToNext()) {
            Item item = Item.valueOf(cursor);
            String path = item.getPath();
            File parentFile = new File(path).getParentFile();
            // Paths with no parent directory cannot be grouped and are skipped.
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            ImageFolder imageFolder = new ImageFolder(dirPath);
            // Matching relies on ImageFolder equality through contains and indexOf, so rows from
            // the same directory join the existing folder.
            if (folders.contains(imageFolder)) {
                imageFolder = folders.get(folders.indexOf(imageFolder));
                imageFolder.addItem(item);
            } else {
                // 初始化imageFolder
                imageFolder.setLastModified(parentFile.lastModified());
                imageFolder.addItem(item);
                folders.add(imageFolder);
                // 按时间倒序，那么此时folder.get(0)为最新的
                Collections.sort(folders, new Sort(Sort.Type.time, Sort.Order.desc) {
                    @Override
                    protected long getTime(Object o) {
                        ImageFolder item = (ImageFolder) o;
                        if (item != null) {
                            return item.getLastModified();
                        }
                        return 0l;
                    }
                });

            }
        }

        // After a non-empty load, the first and newest folder becomes current.
        if (!folders.isEmpty()) {
            //指定第一个
            currentFolder = folders.get(0);
        }

        if (cursor != null) {
            // The cursor is closed here, after all its rows have been consumed.
            cursor.close();
        }
        // Relies on loadImages having created loadingDialog before the loader delivered data.
        loadingDialog.dismiss();
        refreshItems();
    }

    /**
     * Clears the selection on every folder switch, so picks do not carry across folders.
     * toggleFolderDialog then closes the open dialog.
     */
    public void onFolderSelected(ImageFolder selectedFolder) {
        this.imageAdapter.setItems(selectedFolder.getSortedItems(new MediaComparator()));
        this.imageAdapter.notifyDataSetChanged();
        SelectManager.clearSelection(this);
        updateCountText(0);
        chooseDirView.setText(selectedFolder.getDisplayName(this.getContext()));
        toggleFolderDialog();
    }

    public void setItemSelected(Serializable imagePath, boolean isChecked) {
        // Records the change first and then recounts, so the count text matches SelectManager's
        // state.
        SelectManager.setSelected(this, imagePath, isChecked);
        updateCountText(SelectManager.getSelectedItems(this, false).size());
    }

    @Override
    public void onLoadData(boolean shouldLoad, Bundle preSavedInstanceState) {
        super.onLoadData(shouldLoad, preSavedInstanceState);
        // Images are loaded only when the base class passes shouldLoad as true.
        if (!shouldLoad)
            return;
        loadImages();
    }

    public boolean isItemSelected(Serializable item) {
        // Asks SelectManager, so the grid's checked state always reflects the shared selection.
        return SelectManager.isSelected(this, item);
    }

}
