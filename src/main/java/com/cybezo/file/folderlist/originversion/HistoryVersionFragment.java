/*
 * Shows the versions of one file in a refreshable list and highlights the version being viewed.
 * onCreate resolves the file item and the version key to highlight from the arguments, then
 * creates a presenter that reports back through this fragment. A refresh load or a swipe asks the
 * presenter for the versions; onVersionsLoaded moves to the UI thread, updates the file item and
 * hands the list to the adapter. The holder binds the thumbnail, labels and highlight of each row,
 * and row taps go to presenter.openVersion.
 */
package com.cybezo.file.folderlist.originversion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class HistoryVersionFragment extends BaseFragment implements IHistoryVersionEvent {

    FileItem fileItem;
    /**
     * Key of the version to highlight. It is set in onCreate and read by the adapter when it looks
     * for the selected row.
     */
    String fileVersionKey;
    /**
     * Local offline copy of this file, if one exists; its version key wins over the argument key.
     */
    private NewOfflineItem offlineItem = null;

    private PageContainer pageContainer;
    private CustomRefreshLayout refreshLayout;

    /**
     * Shared by every row through FileVersionHolder.getDividerDrawable.
     */
    Drawable divider;
    HistoryVersionAdapter adapter;
    HistoryVersionEventPresenter presenter;


    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.history_version, null);
        RecyclerView recyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        pageContainer = (PageContainer) parentView.findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) parentView.findViewById(R.id.refresh_layout);
        divider = ContextCompat.getDrawable(getContext(), R.drawable.item_divider_list_vertical_v2);
        // A swipe reloads the versions for the current fileItem, which after a non-empty load is
        // the converted first entry of the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FileItem item = fileItem;
                presenter.operateItem(item);
            }
        });
        adapter = new HistoryVersionAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        ListDividerItemDecoration listDividerItemDecoration = new ListDividerItemDecoration(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(listDividerItemDecoration);
        // The page stays in its loading state until showVersions runs on the first result.
        pageContainer.setIsLoading(true);
        return parentView;
    }

    @Override
    public void onVersionClicked(String file_version_key, long file_id) {
    }

    @Override
    public void onVersionsLoaded(final List<DataTypes.FileVersion> versionList) {
        // The list and the views are updated inside a runnable posted to the UI thread, whichever
        // thread delivered the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (versionList != null && versionList.size() > 0) {
                    // The first entry replaces fileItem, so later refreshes and the thumbnail
                    // check in bindVersion use that version's item. A null or empty list keeps the
                    // old item.
                    fileItem = versionList.get(0).convertItem();
                }
                showVersions(versionList);
            }
        });
    }

    @Override
    public void onLoadData(boolean isRefresh, Bundle extras) {
        super.onLoadData(isRefresh, extras);
        // Only a refresh load starts a fetch; other loads do nothing beyond the base class.
        if (isRefresh) {
            FileItem item = fileItem;
            presenter.operateItem(item);
        }
    }

    public void showVersions(List<DataTypes.FileVersion> versions) {
        // A null list keeps the rows already shown. The refresh spinner and the loading state are
        // cleared in every case.
        if (versions != null) {
            adapter.setVersions(versions);
            adapter.notifyDataSetChanged();
        }
        refreshLayout.stopRefresh();
        pageContainer.setIsLoading(false);
    }

    @Override
    protected String getPageTitle() {
        return HistoryVersionFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ItemInfo must be present, since its id is read right after this line.
        fileItem = (FileItem) getArguments().getSerializable("ItemInfo");
        fileVersionKey = getArguments().getString("file_version_key");
        offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.id);
        // The offline copy's key overrides the argument key, even when it is empty; an empty
        // result falls back to the item's own key.
        if (null != offlineItem) {
            fileVersionKey = offlineItem.file_version_key;
        }
        if (TextUtils.isEmpty(fileVersionKey)) {
            fileVersionKey = fileItem.getFile_version_key();
        }

        presenter = new HistoryVersionEventPresenter(this, this);
    }

    /**
     * Adapter over the loaded versions; the holder treats row position 0 as the current version.
     */
    class HistoryVersionAdapter extends RecyclerView.Adapter {

        private List<DataTypes.FileVersion> versions;
        private Context context;
        /**
         * Cached on the first lookup that finds a match, and kept across later setVersions calls.
         */
        DataTypes.FileVersion selectedVersion = null;

        HistoryVersionAdapter(Context context) {
            this.context = context;
            versions = new ArrayList<>();
        }

        /**
         * Finds the version whose key equals fileVersionKey and caches it, then matches rows by
         * version number rather than by key. Example: if the cached version is number 4, any row
         * with version 4 is highlighted. With no match, every call rescans the list and returns
         * false.
         */
        private boolean isSelectedVersion(DataTypes.FileVersion version) {
            if (selectedVersion == null) {
                for (DataTypes.FileVersion item : versions) {
                    if (item.file_version_key.equals(fileVersionKey)) {
                        selectedVersion = item;
                        break;
                    }
                }
            }
            return selectedVersion != null && version.version == selectedVersion.version;
        }

        @Override
        public FileVersionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.history_version_item, parent, false);
            return new FileVersionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileVersionHolder itemHolder = (FileVersionHolder) holder;
            // Captured as final so the click listener opens the version bound at this moment.
            final DataTypes.FileVersion item = versions.get(position);
            itemHolder.bindVersion(position, versions.get(position), getItemCount());

            itemHolder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Selection is checked at click time, so tapping the highlighted row backs out
                    // instead of opening a preview.
                    presenter.openVersion(item, fileItem, isSelectedVersion(item));
                }
            });
        }

        public void setVersions(List<DataTypes.FileVersion> versions) {
            // The given list is stored as is, not copied; callers notify the adapter afterwards.
            this.versions = versions;
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }
    }

    /**
     * Row view for one version. It also supplies the divider drawable that the list's item
     * decoration uses.
     */
    class FileVersionHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private TextView versionText;
        private TextView timeText;
        private TextView editorText;
        private TextView nameText;
        private TextView sizeText;
        private TextView remarkText;
        private TextView hintText;
        private TextView currentText;
        private ImageView thumbImage;
        private View itemView;

        private View contentView;

        FileVersionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            versionText = (TextView) itemView.findViewById(R.id.tv_version);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            editorText = (TextView) itemView.findViewById(R.id.tv_editor);
            currentText = (TextView) itemView.findViewById(R.id.tv_current);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_size);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
            hintText = (TextView) itemView.findViewById(R.id.tv_hint_info);
            contentView = itemView.findViewById(R.id.content);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return HistoryVersionFragment.this.divider;
        }

        /**
         * index is the row position and size is the item count; both drive the current label and
         * the single-version hint.
         */
        public void bindVersion(int index, DataTypes.FileVersion item, int size) {

            FileItem convert_item = item.convertItem();
            int defaultResId = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(convert_item));
            if (convert_item != null && FileIconUtils.supportsThumbnail(getActivity(), convert_item)) {
                // The top row uses the normal file thumbnail when it has no positive id or shares
                // the viewed file's version key. Every other row loads a small image_64 version
                // thumbnail by version id.
                if (index == 0 && (item.id <= 0 || convert_item.getFile_version_key().equals(fileItem.getFile_version_key()))) {
                    ImageLoaderHelper.getInstance(getContext()).displayThumbnail(thumbImage, convert_item.getFile_version_key(), convert_item.id, defaultResId);
                } else {
                    ImageLoaderHelper.getInstance(getActivity()).displayVersionThumbnail(thumbImage, convert_item.getFile_version_key(), convert_item.id, item.id, PreviewType.Category.image_64, defaultResId);
                }
            } else {
                // Any pending load is cancelled first, so a recycled view does not later receive
                // another row's thumbnail.
                ImageLoaderHelper.getInstance(getActivity()).cancelDisplay(thumbImage);
                thumbImage.setImageResource(defaultResId);
            }
            // Only the top row is marked as current.
            if (index == 0) {
                currentText.setVisibility(View.VISIBLE);
            } else {
                currentText.setVisibility(View.GONE);
            }
            if (adapter.isSelectedVersion(item)) {
                contentView.setBackgroundResource(R.drawable.bg_ripple_blue_stroke);
            } else {
                contentView.setBackgroundResource(R.drawable.bg_ripple_default_item);
            }
            timeText.setText(TimeUtils.formatTime(getResources(), item.modified_at));
            if (item.updater != null) {
                editorText.setText(getString(R.string.bracket, item.updater.getName()));
                editorText.setVisibility(View.VISIBLE);
            } else {
                editorText.setVisibility(View.GONE);
            }
            nameText.setText(item.name);
            sizeText.setText(SystemHelper.formatFileSize(item.size));
            // Shown as V plus the number; for example, version 3 becomes V3.
            String versionName = "V" + String.valueOf(item.version);
            versionText.setText(versionName);
            // A remark that is null, empty or the literal text null is hidden.
            if (item.remark != null && !"".equals(item.remark) && !"null".equals(item.remark)) {
                remarkText.setText(getString(R.string.remarks_with_info, item.remark));
                remarkText.setVisibility(View.VISIBLE);
            } else {
                remarkText.setVisibility(View.GONE);
            }
            // The hint appears only when the list holds a single version, on its only row.
            if (index == 0 && size <= 1) {
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }


    }
}
