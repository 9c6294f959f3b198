/*
 * Hosts the file list pages in a fragment stack under an action bar. createView pushes the file
 * home page through the router service, but only on a fresh creation. onLoadData shows a user
 * guide shortly after the first load. onDetach hands a detach notice to the activity.
 */
package com.cybezo.file.folderlist.home;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.service.file.IFileRouterService;

/**
 * Description: 文件列表父fragment
 * <p/>
 */
public class HomeFolderStackFragment extends BaseStackFragment {

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        FragmentStackManager ft = getStackManager();
        // A null savedInstanceState means a fresh creation rather than a restore, so the home page
        // is only pushed in that case.
        if (savedInstanceState == null) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFileHome(ft, false);
        }
        return view;
    }

    @Override
    public void onLoadData(boolean isFirst, Bundle savedInstanceState) {
        super.onLoadData(isFirst, savedInstanceState);
        if (isFirst) {
            // The guide is shown only on the first load, 300 ms later. At that moment both the
            // action layout manager and its action view must be non-null, otherwise the guide is
            // skipped.
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    if (getActionLayoutManager() != null && getActionLayoutManager().getActionView() != null) {
                        showUserGuide(getActionLayoutManager().getActionView());
                    }
                }
            }, 300);
        }
    }

    @Override
    protected String getPageTitle() {
        // The title is just the class's simple name, "HomeFolderStackFragment".
        return HomeFolderStackFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    private void showUserGuide(View view) {
        UserGuide.showGotoGuide(getContext(), view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity notification is handed to runWhenState with RESUMED as the required state,
        // instead of being called directly.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                getBaseActivity().onFragmentDetached();
            }
        }, Lifecycle.State.RESUMED);
    }
}
