/*
 * Base presenter for member pickers with letter headings. reload calls the subclass's loadMembers,
 * and the callback passes the result to showMembers or showError. showMembers builds the row list:
 * a search row, then a heading and its items for each sorted title, then a footer when more
 * results exist. It posts the rows and the side-bar keys to the view on the UI thread. Each
 * heading is kept in titleElements so getTitleElement can find it by key. setupAdapters registers
 * the shared row delegates and then the subclass's.
 */
package com.cybezo.contacts.addcontact.presenter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.sort.Sort;
import com.cybezo.proya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddMemberPresenter<T extends Serializable> extends BaseEventPresenter {
    IMemberSelectView<T> view;
    /**
     * Compares heading keys by name in ascending order, with the "#" bucket moved to the end.
     */
    private Sort<String> sort;
    private final Map<String, TitleElement> titleElements = new HashMap<>();

    public AddMemberPresenter(@NonNull BasePageInterface page, IMemberSelectView<T> view) {
        super(page);
        this.view = view;
        this.sort = new Sort<String>(Sort.Type.name, Sort.Order.asc) {
            @Override
            protected int compareName(String keyA, String keyB, Sort.Order order) {
                int ret = super.compareName(keyA, keyB, order);
                // make '#' group in last.
                if ("#".equals(keyA) || "#".equals(keyB)) {
                    // Whenever either key is "#", the base result is reversed. A key that base
                    // ordering puts first therefore goes last, and comparing "#" with "#" still
                    // gives 0.
                    ret = -ret;
                }
                return ret;
            }

            @Override
            protected String getName(String s) {
                return s;
            }

        };
    }

    protected abstract void loadMembers(final MemberNetworkCallBack<List<T>> callBack);


    protected abstract String getSearchHint();

    protected abstract String getItemTitle(T t);

    protected void showMembers(List<T> datas, boolean has_more) {
        // Raw list, because it holds mixed row types: SearchElement, TitleElement, items of type
        // T, and FooterElement.
        final List uiDatas = new ArrayList<>();
        uiDatas.add(new SearchElement(getSearchHint()));
        ArrayList<String> sortedKeys = new ArrayList<>();
        if (datas != null && !datas.isEmpty()) {
            Map<String, List<T>> titleMap = new HashMap<>();
            // Starts as a copy of every item, and each titled item is removed from it. Items left
            // over, those whose title is null or empty, are shown under "#".
            List<T> undefinedGroup = new ArrayList<>(datas);
            for (T data : datas) {
                String title = getItemTitle(data);
                if (!TextUtils.isEmpty(title)) {
                    List<T> groupedMember = titleMap.get(title);
                    if (groupedMember == null) {
                        titleMap.put(title, groupedMember = new ArrayList<>());
                    }
                    // Uses equals, so an equal item under the same title is added only once.
                    if (!groupedMember.contains(data)) {
                        groupedMember.add(data);
                        undefinedGroup.remove(data);
                    }
                }
            }
            if (!undefinedGroup.isEmpty()) {
                titleMap.put("#", undefinedGroup);
            }
            // sort titles
            sortedKeys.addAll(titleMap.keySet());
            // The Sort instance is the comparator here, which applies the "#"-last rule.
            Collections.sort(sortedKeys, sort);
            final int titleTextColor = ContextCompat.getColor(getContext2(), R.color.item_title_default);
            for (String title : sortedKeys) {
                List<T> groupedMember = titleMap.get(title);
                // Skips a key that has no items, so a heading is never added without rows beneath
                // it.
                if (groupedMember != null && !groupedMember.isEmpty()) {
                    TitleElement titleElement = new TitleElement(ContextCompat.getColor(getContext2(), R.color.page_background_default), titleTextColor, title);
                    titleElement.dividerVisible = false;
                    uiDatas.add(titleElement);
                    // Keeps this heading under its key so getTitleElement can return the same row
                    // object that was shown.
                    titleElements.put(title, titleElement);
                    uiDatas.addAll(groupedMember);
                }
            }
        }
        // The "search for all" footer is added only when the loader reported more results than
        // were returned.
        if (has_more)
            uiDatas.add(new FooterElement(getString2(R.string.has_more_search_for_all)));
        // Final copy so the anonymous Runnable can capture the key list.
        final ArrayList<String> finalSortedKeys = sortedKeys;
        // View calls are posted with runOnUiThread, so showMembers can be called from a network
        // callback thread.
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showMembers(uiDatas);
                // With no data the key list is empty, so the side bar gets no letters.
                view.setSideBarLetters(finalSortedKeys);
            }
        });

    }

    /**
     * Returns null for a key that has no heading recorded.
     */
    public Serializable getTitleElement(String key) {
        return titleElements.get(key);
    }

    public void setupAdapters(ListDelegationAdapter listAdapter) {
        listAdapter.addDelegate(new TitleElementDelegate(getContext2()));
        listAdapter.addDelegate(new DividerElementDelegate(getContext2()));
        listAdapter.addDelegate(new FooterElementDelegate(getContext2()));
        // The shared title, divider and footer delegates are registered first, and the subclass
        // adds its own delegates after them.
        bindAdapter(listAdapter);
    }

    public abstract void bindAdapter(ListDelegationAdapter listAdapter);

    public void reload() {
        // Each call starts a new load. The result replaces the view's rows through showMembers,
        // and a failure goes to showError.
        loadMembers(new MemberNetworkCallBack<List<T>>() {
            @Override
            public void onResult(List<T> o, boolean hasMore) {
                showMembers(o, hasMore);
            }

            @Override
            public void onError(Exception e) {
                showError(e);
            }
        });
    }

    /**
     * Contract that loadMembers implementations use to report back: a list plus a has-more flag,
     * or an exception.
     */
    public interface MemberNetworkCallBack<T1> {
        void onResult(T1 o, boolean has_more);

        void onError(Exception e);
    }
}
