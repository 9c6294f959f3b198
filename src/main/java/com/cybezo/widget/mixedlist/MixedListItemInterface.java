/*
 * Contract for one section of the mixed list. getDataCount is read once at setup as the number of
 * view types the section uses. getDisplayCount is how many rows it shows now, and getViewType must
 * return a local type of zero or more.
 */
package com.cybezo.widget.mixedlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface MixedListItemInterface {
	void refresh();

	int getDataCount();

	int getDisplayCount();

	int getViewType(int position);

	RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

	void attach(MixedListInterface mixedListInterface);


	Object  getItemData(int position);
}
