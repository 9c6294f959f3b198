/*
 * Hosts a horizontally paged file preview. PreviewSourceManager loads the item list from the
 * intent extras, and a ViewPager then shows one PreviewLoadFragment per item, each built from a
 * load request made by the subclass. Page selection updates currentIndex and currentItem, the
 * title with an "n/count" suffix, and the bottom action bar. Pages report back through
 * onItemPreviewed; when the report matches the current item, previewPage is set and the subclass's
 * onPageReady runs. chromeHidden ties the action bar and the bottom area visibility together.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.preview.holder.BottomHolder;
import com.cybezo.file.preview.holder.NormalBottomHolder;
import com.cybezo.file.preview.holder.ZipBottomHolder;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.page.PreviewLoadFragment;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

/**
 * 文件预览页：左右滑动浏览一组文件，每页一个 {@link PreviewLoadFragment}，底部是操作栏
 */
public abstract class PreviewBaseActivity extends BaseActionBarActivity implements IPageItemManagerView {
    /**
     * Built at field initialization with this activity as its view, so it exists before onCreate
     * runs.
     */
    protected final PreviewSourceManager itemManager = new PreviewSourceManager(this);
    /**
     * Main-looper handler for subclasses to post UI work to.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pager position of the shown page; used with currentItem for the title and for
     * refreshPreview.
     */
    protected int currentIndex;
    protected FileItem currentItem;
    protected PagerAdapter adapter;
    /**
     * Assigned in onItemPreviewed when a page finishes for the current item; while it is null,
     * isPageBusy reports busy.
     */
    protected BasePreviewLoadFragment previewPage;
    protected OnPreviewStateListener previewStateListener;
    private ViewPager viewPager;
    private ViewGroup bottomArea;
    private BottomHolder bottomHolder;
    /**
     * True after hideChrome; applyFlag keeps the bottom area gone while it is set.
     */
    private boolean chromeHidden;

    /**
     * Builds the request a page uses to load one item; used for new pages and for reloads in
     * loadPreview.
     */
    protected abstract LoadPreviewRequest createLoadRequest(FileItem item);

    public abstract String getEventKey();

    protected abstract ItemClickListener<String> createItemClickListener(BaseItem item);

    protected abstract RecyclerView.Adapter createPreviewAdapter(Context context, FileItem item, ImageSize initSize, PreviewItemViewHolder.OnItemClickListener onItemClickListener);

    protected abstract OnTouchPageListener getTouchPageListener();

    protected abstract void onPageReady();

    @Override
    public boolean shouldLoadContent() {
        return true;
    }

    @Override
    public String getPageName() {
        return getEventKey();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_browser);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        bottomArea = (ViewGroup) findViewById(R.id.bottom_area);
        // 历史版本只带 FileOriginVersion（PreviewService.previewFileVersion）
        final FileItem item = getIntent().hasExtra("FileOriginVersion")
                ? ((DataTypes.FileVersion) getIntent().getSerializableExtra("FileOriginVersion")).convertItem()
                : (FileItem) getIntent().getSerializableExtra("ItemInfo");
        // Zip items get a different bottom bar, chosen once from the file that opened the page,
        // not per swiped page.
        bottomHolder = CybezoFileCache.isZipItem(item) ? new ZipBottomHolder(this) : new NormalBottomHolder(this);
        bottomHolder.inflateViews(bottomArea);
        // The callback posts showItems to the UI thread, where the pager and its adapter have to
        // be set up.
        itemManager.loadItems(getIntent().getExtras(), item, new ItemCacheLoadCallback() {
            @Override
            public void onLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems(item);
                    }
                });
            }
        });
    }

    private void showItems(FileItem item) {
        // FragmentStatePagerAdapter creates a fresh PreviewLoadFragment per position and saves and
        // destroys pages that move out of range.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                PreviewLoadFragment fragment = new PreviewLoadFragment();
                fragment.setRequest(createLoadRequest(itemManager.getItem(position)));
                fragment.setTouchPageListener(getTouchPageListener());
                return fragment;
            }

            @Override
            public int getCount() {
                return itemManager.getItemCount();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes every notifyDataSetChanged drop and recreate attached pages;
                // loadPreview relies on this when it finds no page for an item.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateCurrentItem(itemManager.getItem(position));
            }
        });
        // Math.max clamps a negative index to 0, so an index of -1 opens the first page.
        currentIndex = Math.max(0, itemManager.indexOf(item));
        viewPager.setCurrentItem(currentIndex, false);
        // ViewPager reports a selection only when the index changes, so opening at index 0 would
        // otherwise leave the title and bottom bar unset; for other indexes this repeats the
        // listener's update.
        updateCurrentItem(itemManager.getItem(currentIndex));
    }

    public FileItem getCurrentFileItem() {
        return currentItem;
    }

    public int getCurrentPosition() {
        return currentIndex;
    }

    /**
     * The item is stored before the null check, so a null item clears currentItem but leaves the
     * title and bottom bar as they were.
     */
    protected void updateCurrentItem(FileItem item) {
        currentItem = item;
        if (item == null) {
            return;
        }
        setTitle(item.name, currentIndex, itemManager.getItemCount());
        bottomHolder.setListener(createItemClickListener(item));
        bottomHolder.bindViews(item);
        applyFlag(true);
    }

    /**
     * Example: title "a.pdf", position 2, count 5 gives "a.pdf (3/5)"; with a count of 1 the bare
     * title is used.
     */
    protected void setTitle(String title, int position, int count) {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .title(count > 1 ? title + " (" + (position + 1) + "/" + count + ")" : title)
                .backVisible(true)
                .build());
    }

    /**
     * 底部操作栏是否随当前文件显示
     */
    protected void applyFlag(boolean updatePreviewUiStatus) {
        // Shown when asked for and neither simple mode nor hidden chrome applies; applyFlag(true)
        // while chromeHidden is set still hides it.
        bottomArea.setVisibility(updatePreviewUiStatus && !isSimpleMode() && !chromeHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Override point; returning true keeps the bottom area gone in applyFlag.
     */
    protected boolean isSimpleMode() {
        return false;
    }

    public BasePreviewLoadFragment findPageFragment(FileItem item) {
        if (item == null) {
            return null;
        }
        // Matches the page's file item with equals, so the lookup does not depend on pager
        // position; the result is null when no attached page shows the item.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BasePreviewLoadFragment && item.equals(((BasePreviewLoadFragment) fragment).getFileItem())) {
                return (BasePreviewLoadFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Null when the page at that index is not attached.
     */
    protected Fragment findFragmentAt(int index) {
        return findPageFragment(itemManager.getItem(index));
    }

    /**
     * An attached page reloads in place; otherwise the adapter refresh, through POSITION_NONE,
     * rebuilds pages with fresh requests. Before showItems has run, adapter is null and nothing
     * happens.
     */
    public void loadPreview(FileItem item, int position) {
        BasePreviewLoadFragment fragment = findPageFragment(item);
        if (fragment != null) {
            fragment.requestPreview(createLoadRequest(item));
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void refreshPreview() {
        loadPreview(currentItem, currentIndex);
    }

    /**
     * Busy until a page has reported ready and that page finds something previewable.
     */
    protected boolean isPageBusy() {
        return previewPage == null || previewPage.findPreviewable() == null;
    }

    @Override
    public void onItemPreviewed(FileItem item) {
        // Reports for pages other than the current one are ignored, so onPageReady concerns the
        // shown file.
        if (item != null && item.equals(currentItem)) {
            previewPage = findPageFragment(item);
            onPageReady();
        }
    }

    public boolean isChromeHidden() {
        return chromeHidden;
    }

    protected void showChrome() {
        // The flag is cleared before applyFlag so the visibility check sees the new state.
        chromeHidden = false;
        getActionLayoutManager().setActionBarVisible(true);
        applyFlag(true);
    }

    protected void hideChrome() {
        chromeHidden = true;
        getActionLayoutManager().setActionBarVisible(false);
        // applyFlag(false) hides the bottom area whatever the flag holds.
        applyFlag(false);
    }

    /**
     * Excel 预览的工作表标签随页面工具栏显示、隐藏
     */
    protected void showSheetTabs() {
        findViewById(R.id.sheet_tabs).setVisibility(View.VISIBLE);
    }

    protected void hideSheetTabs() {
        findViewById(R.id.sheet_tabs).setVisibility(View.GONE);
    }
}
