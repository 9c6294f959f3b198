/*
 * Shows several independent list items one after another in a single RecyclerView, with each item
 * supplying a run of rows and its own view holders. The manager's ItemInfo list is the shared
 * state. Rows follow list order, each info caches how many rows it shows, and adapter positions
 * become an item plus a local position by subtracting those counts in turn. View types are made
 * global by giving each item class a block of ids that starts at its offset. Items call back
 * through MixedListInterface, which reruns this bookkeeping and notifies the adapter; initManager
 * must run before anything else.
 */
package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixedRecyclerView extends RecyclerView implements MixedListInterface {

	private MixedAdapter adapter;
	MixedManager manager;
	MixedRefreshStateListener refreshListener;

	public MixedRecyclerView(Context context) {
		super(context);
	}

	public MixedRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MixedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This sums the cached visible counts rather than live display counts, so changes appear only
	 * after refreshItem or updateOffsets stores them.
	 */
	final int getItemInfoItemCount() {
		int count = 0;
		for (ItemInfo info : manager.items) {
			count += info.getVisibleCount();
		}
		return count;
	}

	/**
	 * Maps a global view type back to the info whose block contains it. For example, offset 3 with
	 * itemCount 2 covers types 3 and 4. Infos that share a class share a block, so the first of
	 * them is returned.
	 */
	private ItemInfo findItemInfo(int viewType) {
		for (ItemInfo info : manager.items) {
			int code = viewType - info.offset;
			if (code >= 0 && code < info.itemCount) {
				return info;
			}
		}
		return null;
	}

	private List<ItemInfo> findChildInfos(ItemInfo parentInfo) {
		List<ItemInfo> infos = new ArrayList<>();
		for (ItemInfo item : manager.items) {
			//判断 前tag是否是当前parent的子项
			if (parentInfo.tag.equals(item.parentTag)) {
				infos.add(item);
			}
		}
		return infos;
	}

	/**
	 * 1.设置visibleCount
	 * 2.刷新修改前和修改后的条目
	 * 3.递归刷新子条目
	 * 4.Tips 默认四种情况：
	 *      oldCount==0 newCount==0      不处理
	 *      oldCount==0 newCount>0       插入 newCount
	 *      oldCount>0 && newCount==0    删除 oldCount
	 *      oldCount>0 && newCount>0     修改 min(oldCount,newCount)
	 *                                   插入或删除超出的部分(newCount-oldCount || oldCount-newCount)
	 */
	private void refreshItem(MixedListItemInterface newItem) {
		// offset accumulates the pre-update counts of earlier infos, which gives the target's
		// first adapter position.
		int offset = 0;
		for (ItemInfo info : manager.items) {
			int beforeUpdate = info.getVisibleCount();
			if (manager.findItem(info.tag) != newItem) {
				offset += beforeUpdate;
				continue;
			}
			// Example: offset 4, before 3, after 5 marks positions 4 to 6 as changed and inserts 2
			// rows at position 7.
			int afterUpdate = getVisibleCount(info);
			info.setVisibleCount(afterUpdate);
			if (beforeUpdate == afterUpdate) {
				if (beforeUpdate > 0) {
					adapter.notifyItemRangeChanged(offset, beforeUpdate);
				}
			} else {
				if (beforeUpdate > afterUpdate) {
					if (afterUpdate > 0) {
						adapter.notifyItemRangeChanged(offset, afterUpdate);
					}
					adapter.notifyItemRangeRemoved(offset + afterUpdate, beforeUpdate - afterUpdate);
				} else if (beforeUpdate < afterUpdate) {
					if (beforeUpdate > 0) {
						adapter.notifyItemRangeChanged(offset, beforeUpdate);
					}
					adapter.notifyItemRangeInserted(offset + beforeUpdate, afterUpdate - beforeUpdate);
				}
			}
			// Children are refreshed after the parent, because their visibility depends on the
			// parent's display count.
			List<MixedListItemInterface> childItems = getChildItems(info);
			if (childItems != null && !childItems.isEmpty()) {
				for (MixedListItemInterface child : childItems) {
					refreshItem(child);
				}
			}
			// Only the first info that resolves to newItem is updated.
			break;
		}
	}

	/**
	 * position is local to the item; start is the sum of the visible counts of the infos before
	 * it.
	 */
	private void refreshItemAt(MixedListItemInterface itemInterface, int position) {
		if (itemInterface == null) {
			return;
		}
		int start = 0;
		for (ItemInfo info : manager.items) {
			int count = info.getVisibleCount();
			if (manager.findItem(info.tag) == itemInterface) {
				adapter.notifyItemChanged(start + position);
				return;
			}
			start += count;
		}
	}

	/**
	 * Sums the display counts of every info with this tag, counting each one only if its own
	 * parent chain shows rows, so a hidden ancestor hides all descendants.
	 */
	private int countItemsByTag(String tag) {
		int count = 0;
		for (ItemInfo itemInfo : manager.items) {
			MixedListItemInterface item = manager.findItem(itemInfo.tag);
			if (item != null && itemInfo.tag.equals(tag) && (itemInfo.parentTag == null || countItemsByTag(itemInfo.parentTag) > 0)) {
				count += item.getDisplayCount();
			}
		}
		return count;
	}

	/**
	 * With no parent tag, the visible count is the item's own display count; with a parent tag, it
	 * is zero unless the parent chain shows rows; and an unresolvable item gives zero.
	 */
	private int getVisibleCount(ItemInfo info) {
		MixedListItemInterface item = manager.findItem(info.tag);
		if (item != null) {
			//	如果有parentTag判断parent是否存在
			if (TextUtils.isEmpty(info.parentTag)) {
				return item.getDisplayCount();
			} else if (countItemsByTag(info.parentTag) > 0) {
				return item.getDisplayCount();
			}
		}
		return 0;
	}

	/**
	 * Example with counts 2 and 3: position 3 fails the first info, becomes 1, and falls in the
	 * second. Negative or out-of-range positions give null.
	 */
	private ItemInfo findInfoByDataPosition(int position) {
		for (ItemInfo info : manager.items) {
			int count = info.getVisibleCount();
			if (position >= 0 && position < count) {
				return info;
			}
			position -= count;
		}
		return null;
	}

	private List<MixedListItemInterface> getChildItems(ItemInfo parentInfo) {
		List<MixedListItemInterface> children = new ArrayList<>();
		List<ItemInfo> childInfos = findChildInfos(parentInfo);
		for (ItemInfo itemInfo : childInfos) {
			MixedListItemInterface childItem = manager.findItem(itemInfo.tag);
			if (childItem != null) {
				children.add(childItem);
			}
		}
		return children;
	}

	/**
	 * This repeats the walk of findInfoByDataPosition and returns the remainder, so position 3 in
	 * that example gives 1; out-of-range positions give 0.
	 */
	private int toLocalPosition(int position) {
		for (ItemInfo itemInfo : manager.items) {
			int count = itemInfo.getVisibleCount();
			if (position >= 0 && position < count) {
				return position;
			}
			position -= count;
		}
		return 0;
	}

	private int resolveViewType(int position) {
		int localPosition = toLocalPosition(position);
		ItemInfo info = findInfoByDataPosition(position);
		if (info != null) {
			MixedListItemInterface itemInterface = manager.findItem(info.tag);
			if (itemInterface != null) {
				// Example: offset 3 and local type 1 make global type 4.
				int viewType = itemInterface.getViewType(localPosition);
				if (viewType < 0) {
					throw new IllegalStateException(itemInterface.getClass().getSimpleName() + " 中不能找到与数据匹配的itemType");
				} else {
					return info.offset + viewType;
				}
			}
		}
		return 0;
	}

	/**
	 * Stores fresh visible counts for every info without notifying the adapter, which is why
	 * initManager calls it before setting the adapter.
	 */
	private void updateOffsets() {
		for (MixedRecyclerView.ItemInfo info : manager.items) {
			info.setVisibleCount(getVisibleCount(info));
		}
	}

	private static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Nullable
	@SuppressWarnings("unchecked")
	public <T extends Fragment> T findFragment(String tag) {
		for (ItemInfo itemInfo : manager.items) {
			if (itemInfo.tag.equals(tag)) {
				return (T) manager.findItem(tag);
			}
		}
		return null;
	}

	/**
	 * Every item is marked as loading before any refresh starts. A refresh that finishes at once
	 * on the main thread therefore cannot find the other items unmarked and report the refresh as
	 * finished early.
	 */
	public void reload() {
		for (ItemInfo info : this.manager.items) {
			MixedListItemInterface item = manager.findItem(info.tag);
			if (item != null) {
				info.setLoaded(true);
			}
		}
		for (ItemInfo info : this.manager.items) {
			MixedListItemInterface item = manager.findItem(info.tag);
			if (item != null) {
				item.refresh();
			}
		}
	}

	@Override
	public void notifyItemChanged(final MixedListItemInterface item) {
		post(new Runnable() {
			@Override
			public void run() {
				refreshItem(item);
			}
		});
	}

	@Override
	public void notifyItemChangedAt(final MixedListItemInterface item, final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				refreshItemAt(item, position);
			}
		});
	}

	@Override
	public void finishItemLoad(final MixedListItemInterface recyclerItem, final boolean refreshUI) {
		if (recyclerItem == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// Clears the loading flag of the first info that resolves to this item.
				for (ItemInfo info : manager.items) {
					MixedListItemInterface item = manager.findItem(info.tag);
					if (item == recyclerItem) {
						info.setLoaded(false);
						break;
					}
				}

				// true while no item is still flagged as loading
				boolean isAllFinished = true;
				for (ItemInfo i : manager.items) {
					// Once any item still flagged as loading is seen, the first branch keeps the
					// result false for the rest of the loop.
					if (!isAllFinished || i.isLoaded()) {
						isAllFinished = false;
					} else {
						isAllFinished = true;
					}
				}
				if (isAllFinished && refreshListener != null) {
					refreshListener.onRefreshFinished(true);
				}
				if (refreshUI) {
					refreshItem(recyclerItem);
				}
			}
		});
	}

	public void initManager(MixedManager manager, int orientation) {
		setItemAnimator(null);
		//orientation 0 横向 默认1 垂直
		setLayoutManager(orientation == 0 ? new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) : new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		this.manager = manager;
		this.manager.attach(getContext(), this);

		// Each class gets a block of view types the size of its first item's data count, and later
		// items of that class reuse the block. Example: A of class X with 2, B of class Y with 3,
		// then C of class X gives offsets 0, 2 and 0.
		int offset = 0;
		Map<Class<?>, ItemInfo> offsets = new HashMap<>();
		for (ItemInfo info : this.manager.items) {
			MixedListItemInterface item = this.manager.findItem(info.tag);
			if (item != null) {
				info.itemCount = item.getDataCount();
				ItemInfo itemInfo = offsets.get(info.itemClass);
				if (itemInfo != null) {
					info.offset = itemInfo.offset;
				} else {
					info.offset = offset;
					offsets.put(info.itemClass, info);
					offset += item.getDataCount();
				}
			}
		}
		updateOffsets();
		adapter = new MixedAdapter(this);
		setAdapter(adapter);
	}

	@Override
	public void setRefreshing(boolean isRefreshing) {
		if (refreshListener != null) {
			refreshListener.onRefreshing(isRefreshing);
		}
	}

	/**
	 * Only items that implement MixedListDataLoadInterface are asked to load.
	 */
	public void loadData() {
		for (ItemInfo itemInfo : manager.items) {
			MixedListItemInterface itemList = manager.findItem(itemInfo.tag);
			if (itemList instanceof MixedListDataLoadInterface) {
				((MixedListDataLoadInterface) itemList).loadData();
			}
		}
	}

	@Override
	public void finishLoadMore(final MixedListItemInterface recyclerItem, final boolean hasMore) {
		post(new Runnable() {
			@Override
			public void run() {
				// Rows are recounted only when more data arrived, but the listener hears the
				// result either way.
				if (hasMore) {
					refreshItem(recyclerItem);
				}
				if (refreshListener != null) {
					refreshListener.onLoadMoreFinished(hasMore);
				}
			}
		});
	}

	public void release() {
		// The base manager does nothing here, while the fragment manager removes its fragments.
		manager.destroy();
	}

	@Override
	public boolean post(Runnable action) {
		if (isMainThread()) {
			action.run();
			return true;
		}
		return super.post(action);
	}

	public void setMixedRefreshStateListener(MixedRefreshStateListener refreshStateListener) {
		this.refreshListener = refreshStateListener;
	}

	static class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		final MixedRecyclerView recyclerView;

		MixedAdapter(MixedRecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public int getItemCount() {
			return recyclerView.getItemInfoItemCount();
		}

		@Override
		public int getItemViewType(int position) {
			return recyclerView.resolveViewType(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Items receive null payloads here, not an empty list.
			onBindViewHolder(holder, position, null);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
			for (ItemInfo info : recyclerView.manager.items) {
				int count = info.getVisibleCount();
				if (position >= 0 && position < count) {
					MixedListItemInterface itemInterface = recyclerView.manager.findItem(info.tag);
					// Binding is skipped when the item now shows no rows, even if the cached count
					// still holds rows for it.
					if (itemInterface != null && itemInterface.getDisplayCount() > 0) {
						itemInterface.onBindViewHolder(holder, position, payloads);
					}
					break;
				} else {
					position -= count;
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ItemInfo info = recyclerView.findItemInfo(viewType);
			if (info != null) {
				MixedListItemInterface itemInterface = recyclerView.manager.findItem(info.tag);
				if (itemInterface != null) {
					// The view type is shifted back to the item's local type before the item
					// builds its holder.
					return itemInterface.onCreateViewHolder(parent, viewType - info.offset);
				}
			}
			return null;
		}
	}

	static final class ItemInfo {
		/**
		 * itemCount is the size of the view-type block and offset is where the block starts; both
		 * are set in initManager.
		 */
		int itemCount;
		int offset;
		final Bundle arguments;
		@NonNull
		final String tag;
		String parentTag;
		final Class<?> itemClass;
		/**
		 * loaded is true from reload until finishItemLoad reports this item.
		 */
		private boolean loaded;
		MixedListItemInterface listItem;
		/**
		 * visibleCount is the cached number of rows that adapter position arithmetic relies on.
		 */
		private int visibleCount;

		ItemInfo(@NonNull String tag, Class<?> itemClass, Bundle arguments, String parentTag) {
			this.tag = tag;
			this.itemClass = itemClass;
			this.arguments = arguments;
			this.parentTag = parentTag;
		}

		public int getVisibleCount() {
			return visibleCount;
		}

		public void setVisibleCount(int visibleCount) {
			this.visibleCount = visibleCount;
		}

		public void setListItem(MixedListItemInterface listItem) {
			this.listItem = listItem;
		}

		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}

		public boolean isLoaded() {
			return loaded;
		}

		public MixedListItemInterface getListItem() {
			return listItem;
		}
	}

	/**
	 * Sets up a vertical list.
	 */
	public void setup(MixedManager manager) {
		initManager(manager, LinearLayoutManager.VERTICAL);
	}
}
