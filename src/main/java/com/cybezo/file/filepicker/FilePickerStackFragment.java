/*
 * On the first load, turns off back navigation in the stack manager and, when no bundle is passed,
 * opens the first picker at the external storage root.
 */
package com.cybezo.file.filepicker;

import android.os.Bundle;
import android.os.Environment;

import com.cybezo.base.fragmentstack.BaseStackFragment;

public class FilePickerStackFragment extends BaseStackFragment
{

	@Override
	public void onLoadData(boolean flag, Bundle bundle)
	{
		super.onLoadData(flag, bundle);
		if (flag)
		{
			getStackManager().setBackEnabled(false);
			if (bundle == null)
			{
				FilePicker.start(getStackManager(), Environment.getExternalStorageDirectory().getAbsolutePath());
			}
		}
	}

	@Override
	protected String getPageTitle()
	{
		return FilePickerStackFragment.class.getSimpleName();
	}
}
