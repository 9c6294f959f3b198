/*
 * Handles a tap on a create-menu entry. The entry's text is handed to the fragment's item event
 * processor as the action to run in the personal space, and the same text is then recorded as an
 * analytics event.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;

class PersonalFolderFragmentClosure7 implements MenuItemClickListener {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure7(PersonalFolderFragment personalFolderFragment) {
        fragment = personalFolderFragment;
    }

    @Override
    public void onMenuItemClick(MenuItemBean item, View view, int position) {
        fragment.itemEventProcessor.handleCreateAction(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), item.text);
        AnalysisManager.trackLittlePlusAction(fragment.getContext(), item.text);
    }
}
