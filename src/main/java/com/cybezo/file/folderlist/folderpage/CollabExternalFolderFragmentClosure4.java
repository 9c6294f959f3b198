/*
 * Task that refreshes the fragment's marked state and then switches the mark action icon to match
 * it.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.file.R;

class CollabExternalFolderFragmentClosure4 implements Runnable {
    final CollabExternalFolderFragment fragment;

    CollabExternalFolderFragmentClosure4(CollabExternalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This must run before isMarked is read, so that the icon reflects the fresh state. When
        // actionLayoutManager2 is null, only the state is updated.
        fragment.updateMarkedState();
        if (fragment.actionLayoutManager2 != null) {
            fragment.actionLayoutManager2.updateActionIcon(new ActionIconBeen(fragment.externalCoactor.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
        }
    }
}
