/*
 * Lists one directory's folders and files, where files can be selected and tapping a folder opens
 * a nested picker for it. onCreate reads the directory path, createView builds the list and the
 * "check all" area, and onLoadData with reset reads and sorts the directory on a task, then fills
 * the adapter on the UI thread. Selection state is kept by SelectManager under this fragment, and
 * the check-all box is recomputed from it after each change. Both the check-all tap and
 * single-file taps refuse to select past SelectManager's max count.
 */
package com.cybezo.file.filepicker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.FileType;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.view.PageContainer;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FilePickerFragment extends BaseFragment {
    /**
     * Set in onCreate and read by createView, onLoadData and getStackTag, so it must be in the
     * arguments before the page is shown.
     */
    String dirPath;

    private View actionContainer;
    private View checkboxArea;
    CheckBox checkAll;
    private TextView currentDir;
    private PageContainer pageContainer;
    private RecyclerView recyclerView;
    /**
     * Created in createView; the click handlers and onLoadData all go through it, so the view must
     * exist before any load runs.
     */
    FilePickerAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dirPath = getArguments().getString("file.picker.dir.path");
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_filepicker, null);
        actionContainer = contentView.findViewById(R.id.action_container);
        checkboxArea = contentView.findViewById(R.id.checkbox_area);
        checkAll = (CheckBox) contentView.findViewById(R.id.checkall);
        currentDir = (TextView) contentView.findViewById(R.id.current_dir);
        pageContainer = (PageContainer) contentView.findViewById(R.id.pageContentContainer);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        Context context = getContext();
        pageContainer.setEmptyPage(Blankpage.createTextOnlyBlankPage(context, getString(R.string.no_file)));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.item_divider_match_width_v2));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter = new FilePickerAdapter());
        // The adapter implements PageContainerInterface through isEmpty, which lets the container
        // decide when to show the "no file" page set above.
        pageContainer.bindAdapter(adapter);
        currentDir.setText(dirPath);
        // Grows the check-all box's touch area by 10dp on every side.
        int padding = SystemHelper.dipToPx(context, 10.0F);
        ViewUtils.expandTouchArea(checkAll, padding, padding, padding, padding);
        checkboxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This holds the absolute path of every plain file in the current list, folders
                // excluded; these are the items check-all acts on.
                List<String> fileCollections = adapter.getSelectedPaths();
                // A folder holding only subfolders has nothing to select, so the box is forced off
                // and nothing changes.
                if (CollectionUtils.isCollectionEmpty(fileCollections)) {
                    checkAll.setChecked(false);
                    return;
                }
                // The box is toggled by hand below, so isChecked is its state before this tap.
                boolean isChecked = checkAll.isChecked();

                int maxCount = SelectManager.getMaxCount(FilePickerFragment.this);
                // Only selecting is capped: with maxCount 9 and 12 files here, tapping while
                // unchecked shows the toast and changes nothing, while unchecking always goes
                // through.
                if (!isChecked && fileCollections.size() > maxCount) {
                    MessageToast.showToastText(getContext(), getContext().getString(R.string.max_files_upload_one_time, maxCount));
                    return;
                }
                checkAll.setChecked(!isChecked);
                // Marks every listed file selected or deselected at once; the redraw then updates
                // each row's checkbox from SelectManager.
                SelectManager.setSelectedItems(FilePickerFragment.this, fileCollections, !isChecked);
                adapter.notifyDataSetChanged();
            }
        });
        return contentView;
    }

    /**
     * Called from a row tap: stores the new state, then recomputes check-all so it turns on once
     * the last file is picked.
     */
    public void selectFile(String path, boolean select) {
        SelectManager.setSelected(this, path, select);
        refreshCheckAll();
    }

    // "Check all" is on only when every file in this directory is selected
    private void refreshCheckAll() {
        List<String> fileCollections = adapter.getSelectedPaths();
        if (CollectionUtils.isCollectionEmpty(fileCollections)) {
            checkAll.setChecked(false);
        } else {
            boolean isAllSelect = true;
            for (String file : fileCollections) {
                if (!isFileSelected(file)) {
                    isAllSelect = false;
                    break;
                }
            }
            checkAll.setChecked(isAllSelect);
        }
    }

    @Override
    public void onLoadData(boolean reset, Bundle args) {
        super.onLoadData(reset, args);
        // Each load, reset or not, drops this fragment's selection first; the non-reset branch
        // then redraws rows and check-all to match the cleared state.
        SelectManager.clearSelection(this);
        if (reset) {
            TaskBuilder.getInstance().execute(new BaseProcessable() {
                @Override
                protected Object process(ProcessParam param) {
                    return loadFiles(param);
                }

                @Override
                protected void onResult(ProcessParam param, @NonNull Object resultObj) {
                    // resultObj is the list returned by loadFiles, so the cast holds.
                    publishResult(param, (List<File>) resultObj);
                }

                protected void publishResult(ProcessParam param, @NonNull final List<File> files) {
                    // The adapter and check-all are view state, so the update is posted to the UI
                    // thread.
                    FilePickerFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFiles(files);
                            refreshCheckAll();
                        }
                    });
                }

                protected List<File> loadFiles(ProcessParam param) {
                    // The filter keeps only entries that are directories or regular files; the
                    // comparator then puts folders first, e.g. a.txt, docs/, music/ come out as
                    // docs/, music/, a.txt, with Sort's name order deciding within each group.
                    return CollectionUtils.sortArray(new File(dirPath).listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory() || pathname.isFile();
                        }
                    }), new Sort<File>(Sort.Type.name, Sort.Order.asc) {
                        // folders come before files, then the name order applies
                        @Override
                        public int compare(File file, File other) {
                            if (file.isDirectory() && other.isFile()) {
                                return -1;
                            }
                            if (file.isFile() && other.isDirectory()) {
                                return 1;
                            }
                            return super.compare(file, other);
                        }

                        @Override
                        protected String getName(File file) {
                            return file.getName();
                        }
                    }.getComparator());
                }
            });
            // Cleared at once, before the task finishes; publishResult recomputes it from the new
            // list.
            checkAll.setChecked(false);
        } else {
            refreshCheckAll();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isFileSelected(String path) {
        return SelectManager.isSelected(this, path);
    }

    @NonNull
    @Override
    public String getStackTag() {
        // Appending the path gives each directory's picker its own tag on the stack.
        return super.getStackTag() + dirPath;
    }

    @Override
    protected String getPageTitle() {
        return FilePickerFragment.class.getSimpleName();
    }

    /**
     * Keeps its own copy of the listing, which setFiles replaces as a whole; isEmpty serves the
     * PageContainer binding.
     */
    private class FilePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PageContainer.PageContainerInterface {
        private LayoutInflater inflater;
        /**
         * setFiles copies the entries in, so later changes to the list passed in do not alter the
         * rows.
         */
        private final List<File> files = new ArrayList<>();

        public FilePickerAdapter() {
            this.inflater = LayoutInflater.from(getContext());
        }

        public void setFiles(List<File> files) {
            this.files.clear();
            // A null list leaves the adapter empty, which shows the empty page.
            if (files != null) {
                this.files.addAll(files);
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return files.isEmpty();
        }

        /**
         * Returns plain files only, in list order; refreshCheckAll and the check-all tap both use
         * it as the set of selectable items.
         */
        public List<String> getSelectedPaths() {
            List<String> paths = new ArrayList<>();
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
            return paths;
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FilePickerHolder) {
                ((FilePickerHolder) holder).bind(files.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilePickerHolder(inflater.inflate(R.layout.filepicker_listitem_checkable, parent, false));
        }
    }

    /**
     * Binds one list row; one instance is reused across many files as the list scrolls.
     */
    private class FilePickerHolder extends RecyclerView.ViewHolder {
        protected ImageView thumb;
        protected TextView nameView;
        protected TextView dateView;
        protected CheckBox checkBox;

        public FilePickerHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.album_thumb);
            nameView = (TextView) view.findViewById(R.id.album_name);
            dateView = (TextView) view.findViewById(R.id.album_date);
            checkBox = (CheckBox) view.findViewById(R.id.album_checkbox);
        }

        public void bind(File file, int position) {
            String name = file.getName();
            nameView.setText(name);
            final boolean isFolder = file.isDirectory();
            // Folder rows show only the modification time; file rows show size then time, with the
            // no_limited string passed as the size fallback.
            dateView.setText(isFolder ? Utils.formatDateTime(file.lastModified()) : Utils.formatSizeOrDefault(file.length(), getString(R.string.no_limited))
                    + " " + Utils.formatDateTime(file.lastModified()));
            final String path = file.getAbsolutePath();
            if (isFolder) {
                thumb.setImageResource(R.drawable.vector_type_folder_personal);
            } else {
                FileType fileType = FileIconUtils.getFileType(name);
                int resId = ImageLoaderHelper.getIconResId(fileType);
                // Image files show their type icon as a placeholder while the picture at path
                // loads; other files cancel any load still pending on this reused view so it
                // cannot overwrite the icon.
                if (FileType.img.equals(fileType)) {
                    thumb.setImageResource(resId);
                    ImageLoaderHelper.getInstance(getContext()).displayImage(thumb, path, resId);
                } else {
                    thumb.setImageResource(resId);
                    ImageLoaderHelper.getInstance(getContext()).cancelDisplay(thumb);
                }
            }
            // Folders hide the checkbox; for files its state is re-read from SelectManager on
            // every bind, since holders are reused.
            if (checkBox != null) {
                checkBox.setVisibility(isFolder ? View.GONE : View.VISIBLE);
                if (!isFolder) {
                    checkBox.setChecked(isFileSelected(path));
                }
            }
            // Set again on each bind so the listener captures this row's path and isFolder rather
            // than an earlier row's.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isFolder) {
                        // Opens a nested picker for the subfolder.
                        FilePicker.start(FilePickerFragment.this, path);
                    } else {
                        // Unlike check-all, this counts what SelectManager already holds as
                        // selected: with maxCount 9 and 9 selected, a tenth file is refused while
                        // deselecting still works.
                        List<String> filePaths = SelectManager.getSelectedItems(FilePickerFragment.this, false);
                        int maxCount = SelectManager.getMaxCount(FilePickerFragment.this);
                        boolean isSelect = isFileSelected(path);
                        if (!isSelect && filePaths.size() >= maxCount) {
                            MessageToast.showToastText(getContext(), getContext().getString(R.string.max_files_upload_one_time, maxCount));
                        } else {
                            selectFile(path, !isSelect);
                            checkBox.setChecked(!isSelect);
                        }
                    }
                }
            });
        }
    }

}
