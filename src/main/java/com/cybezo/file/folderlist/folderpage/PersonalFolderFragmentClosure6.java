/*
 * Opens the go-to-page dropdown under the action bar title when the title is clicked. The title
 * icon is switched to an up arrow first. The DropdownStateListener passed along switches it back
 * to a down arrow on dismiss, so both classes work on the same ActionLayoutManager through the
 * layoutManager field.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;

class PersonalFolderFragmentClosure6 implements View.OnClickListener {
    final PersonalFolderFragment fragment;
    final ActionLayoutManager layoutManager;

    PersonalFolderFragmentClosure6(PersonalFolderFragment fragment, ActionLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        layoutManager.setTitleIcon(R.drawable.vector_arrow_up);
        ArrayList<Serializable> spaceTypes = new ArrayList<>();
        // The personal space is the only entry offered.
        spaceTypes.add(new SpaceType(SpaceType.Type.personal_space));
        DropdownMenuMaker.getInstance().showGoToPage(fragment.baseActivity, fragment.getFragmentManager(), layoutManager.getTitleView(), spaceTypes, new DropdownStateListener(this));
    }
}
