/*
 * Listens to the go-to dropdown opened from the department title. When the dropdown is dismissed,
 * it turns the title arrow back down, undoing the up arrow set when the dropdown opened.
 */
package com.cybezo.file.space;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

  class DepartmentSpaceFragment$3$1
    implements OptionDialog.OnDialogStateChangeListener
{
	final DepartmentSpaceFragment$3 outer;
	
    DepartmentSpaceFragment$3$1(DepartmentSpaceFragment$3 departmentspaceframgent3)
    {
    	outer = departmentspaceframgent3;
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onDismiss()
    {
      outer.manager.setTitleIcon(Integer.valueOf(R.drawable.vector_arrow_down));
    }

    @Override
    public void onCancel()
    {
    }
  }
