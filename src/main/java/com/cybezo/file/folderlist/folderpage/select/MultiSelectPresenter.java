/*
 * Keeps the multi-select state of a list page in one presenter. It tracks the adapter's items of
 * one runtime class and the items the user has picked. It pushes that state to the registered row
 * views, the title bar and a bottom menu dialog whose entries come from the menu view. An adapter
 * data observer keeps the selection in step with the list, and the presenter's own adapter
 * notifications are flagged so they do not trigger that resync. attachAdapter must run before
 * selection works, because until then the item list stays empty.
 */
package com.cybezo.file.folderlist.folderpage.select;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MultiSelectPresenter<T> extends BaseEventPresenter {
    /**
     * Views registered through addView, each told of mode switches and selection changes; addView
     * keeps duplicates out.
     */
    private final List<IMultiSelectView<T>> views = new ArrayList<>();
    /**
     * Picked items in the order they were picked; setItemSelected keeps duplicates out, and
     * syncItems swaps each entry for the adapter's current equal instance.
     */
    private final ArrayList<T> selectedItems = new ArrayList<>();
    IMultiSelectMenuView<T> menuView;
    private ListDelegationAdapter adapter;
    private boolean multiSelectEnabled = false;
    private MultiSelectMenuDialog menuDialog;
    // set while this presenter itself notifies the adapter, so onChanged does not resync
    boolean adapterNotifying = false;

    private final List<T> allItems = new ArrayList<>();
    /**
     * Every adapter change rebuilds allItems and prunes the selection, so an item that has left
     * the list can no longer be acted on through the menu.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (!adapterNotifying) {
                boolean selecting = !selectedItems.isEmpty();
                syncItems(getAdapterItems());
                // the picked items left the list (deleted, moved): select mode ends with them
                if (selecting && selectedItems.isEmpty()) {
                    exitMultiSelectMode();
                }
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            syncItems(getAdapterItems());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            syncItems(getAdapterItems());
        }
    };

    /**
     * Each selected item is looked up by equals; if found it is swapped for the list's instance,
     * so menu callbacks get fresh data, and if not found it is dropped. Example: selected [A, B],
     * new list [A', C] with A' equal to A gives selected [A'].
     */
    private void syncItems(List<T> items) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
            for (ListIterator<T> iterator = selectedItems.listIterator(); iterator.hasNext(); ) {
                T data = iterator.next();
                int index = items.indexOf(data);
                if (index >= 0) {
                    iterator.set(items.get(index));
                } else {
                    iterator.remove();
                }
            }
        }
    }

    final List<MenuItemBean> primaryMenuItems = new ArrayList<>();
    final List<MenuItemBean> moreMenuItems = new ArrayList<>();


    // the first items go into the menu bar, the rest into the "more" menu
    private void setMenuItems(MenuItemBean[] items) {
        primaryMenuItems.clear();
        moreMenuItems.clear();
        int numPrimary = 4;
        for (int i = 0, length = items.length; i < length; i++) {
            MenuItemBean bean = items[i];
            if (i < numPrimary) {
                primaryMenuItems.add(bean);
                continue;
            }
            bean.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            moreMenuItems.add(bean);
        }
    }

    /**
     * The adapter may hold rows of other classes; only objects whose class is itemClass or a
     * subclass of it are kept, so the unchecked cast matches the filter. Without an adapter the
     * result is an empty list.
     */
    final List<T> getAdapterItems() {
        List<T> items = new ArrayList<>();
        if (adapter != null) {
            for (Object obj : adapter.getItems()) {
                if (itemClass.isAssignableFrom(obj.getClass())) {
                    items.add((T) obj);
                }
            }
        }
        return items;
    }

    /**
     * True only when the list is non-empty and both lists hold the same items. Example: 3 items
     * with 3 of them selected gives true, and 0 items with 0 selected gives false, so an empty
     * list never shows "cancel select all".
     */
    final boolean isAllSelected() {
        List<T> allItems = getAllItems();
        return !allItems.isEmpty() && allItems.containsAll(selectedItems)
                && allItems.size() == selectedItems.size();
    }

    final void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(getAllItems());
        refreshViews();
        notifyAdapterChanged();
    }

    final void deselectAll() {
        selectedItems.clear();
        refreshViews();
        notifyAdapterChanged();
    }

    private void refreshViews() {
        for (IMultiSelectView<T> view : views) {
            view.notifySelectionChanged();
        }
        refreshMenuDialog();
    }

    /**
     * Menu entries are rebuilt from the current selection on every refresh. The dialog is created
     * once; the captured list is the live selectedItems list, so later clicks see the current
     * selection.
     */
    private void refreshMenuDialog() {
        if (menuView != null) {
            final List<T> list = getSelectedItems();
            setMenuItems(menuView.getMenuItems(list));

            if (menuDialog == null) {
                menuDialog = new MultiSelectMenuDialog(getContext2(), primaryMenuItems);
                menuDialog.setMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View v, int position) {
                        if (getSelectedItems().isEmpty()) {
                            MessageToast.showToastText(getContext2(), getString2(R.string.please_select_at_least_one_file));
                        } else if (getString2(R.string.more).equals(item.text)) {
                            showMoreMenu();
                        } else {
                            menuView.onMultiSelectMenuClick(item, list);
                        }
                    }
                });
            }
            // A refresh after the dialog was closed by other means shows it again.
            if (!menuDialog.isShown()) {
                menuDialog.show(getPage().getBaseActivity(), "multi_select_dialog");
            }
            // Each primary slot is updated by position; a slot is enabled only if something is
            // selected and the menu view marked the entry enabled.
            for (int i = 0; i < primaryMenuItems.size(); i++) {
                final MenuItemBean item = primaryMenuItems.get(i);
                menuDialog.updateMenuItem(i, !getSelectedItems().isEmpty() && item.enable, item.text);
            }
        }
    }

    final void showMoreMenu() {
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext2()).showTextMenuDialog("", "",  getString2(R.string.cancel), moreMenuItems.toArray(new MenuItemBean[0]));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View v, int position) {
                if (getSelectedItems().isEmpty()) {
                    MessageToast.showToastText(getContext2(), getString2(R.string.please_select_at_least_one_file));
                } else if (!getString2(R.string.cancel).equals(item.text)) {
                    // The sheet is closed before the callback, so the callback can open its own
                    // UI.
                    dialog.dismiss();
                    menuView.onMultiSelectMenuClick(item, getSelectedItems());
                }
            }
        });
        // The tag matches the lookup in setMultiSelectMode, which closes this sheet on exit.
        dialog.show(getPage().getBaseActivity(), "multi_select_more");
    }

    /**
     * The adapter calls its observers synchronously within notifyDataSetChanged, so the flag is
     * still set when onChanged runs.
     */
    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapterNotifying = true;
            adapter.notifyDataSetChanged();
            adapterNotifying = false;
        }
    }

    private List<T> getAllItems() {
        return allItems;
    }

    private Class<T> itemClass;

    /**
     * Menu text colours are resolved once from the page's context.
     */
    public MultiSelectPresenter(@NonNull BasePageInterface bpi, Class<T> itemClass) {
        super(bpi);
        this.itemClass = itemClass;
        textColorNormal = ContextCompat.getColor(bpi.getContext(), R.color.multi_menu_text_normal);
        textColorDisable = ContextCompat.getColor(bpi.getContext(), R.color.multi_menu_text_disable);
    }

    public void bindActionLayout(ActionLayoutManager am, boolean showSelectAll) {
        if (am != null) {
            // The right-hand label reflects isAllSelected at bind time; clicking it toggles
            // between selecting all and none.
            ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                    .title(getString2(R.string.select_items))
                    .rightText(getString2(isAllSelected() ? R.string.cancel_select_all : R.string.select_all_1))
                    .rightVisible(showSelectAll)
                    .rightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAllSelected()) {
                                deselectAll();
                            } else {
                                selectAll();
                            }
                        }
                    })
                    .backText(getString2(R.string.cancel))
                    .backClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleMultiSelectMode();
                        }
                    }).build();
            am.setParams(params);
        }
    }


    /**
     * Syncs right after registering, so allItems reflects the current contents before any change
     * event.
     */
    public void attachAdapter(@NonNull ListDelegationAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(adapterObserver);
        syncItems(getAdapterItems());
    }


    public void setMenuView(IMultiSelectMenuView<T> menuView) {
        this.menuView = menuView;
    }

    public void addView(IMultiSelectView<T> view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Only views and the menu are refreshed here; the row that was clicked is expected to show its
     * own check state, as the adapter is not notified.
     */
    public void setItemSelected(T item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        refreshViews();
    }

    /**
     * Selection is cleared on both entry and exit, so each session starts empty. On exit, both the
     * bar dialog and the "more" sheet are closed; on entry, the bar dialog is shown. The adapter
     * is notified last so rows rebind with the new mode.
     */
    public void setMultiSelectMode(boolean multiSelect) {
        if (multiSelectEnabled == multiSelect) {
            return;
        }
        multiSelectEnabled = multiSelect;
        selectedItems.clear();
        for (IMultiSelectView<T> view : views) {
            view.setSelectMode(multiSelect);
        }
        if (!multiSelect) {
            if (menuDialog != null && menuDialog.isShown()) {
                menuDialog.dismiss();
            }
            OptionDialog dialog = getPage().getBaseActivity().getOptionDialogManager().findDialog("multi_select_more");
            if (dialog != null) {
                dialog.dismiss();
            }

        } else {
            refreshMenuDialog();
        }
        notifyAdapterChanged();
    }


    public boolean isItemSelected(T item) {
        return selectedItems.contains(item);
    }

    /**
     * The adapter field is cleared first, so the sync sees an empty list: allItems is emptied and
     * every selected item is dropped.
     */
    public void detachAdapter(@NonNull ListDelegationAdapter adapter) {
        this.adapter = null;
        adapter.unregisterAdapterDataObserver(adapterObserver);
        syncItems(getAdapterItems());
    }

    /**
     * Returns the live list, not a copy; callers see later changes and must not keep it as a
     * snapshot.
     */
    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public void toggleMultiSelectMode() {
        setMultiSelectMode(!isMultiSelectMode());
    }

    /**
     * Returns whether a mode change happened, so a caller can tell if the call had any effect.
     */
    public boolean exitMultiSelectMode() {
        if (isMultiSelectMode()) {
            toggleMultiSelectMode();
            return true;
        }
        return false;
    }

    public boolean isMultiSelectMode() {
        return multiSelectEnabled;
    }

    int textColorNormal;
    int textColorDisable;


}
