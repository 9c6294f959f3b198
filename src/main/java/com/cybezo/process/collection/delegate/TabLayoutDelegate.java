/*
 * Shows a CustomTabLayout row whose tab titles and padding come from an Element, with an optional
 * divider below it. The delegate keeps one click listener and a showDivider flag and applies both
 * on each bind. The holder creates tab views only while its layout is empty and then sets each
 * tab's text by position. It registers one selection callback per holder, and that callback
 * forwards the tab position, the tab and the divider to whichever listener was set most recently.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.proya.R;
import com.cybezo.widget.tablayout.CustomTabItem;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabLayoutDelegate extends ListAdapterDelegate<TabLayoutDelegate.Element> {
    Context context;

    private OnTabClickListener tabClickListener;

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    public boolean showDivider = true;

    public TabLayoutDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tab, parent, false));
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    protected void onBindViewHolder(@NonNull Element element, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder hold = (ViewHolder) holder;
        hold.bind(element);
        // A null listener is never passed on, so until one is set, bound holders register no
        // selection callback.
        if (tabClickListener != null) {
            hold.setTabClickListener(tabClickListener);
        }
        hold.setDividerVisible(showDivider);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setShowDivider(boolean visible) {
        showDivider = visible;
    }

    public interface OnTabClickListener {
        void onTabClick(int position, CustomTabLayout.Tab tab, View divider);
    }

    /**
     * Chainable description of a tab row: ordered titles plus padding applied to each newly
     * created tab item.
     */
    public static class Element implements Serializable {
        private static final long serialVersionUID = -5265809634171853888L;
        private final ArrayList<String> tabInfos = new ArrayList<>();
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        public Element(String... args) {
            CollectionUtils.addElements(tabInfos, args);
        }

        public Element add(String tab) {
            tabInfos.add(tab);
            return this;
        }

        /**
         * Returns the backing list itself, so changes made through it change this element and its
         * equality.
         */
        public List<String> getTabInfos() {
            return tabInfos;
        }

        /**
         * Only the titles are compared, so two elements with equal titles but different padding
         * count as equal.
         */
        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            if (this == other) {
                return true;
            }
            if (other instanceof Element) {
                return tabInfos.equals(((Element) other).tabInfos);
            }
            return false;
        }

        public Element paddingLeft(int i) {
            paddingLeft = i;
            return this;
        }

        public Element paddingTop(int i) {
            paddingTop = i;
            return this;
        }

        public Element paddingRight(int i) {
            paddingRight = i;
            return this;
        }

        public Element paddingBottom(int i) {
            paddingBottom = i;
            return this;
        }

        public int size() {
            return tabInfos.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tab_layout)
        private CustomTabLayout tabLayout;

        @ViewBind(id = R.id.divider)
        View divider;

        private OnTabClickListener boundTabListener;

        public ViewHolder(View view) {
            super(view);
            ViewBinder.bind(this, view);
        }

        public void bind(Element element) {
            List<String> tabInfos = element.getTabInfos();
            int tabCount = tabLayout.getTabCount();
            // Tab items are created only for an empty layout, so rebinding with a different title
            // count or padding keeps the first set of items; the null check below skips positions
            // that have no tab.
            if (tabCount == 0) {
                for (int i = 0; i < tabInfos.size(); i++) {
                    CustomTabItem tabItem = new CustomTabItem(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabItem.setPadding(element.paddingLeft, element.paddingTop, element.paddingRight, element.paddingBottom);
                    tabLayout.addView(tabItem, params);
                }
            }
            for (int i = 0; i < tabInfos.size(); i++) {
                CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText(tabInfos.get(i));
                }
            }
        }

        public void setTabClickListener(final OnTabClickListener listener) {
            // The first call registers the callback; later calls only replace the listener that
            // the callback reads, so selections never fire more than one callback per holder.
            boolean alreadyAdded = boundTabListener != null;
            boundTabListener = listener;
            if (alreadyAdded) {
                return;
            }
            tabLayout.addOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(CustomTabLayout.Tab tab) {
                    // Reselecting the current tab reaches onTabReselected, which does nothing, so
                    // the listener hears only changes of selection.
                    boundTabListener.onTabClick(tab.getPosition(), tab, divider);
                }

                @Override
                public void onTabUnselected(CustomTabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(CustomTabLayout.Tab tab) {

                }
            });
        }

        public void setDividerVisible(boolean visible) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
