/*
 * Backs each list item with a fragment. addFragment records only a class, tag, arguments and
 * parent tag, and attach later finds or creates the fragments. All fragments are added without a
 * container in one transaction, and each is handed the list interface. findItem looks items up
 * through the FragmentManager under a prefixed tag rather than through ItemInfo, and destroy
 * removes those fragments again.
 */
package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentMixedManager extends MixedManager {

	@NonNull
	private final FragmentManager fragmentManager;

	public FragmentMixedManager(@NonNull FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Prefixing keeps lookups limited to fragments added under this scheme; for example, tag
	 * "news" becomes "MIXED_RECYCLER_news".
	 */
	private String getFragmentTag(String tag) {
		return "MIXED_RECYCLER_" + tag;
	}

	@Override
	public MixedListItemInterface findItem(String tag) {
		// Returns null when no fragment has the tag or the fragment does not implement the item
		// interface.
		Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(tag));
		if (fragment instanceof MixedListItemInterface) {
			return (MixedListItemInterface) fragment;
		}
		return null;
	}

	@Override
	protected void destroy() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (MixedRecyclerView.ItemInfo info : items) {
			MixedListItemInterface mlii = findItem(info.tag);
			if (mlii instanceof Fragment) {
				transaction.remove((Fragment) mlii);
			}
		}
		// Removal commits synchronously and does not throw if the host state has already been
		// saved.
		transaction.commitNowAllowingStateLoss();
	}

	@Override
	protected void attach(Context context, MixedListInterface mli) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (MixedRecyclerView.ItemInfo info : items) {
			String tag = getFragmentTag(info.tag);
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			// Sources are tried in order: a fragment already registered under the tag, then an
			// instance stored in the ItemInfo, then a new instance built from the class name.
			if (fragment == null && info.getListItem() != null && info.getListItem() instanceof Fragment) {
				fragment = (Fragment) info.getListItem();
			}
			if (fragment == null) {
				// Fragment.instantiate needs a public no-argument constructor and throws if the
				// class lacks one.
				fragment = Fragment.instantiate(context, info.itemClass.getName());
			}
			// Arguments are set only on fragments that are not yet added.
			if (!fragment.isAdded()) {
				fragment.setArguments(info.arguments);
				transaction.add(fragment, tag);
			} else if (!fragment.isDetached()) {
				transaction.attach(fragment);
			}
			// The list interface is handed over before the commit below, so it is in place before
			// this transaction runs the fragment's lifecycle.
			if (fragment instanceof MixedListItemInterface) {
				((MixedListItemInterface) fragment).attach(mli);
			}
		}
		// commitNow is synchronous, so findItem sees the new fragments as soon as attach returns,
		// which initManager relies on.
		transaction.commitNow();
	}

	public void addFragment(@NonNull Class<?> fragmentClass, @NonNull String tag) {
		addFragment(fragmentClass, tag, null);
	}

	public void addFragment(@NonNull Class<?> fragmentClass, @NonNull String tag, Bundle arguments) {
		addFragment(fragmentClass, tag, arguments, null);
	}

	/**
	 * No fragment is created here; attach instantiates it later from fragmentClass.
	 */
	public void addFragment(@NonNull Class<?> fragmentClass, @NonNull String tag, Bundle arguments, String parentTag) {
		MixedRecyclerView.ItemInfo info = new MixedRecyclerView.ItemInfo(tag, fragmentClass, arguments, parentTag);
		this.items.add(info);
	}
}
