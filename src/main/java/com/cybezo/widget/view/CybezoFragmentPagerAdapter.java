/*
 * A PagerAdapter that shows one Fragment per page and keeps pages that leave the window detached
 * in the FragmentManager instead of removing them. instantiateItem and destroyItem queue attach,
 * add and detach operations on a single lazily begun transaction. finishUpdate commits that
 * transaction allowing state loss and runs it at once. Fragments are found again by a tag built
 * from the container id and the item id, and setPrimaryItem moves the menu visibility and
 * user-visible hint to the current page only.
 */
package com.cybezo.widget.view;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class CybezoFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";


    private final FragmentManager fragmentManager;
    /**
     * Shared by all instantiateItem and destroyItem calls of one update, and reset to null when
     * finishUpdate commits.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * The only fragment whose menu visibility and user-visible hint are switched on.
     */
    private Fragment currentPrimaryItem = null;

    public CybezoFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public
    @NonNull
    Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // With the default getItemId the tag depends only on the position; for example, container
        // id 5 and position 2 give "android:switcher:5:2".
        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        // A fragment left detached by destroyItem, or one the FragmentManager restored under this
        // tag, is reattached. getItem is therefore called only for pages that have no fragment
        // yet.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            Log.v(TAG, "Attaching item #" + itemId + ": f=" + fragment);
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Log.v(TAG, "Adding item #" + itemId + ": f=" + fragment);
            currentTransaction.add(container.getId(), fragment,
                    makeFragmentName(container.getId(), itemId));
        }
        // New and reattached pages start hidden, and setPrimaryItem turns visibility on for the
        // current page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        String blame = String.valueOf(object);
        // object is the Fragment returned by instantiateItem. Detaching keeps it in the manager,
        // so findFragmentByTag can still find it later.
        Fragment fragment = (Fragment) object;
        Log.v(TAG, "Detaching item #" + itemId + ": f=" + blame + " v=" + fragment.getView());
        currentTransaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Compared by identity, so setting the same page again changes nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            // A null object is handled: the previous page is hidden and no page is shown.
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // The commit is skipped once the FragmentManager has been destroyed.
            if (!fragmentManager.isDestroyed()) {
                // Allowing state loss keeps a commit after state saving from throwing. Running the
                // pending transactions right away creates the fragment views before
                // isViewFromObject compares them.
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches a page view by identity with the fragment's root view, which exists only after
        // the transaction has run.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // The adapter saves nothing itself; detached fragments are kept, and found again, through
        // the FragmentManager by their tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the same value as position.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The add and the lookup share this format. Changing it orphans fragments stored under the old
     * tags.
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
