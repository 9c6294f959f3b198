/*
 * Holds the ordered ItemInfo list that MixedRecyclerView reads directly, and maps tags to list
 * items through the instances stored in each info. attach hands the list interface to each stored
 * item, and destroy does nothing in this base class. Because addItem records item.getClass(),
 * items of the same class share one block of view types during setup.
 */
package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MixedManager {

	final List<MixedRecyclerView.ItemInfo> items = new ArrayList<>();

	/**
	 * If tags repeat, the first matching info wins; an unknown tag gives null.
	 */
	public MixedListItemInterface findItem(String tag) {
		for (MixedRecyclerView.ItemInfo info : items) {
			if (info.tag.equals(tag)) {
				return info.getListItem();
			}
		}
		return null;
	}

	protected void destroy() {
	}

	protected void attach(Context context, MixedListInterface mli) {
		for (MixedRecyclerView.ItemInfo info : items) {
			MixedListItemInterface mlii = info.getListItem();
			if (mlii != null) {
				mlii.attach(mli);
			}
		}
	}

	public void addItem(@NonNull MixedListItemInterface item, @NonNull String tag) {
		addItem(item, tag, null);
	}

	public void addItem(@NonNull MixedListItemInterface item, @NonNull String tag, @Nullable String parenTag) {
		MixedRecyclerView.ItemInfo info = new MixedRecyclerView.ItemInfo(tag, item.getClass(), null, parenTag);
		info.setListItem(item);
		this.items.add(info);
	}
}
