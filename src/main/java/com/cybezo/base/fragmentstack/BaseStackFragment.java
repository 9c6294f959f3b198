/*
 * Fragment that hosts its own page stack. createView builds a FragmentStackManager on the child
 * fragment manager, attaches an OnPageChangeActionBarProcesser so the action bar follows slides,
 * and returns the sliding container as this fragment's view. Later calls (bundle restore, state
 * save, action layout creation, back press) are passed on to the manager. Each of these is guarded
 * against the manager not existing yet, because they can arrive before createView has run.
 */
package com.cybezo.base.fragmentstack;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseFragment;

/**
 * 封装了页面栈管理的Fragment
 */
public abstract class BaseStackFragment extends BaseFragment implements FragmentStackManageInterface {
    private FragmentStackManager stackManager;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // The child fragment manager makes stacked pages children of this fragment, so
        // findStackManager finds this fragment as their parent.
        stackManager = new FragmentStackManager(getActivity(), getChildFragmentManager());
        stackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        // The container is configured with this subclass's simple class name as its identifying
        // name.
        return stackManager.createContainerView(getClass().getSimpleName());
    }

    @Override
    public void onReceiveBundle(Bundle bundle) {
        super.onReceiveBundle(bundle);
        if (stackManager != null)
            stackManager.restoreState(bundle);
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager manager) {
        super.onActionLayoutCreated(manager);
        if (manager != null && stackManager != null) {
            // The top page gets the action layout so its own controls are built on it, not only
            // this host's.
            BaseFragment fragment = stackManager.getTopFragment();
            if (fragment != null)
                fragment.onActionLayoutCreated(manager);
        }
    }

    @Override
    public FragmentStackManager getStackManager() {
        return stackManager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stackManager != null) {
            stackManager.saveState(outState);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // With no manager yet, back is reported as not handled so the host decides.
        if (stackManager != null)
            return stackManager.handleBackPressed();
        return false;
    }

}
