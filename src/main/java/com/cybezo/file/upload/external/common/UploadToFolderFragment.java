/*
 * A tab page that hosts a recent-location picker and reports the location chosen in it. createView
 * inflates the layout and adds a RecentLocationFragment into the recentLocation container with
 * "space_department" set to true; getSelectedLocation later finds that child by the same container
 * id and forwards its selection.
 */
package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

public class UploadToFolderFragment extends BaseFragment implements TabPageInterface {

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.upload_to_target, null);

        RecentLocationFragment f = new RecentLocationFragment();
        Bundle args = new Bundle();
        args.putBoolean("space_department", true);
        f.setArguments(args);
        // commit only schedules the transaction, so until it runs findFragmentById in
        // getSelectedLocation finds nothing and null is returned.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.recentLocation, f)
                .commit();
        return root;
    }

    @Override
    protected String getPageTitle() {
        // Yields the class's toString form, "class " followed by the fully qualified name, not a
        // readable title.
        return UploadToFolderFragment.class.toString();
    }

    public SpaceLocation getSelectedLocation() {
        RecentLocationFragment f = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        return f == null ? null : f.getSelectedLocation();
    }

    @Override
    public CharSequence getPageTitle2() {
        // The user-facing tab title comes from this string resource.
        return getString(R.string.update_new_file);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
