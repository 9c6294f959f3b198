/*
 * Lets the user choose an upload destination from up to three recent locations plus the current
 * selection, or pick another folder through FileUploadPresenter. onCreate reads the createFolder
 * flag and builds the history processor and the presenter; the presenter's folder-selected
 * callback feeds selectLocation. createView builds the list, wires the selection delegate and
 * picks a default. Every path that changes the choice sets both selectedLocation and the
 * delegate's selection, and the rows are rebuilt from history after a pick or a removal.
 */
package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.FileLocationSelectDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;
import java.util.List;

public class RecentLocationFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate; it is passed to the history lookup and to the folder
     * picker, and it switches the text of the select-other link.
     */
    boolean createFolder = false;
    private FileUploadPresenter uploadPresenter;
    private ListDelegationAdapter<SpaceLocation> locationAdapter = new ListDelegationAdapter<SpaceLocation>();
    SpaceLocation selectedLocation;
    FileLocationSelectDelegate selectDelegate;
    private ExtersionHistoryProcessor historyProcessor;

    public static RecentLocationFragment newInstance(boolean createFolder) {
        Bundle args = new Bundle();
        args.putBoolean("createFolder", createFolder);
        RecentLocationFragment fragment = new RecentLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Takes the first three history entries and puts the current selection in front if it is
     * missing, dropping the last entry so there are still three. Example: history [A,B,C,D] with E
     * selected gives [E,A,B]; with B selected it gives [A,B,C]. A null history gives null.
     */
    private List<SpaceLocation> buildRecentList(List<SpaceLocation> localList) {
        if (localList == null) {
            return null;
        }
        List<SpaceLocation> array = new ArrayList<>();
        for (int i = 0; i < localList.size(); i++) {
            if (i < 3) {
                array.add(localList.get(i));
            }
        }
        int size = array.size();
        if (selectedLocation != null && !array.contains(selectedLocation)) {
            if (size >= 3 && !array.contains(selectedLocation)) {
                array.remove(array.size() - 1);
            }
            array.add(0, selectedLocation);
        }
        return array;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.recentselectlocation, null);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        bindDelegate(locationAdapter);
        recyclerView.setAdapter(locationAdapter);
        // Relies on onCreate having set historyProcessor and createFolder, and on bindDelegate
        // above having created selectDelegate, which is used a few lines below.
        locationAdapter.setItems(buildRecentList(historyProcessor.getLocations(null, 3, createFolder)));

        // Keeps a selection made earlier, for example one from before the view was recreated;
        // otherwise it defaults to the first row, or to null when the history is empty.
        if (selectedLocation == null) {
            selectedLocation = locationAdapter.getItems().isEmpty() ? null : locationAdapter.getItems().get(0);
        }
        selectDelegate.setSelectedLocation(selectedLocation);
        TextView text = ((TextView) contentView.findViewById(R.id.selectOtherLocation));
        if (createFolder) {
            text.setText(R.string.select_other_folder);
        }

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked folder comes back through onActivityResult to the presenter, which
                // calls onFolderSelected and so selectLocation.
                FileUploadPresenter.startFolderSelect(RecentLocationFragment.this, createFolder);

            }
        });

        return contentView;
    }

    public SpaceLocation getSelectedLocation() {
        return selectedLocation;
    }

    protected void bindDelegate(final ListDelegationAdapter<SpaceLocation> adapter) {
        Context context = getContext();
        selectDelegate = new FileLocationSelectDelegate(context);
        selectDelegate.setOnItemClickListener(new ItemClickListener<SpaceLocation>() {
            @Override
            public void onItemClick(View view, SpaceLocation item, int position) {
                // The delegate is updated first and then every row is refreshed, so the old
                // highlight is cleared.
                selectDelegate.setSelectedLocation(item);
                adapter.notifyDataSetChanged();
                selectedLocation = item;
            }
        });

        adapter.addDelegate(selectDelegate);
    }

    public void selectLocation(SpaceLocation location) {
        //首先从历史获取，有的直接设置成当前的选择，没有的添加到上限3的历史记录，移除最后一条中，设置为当前的选择
        List<SpaceLocation> localList = buildRecentList(historyProcessor.getLocations(null, 3, createFolder));
        // buildRecentList may already have put the old selection in front; a new location is then
        // added before it, trimming the list to three. Example: [S,A,B] with D picked gives
        // [D,S,A]. Picking B from [A,B,C] leaves the rows as they are and only moves the
        // selection.
        if (!localList.contains(location)) {
            if (localList.size() >= 3) {
                localList.remove(localList.size() - 1);
            }
            localList.add(0, location);
        }
        selectedLocation = location;
        selectDelegate.setSelectedLocation(location);
        locationAdapter.setItems(localList);
    }

    public void onLocationRemoved(SpaceLocation location) {
        // The choice is cleared only when the removed location was the selected one, so the
        // re-read history then falls back to its first row.
        if (location.equals(selectedLocation)) {
            selectedLocation = null;
        }
        locationAdapter.setItems(buildRecentList(historyProcessor.getLocations(null, 3, createFolder)));
        if (selectedLocation == null) {
            selectedLocation = locationAdapter.getItems().isEmpty() ? null : locationAdapter.getItems().get(0);
        }
        selectDelegate.setSelectedLocation(selectedLocation);
    }


    @Override
    protected String getPageTitle() {
        // Uses Class.toString, which gives "class " followed by the fully qualified name.
        return RecentLocationFragment.class.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the presenter can deliver the folder picker's result.
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Stays false when there are no arguments or the key is absent.
            createFolder = args.getBoolean("createFolder", false);
        }
        historyProcessor = new ExtersionHistoryProcessor(getContext());

        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onFolderSelected(SpaceLocation location) {
                selectLocation(location);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
