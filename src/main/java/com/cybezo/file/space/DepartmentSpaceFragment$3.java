/*
 * Handles a tap on the department title by opening the go-to dropdown anchored at the title view.
 * The dropdown gets a one-element list holding a SpaceType built from the current department. It
 * also gets a listener that restores the arrow on dismiss.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;

class DepartmentSpaceFragment$3 implements View.OnClickListener
{
	final DepartmentSpaceFragment fragment;
	final ActionLayoutManager manager;
	
    DepartmentSpaceFragment$3(DepartmentSpaceFragment departmentspacefragment, ActionLayoutManager actionlayoutmanager)
    {
    	fragment = departmentspacefragment;
    	manager = actionlayoutmanager;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
      VdsAgent.onClick(this, view);
      // The up arrow is set before the dropdown shows. DepartmentSpaceFragment$3$1 resets it to
      // the down arrow on dismiss, so the two icons must change together.
      manager.setTitleIcon(Integer.valueOf(R.drawable.vector_arrow_up));
      ArrayList<Serializable> arraylist = new ArrayList<>();
      arraylist.add(new SpaceType(fragment.department));
      DropdownMenuMaker.getInstance().showGoToPage(fragment.baseActivity, fragment.getFragmentManager(), manager.getTitleView(), arraylist, new DepartmentSpaceFragment$3$1(this));
    }
}
