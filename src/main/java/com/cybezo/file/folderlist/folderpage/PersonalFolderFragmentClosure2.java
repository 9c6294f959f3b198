/*
 * Task that syncs the personal space's marked state with the bookmark service and then updates the
 * mark icon.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.file.R;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.coredata.BookMarkService;

class PersonalFolderFragmentClosure2 implements Runnable {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure2(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The space counts as marked when BookMarkService holds a bookmark of type own. This is
        // set before the icon is chosen from isMarked.
        fragment.spaceType.setMarked(BookMarkService.getInstance().containsType(BookMarkType.own));
        // Without an action layout manager, only the state changes.
        if (fragment.actionLayoutManager4 != null) {
            fragment.actionLayoutManager4.updateActionIcon(new ActionIconBeen(fragment.spaceType.isMarked() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
        }
    }
}
