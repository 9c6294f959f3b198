/*
 * Action-bar icon listener that switches the offline list into multi-select mode through the
 * fragment's presenter when the multi-select icon is tapped.
 */
package com.cybezo.file.folderlist.offline;

import android.view.View;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;

class OfflineFileListFragmentV2Closure6 implements OnActionIconClickListener {
    final OfflineFileListFragmentV2 fragment;

    OfflineFileListFragmentV2Closure6(OfflineFileListFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionIconClick(View view, ActionIconBeen icon) {
        // Calling equals on the constant keeps a null icon action from throwing; any other action
        // is ignored here.
        if (Action.multi_select.equals(icon.action)) {
            fragment.multiSelectPresenter.setMultiSelectMode(true);
        }
    }
}
