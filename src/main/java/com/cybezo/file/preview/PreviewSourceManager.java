/*
 * Holds the list of picture items the preview screen pages through, and offers index lookups and
 * edits on that list. loadItems fills the list in one of two ways and then calls
 * callback.onLoaded. When opened from the file library, it queries the parent folder on an io
 * thread, keeps only picture FileItems, and sorts them by the file sort setting. Otherwise it
 * takes the serialized "ItemLists" argument, or falls back to the opened item alone. Every other
 * accessor reads the same items field, so loadItems must run first. The nested GridPreviewCreator
 * wraps a given adapter in a black, full-size RecyclerView grid with spacing.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.image.ImageSize;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.widget.view.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:管理预览数据
 */
public class PreviewSourceManager {
    /**
     * Shared by every method and null until loadItems runs, so the accessors below need loadItems
     * to have been called first.
     */
    ArrayList<FileItem> items;
    protected Context context;
    private String folderType;

    public PreviewSourceManager(Context context) {
        this.context = context;
    }

    public int getItemCount() {
        return items.size();
    }

    public int indexOf(FileItem item) {
        return items.indexOf(item);
    }

    public FileItem getItem(int index) {
        // Out-of-range indexes, including -1 from indexOf, yield null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    public FileItem findItemById(long id) {
        // Linear scan that returns the first item whose id matches, or null when none does.
        for (FileItem item : items) {
            if (id == item.id) {
                return item;
            }
        }
        return null;
    }

    public void restoreState(Bundle savedInstanceState) {

    }

    public void loadItems(Bundle args, final FileItem item, final ItemCacheLoadCallback callback) {
        boolean getFormLibrary = false;
        if (args != null) {
            // A missing "getFormLibrary" key reads as false, so only an explicit true takes the
            // folder query path.
            getFormLibrary = args.getBoolean("getFormLibrary");
        }
        if (args != null) {
            folderType = args.getString("folder_type");
        } else {
            folderType = "";
        }
        if (getFormLibrary) {
            //说明是从文件库打开的图片,所以需要从文件夹中找到所有的图片item
            items = new ArrayList<>();
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    long parent_folder_id = item.parent_folder_id;
                    List<FileItem> tempItems;
                    // Runs on an io-scheduler thread; the result may hold entries that are not
                    // pictures, which the loop below filters out.
                    tempItems = FileFolderService.getInstance().queryAllFile(parent_folder_id);
                    if (tempItems != null) {
                        items.clear();
                        for (int i = 0; i < tempItems.size(); i++) {
                            BaseItem baseItem = tempItems.get(i);
                            if (baseItem instanceof FileItem && CybezoFileCache.isPictureItem(baseItem)) {
                                items.add((FileItem) baseItem);
                            }
                        }
                        BaseItemSort sort = SettingProvider.getFileSort();
                        // Items in a department space use that space's sort setting instead of the
                        // general file sort; a null sort leaves the query order.
                        if (item.full_space != null && item.full_space.isType(SpaceType.Type.department_space)) {
                            sort = SettingProvider.getFileSort(SpaceType.Type.department_space);
                        }
                        if (null != sort) {
                            CollectionUtils.sortList(items, sort);
                        }
                        AppDebug.debug("ImageBrowserActivity", "ImageBrowserActivity -- GetFullImageItemsFormLibrary ivThumbImg");
                        // Only a true value reaches callback.onLoaded; a null query result emits
                        // only false, so the callback is not invoked.
                        emitter.onNext(true);
                    }
                    emitter.onNext(false);
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Boolean>() {
                        public void onLoadResult(Boolean success) {
                            if (success) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void accept(Boolean aBoolean) {
                            onLoadResult(aBoolean);
                        }
                    });
        } else {
            if (args != null) {
                items = (ArrayList<FileItem>) args.getSerializable("ItemLists");
            }
            // Guarantees at least one item: with no list argument, or an empty one, the opened
            // item becomes the sole entry, giving a single-image preview.
            if (items == null || items.size() == 0) {
                items = new ArrayList<>();
                items.add(item);
            }
            // On this path the callback fires synchronously on the caller's thread.
            callback.onLoaded();
        }


    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    /**
     * An out-of-range position passes null to onItemDismissed, which here does nothing.
     */
    public void dismissItemAt(int position) {
        FileItem item = getItem(position);
        onItemDismissed(item);
    }

    void onItemDismissed(FileItem item) {
    }


    public boolean containsItem(FileItem item) {
        return items.contains(item);
    }

    public int removeItem(FileItem item) {
        AppDebug.debug("ImageBrowserActivity", "removeItem -- remove ok");
        if (items != null && items.size() > 0) {
            // The index is taken before removal so the caller learns which position vanished; an
            // item not in the list gives -1 and nothing is removed.
            int i = items.indexOf(item);
            items.remove(item);
            return i;
        }
        return -1;
    }

    public void release() {
    }

    public int replaceItem(FileItem newItem) {
        if (items != null && items.size() > 0) {
            // Matching uses equals, so newItem takes the place of whichever stored item equals it;
            // the result is -1 when none does or the list is empty.
            int index = items.indexOf(newItem);
            if (index >= 0) {
                items.set(index, newItem);
                return index;
            }

        }
        return -1;
    }

    /**
     * Builds the thumbnail grid view; columnCount must be set before createView, because it sizes
     * both the layout manager and the spacing decoration.
     */
    static public class GridPreviewCreator {
        public int columnCount;
        public ImageSize imageSize;
        PreviewItemViewHolder.OnItemClickListener clickListener;

        public RecyclerView createView(Context context, RecyclerView.Adapter adapter) {
            RecyclerView gridRecyclerView;
            Resources resources = context.getResources();
            gridRecyclerView = new RecyclerView(context);
            gridRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gridRecyclerView.setBackgroundColor(Color.BLACK);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount);
            int spacing = resources.getDimensionPixelOffset(R.dimen.page_preview_image_spacing);
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(columnCount, spacing, true);
            gridRecyclerView.addItemDecoration(itemDecoration);
            gridRecyclerView.setLayoutManager(gridLayoutManager);
            gridRecyclerView.setAdapter(adapter);
            // Asks the grid to rebind from the adapter's current data right after attaching it.
            adapter.notifyDataSetChanged();
            return gridRecyclerView;
        }

        /**
         * Returns this so the call can be chained with the rest of the setup.
         */
        protected GridPreviewCreator setItemClickListener(PreviewItemViewHolder.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }
    }
}
