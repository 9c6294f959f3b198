/*
 * Handles a tap on the sort control of an AllFolderFragment. It first turns off multi-select mode
 * when the fragment has a multi-select manager. It then opens a bottom sort dialog seeded with the
 * fragment's current sort order and hands the dialog's item clicks to AllFolderFragmentClosure9x1.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.framework.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AllFolderFragmentClosure9 implements View.OnClickListener {
    AllFolderFragmentClosure9(AllFolderFragment fragment) {
        this.fragment = fragment;
    }
    final AllFolderFragment fragment;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The manager can be null, so multi-select is switched off only when one exists.
        if (fragment.multiSelectManager != null) {
            fragment.multiSelectManager.getMultiSelectPresenter().setMultiSelectMode(false);
        }
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(fragment.getContext()).showSortDialogWithOptions(true, (fragment.getSortOrder()));
        dialog.show((BaseActivity) fragment.getActivity(), "sortDialog");
        // The listener is set on the dialog instance that the factory returned and that was just
        // shown.
        dialog.setOnMenuItemClickListener(new AllFolderFragmentClosure9x1(this));
    }
}
