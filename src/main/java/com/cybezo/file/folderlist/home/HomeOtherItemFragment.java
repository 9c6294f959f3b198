/*
 * Shows two fixed text rows, downloaded files and trash, and each one opens its matching page.
 * getItemData maps position 0 to the downloaded-files string and every other position to the trash
 * string. The fragment itself is the click listener: it compares the clicked text with the same
 * string resources to choose the route and the analytics event. NormalItemDelegate inflates each
 * row and binds its text, and the row holder supplies the divider drawable.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.service.file.IFileRouterService;

import java.util.List;

public class HomeOtherItemFragment extends BaseMixedListDataFragment implements ItemClickListener<String> {

    @Override
    public void onItemClick(View view, String itemEntity, int position) {
        // Rows are matched by their display text. Both sides call getString on the same resources,
        // so they stay in step. If the two strings were ever equal, only the downloaded-files
        // branch would run.
        if (getString(R.string.menu_downloaded_files).equals(itemEntity)) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoAllFiles(this, true);
            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_OfflineFolder);
        } else if (getString(R.string.menu_trash).equals(itemEntity)) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoRecycleBin(this, true);
            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_TrashFolder);
        }
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> delegateList) {
        NormalItemDelegate delegate = new NormalItemDelegate(getContext());
        delegate.setOnItemClickListener(this);
        delegateList.add(delegate);
    }

    @Override
    public Object getItemData(int position) {
        int res;
        // Every position other than 0 yields trash. Since getDisplayCount is fixed at 2, the only
        // positions are 0 and 1.
        if (position == 0) {
            res = R.string.menu_downloaded_files;
        } else {
            res = R.string.menu_trash;
        }
        return getString(res);
    }

    @Override
    public int getDisplayCount() {
        // This count must agree with getItemData and onItemClick; a third row would need all three
        // changed.
        return 2;
    }

    static class NormalItemDelegate extends ListAdapterDelegate<String> {
        /**
         * This context is used only to get the LayoutInflater when rows are created.
         */
        private Context context;

        NormalItemDelegate(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated against the parent with attachToRoot false, so its layout params
            // come from the parent while RecyclerView does the attaching.
            View view = inflater.inflate(R.layout.folder_home_other_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull String entity, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payLoads) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.setName(entity);
        }

        static class MyViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            TextView departNameView;
            private Drawable divider;

            public MyViewHolder(View itemView) {
                super(itemView);
                departNameView = (TextView) itemView.findViewById(R.id.depart_name);
                // The divider drawable is loaded once per holder, and getDividerDrawable then
                // returns it for every line index.
                divider = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
            }

            @Override
            public Drawable getDividerDrawable(int line) {
                return this.divider;
            }

            public void setName(String name) {
                departNameView.setText(name);
            }
        }
    }

}
