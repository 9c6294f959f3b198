/*
 * Renders each SpaceLocation row of a list by inflating a row view, binding it to a
 * RecentLocationItemHolder, and ticking the row whose location equals the one stored through
 * setSelectedLocation. Changing the selection does not refresh rows already bound; they only pick
 * it up when they are next bound.
 */
package com.cybezo.file.creatfolder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

import java.util.List;

public class FileLocationSelectDelegate extends ListAdapterDelegate<SpaceLocation> {
    private Context context;
    private SpaceLocation selectedLocation;

    public FileLocationSelectDelegate(Context context) {
        this.context = context;
    }

    private boolean isSelected(SpaceLocation spaceLocation) {
        // Matching uses equals, so a different object with equal content still counts as selected;
        // with no selection stored, no row is checked.
        return selectedLocation != null ? selectedLocation.equals(spaceLocation) : false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.extersion_select_path_with_line, null);
        RecentLocationItemHolder holder = new RecentLocationItemHolder(context, view);
        return holder;
    }


    public void setSelectedLocation(SpaceLocation location) {
        this.selectedLocation = location;
    }

    @Override
    protected void onBindViewHolder(@NonNull SpaceLocation item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because onCreateViewHolder returns only RecentLocationItemHolder
        // instances.
        RecentLocationItemHolder recentLocationItemHolder = (RecentLocationItemHolder) holder;
        recentLocationItemHolder.showLocation(item);
        recentLocationItemHolder.setChecked(isSelected(item));
    }
}
