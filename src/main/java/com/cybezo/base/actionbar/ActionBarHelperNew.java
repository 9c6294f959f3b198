/*
 * Finds the action layout manager for an activity and sets its title and back button. A
 * BaseActionBarActivity supplies its own manager. For any other BaseActivity, the last fragment in
 * the support fragment manager is used, if it is a BaseFragment in action-bar mode. setupActionBar
 * wraps setupActionBarWithListener, passing a listener that calls onBackPressed.
 */
package com.cybezo.base.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;

import java.util.List;

@Deprecated
public class ActionBarHelperNew {


    /**
     * Each fall-through path ends in IllegalArgumentException: a null activity, an unsupported
     * type, no fragments, or a last fragment that is not in action-bar mode. Only the last
     * fragment in the list is checked; earlier ones are ignored.
     */
    public static ActionLayoutManager getActionLayoutManager(Activity activity) {
        if (activity != null) {
            if (activity instanceof BaseActionBarActivity) {
                return ((BaseActionBarActivity) activity).getActionLayoutManager();
            } else if (activity instanceof BaseActivity) {
                List<Fragment> fragments = ((BaseActivity) activity).getSupportFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    Fragment fragment = fragments.get(fragments.size() - 1);
                    if (fragment != null && fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        if (baseFragment.isActionBarMode()) {
                            return baseFragment.getActionLayoutManager();
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("Your Context is not contain a actionBar");
    }

    public static void setupActionBar(BaseActivity activity, String title, boolean isBackVisible) {
        setupActionBarWithListener(activity, title, isBackVisible, new ActionBarHelperNew$1(activity));
    }

    /**
     * For unsupported activities getActionLayoutManager throws instead of returning null, so the
     * exception leaves this method; the null check only covers a manager getter that itself
     * returns null.
     */
    public static void setupActionBarWithListener(BaseActivity activity, String title, boolean isBackVisible, View.OnClickListener listener) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager(activity);
        if (actionLayoutManager != null) {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().title(title)
                    .backVisible(isBackVisible).backClickListener(listener).build());
        }
    }

}
