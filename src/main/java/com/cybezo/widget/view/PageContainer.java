/*
 * Hosts optional loading, error and empty pages inside a vertical LinearLayout that fills this
 * FrameLayout, and switches each page between VISIBLE and GONE. Pages come from XML attributes at
 * construction or from the setters. Each setter clears the container and re-adds every page, then
 * hides the error and empty pages again. bindAdapter watches a RecyclerView adapter that
 * implements PageContainerInterface and recomputes empty visibility on each data change. A flag
 * keeps that observer registered at most once across binding, attach and detach.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class PageContainer extends FrameLayout {
    /**
     * Holds only the page views; removeAllPages clears just this layout, not the FrameLayout
     * itself.
     */
    private final LinearLayout container;
    private View emptyPage;
    private View errorPage;
    private View loadingPage;
    private RecyclerView.Adapter boundAdapter;
    private RecyclerView.AdapterDataObserver boundObserver;
    /**
     * Records whether boundObserver is currently registered with boundAdapter, so each register or
     * unregister call is made only once.
     */
    private boolean observerRegistered;

    public PageContainer(@NonNull Context context) {
        //noinspection ConstantConditions
        this(context, null);
    }

    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PageContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);

        //获取xml配置
        if (attrs != null) {
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.widget_PageContent);
            if (ta != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_loading)) {
                    int resId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_loading, -1);
                    // A resource id of -1 is the fallback when the attribute is not a reference,
                    // and the page then stays null.
                    if (resId != -1) {
                        // Inflated with no parent, so the layout's own root params are not
                        // applied; addPages supplies MATCH_PARENT params instead.
                        loadingPage = inflater.inflate(resId, null);
                    }
                }
                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_blankpage)) {
                    int resId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_blankpage, -1);
                    if (resId != -1) {
                        emptyPage = inflater.inflate(resId, null);
                    }
                }
                if (ta.hasValue(R.styleable.widget_PageContent_widget_content_errorpage)) {
                    int resId = ta.getResourceId(R.styleable.widget_PageContent_widget_content_errorpage, -1);
                    if (resId != -1) {
                        errorPage = inflater.inflate(resId, null);
                    }
                }
                ta.recycle();
            }
        }

        // Created after the XML pages are read so that addPages can add them right away.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        addPages();
    }

    private void updateEmptyState(@NonNull PageContainerInterface pageContainerInterface) {
        setIsEmpty(pageContainerInterface.isEmpty());
    }

    private void removeAllPages() {
        container.removeAllViews();
    }

    /**
     * Adds the pages in loading, error, empty order. Pages left null are skipped. Loading keeps
     * whatever visibility it already had, while error and empty are forced to GONE.
     */
    void addPages() {
        if (loadingPage != null) {
            container.addView(loadingPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (errorPage != null) {
            container.addView(errorPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyPage != null) {
            container.addView(emptyPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        setIsError(false);
        setIsEmpty(false);

    }

    private void setObserverRegistered(boolean register) {
        // Returns early when nothing is bound or the requested state already holds. This stops
        // attach, detach and rebinding from registering twice or unregistering an observer that
        // was never added.
        if (boundAdapter == null || boundObserver == null || register == observerRegistered) {
            return;
        }
        if (register) {
            boundAdapter.registerAdapterDataObserver(boundObserver);
        } else {
            boundAdapter.unregisterAdapterDataObserver(boundObserver);
        }
        observerRegistered = register;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setObserverRegistered(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before super so the adapter stops calling into a detached view.
        setObserverRegistered(false);
        super.onDetachedFromWindow();
    }

    public void bindAdapter(RecyclerView.Adapter adapter) {
        // The old observer must be unregistered while its references still exist; clearing them
        // first would leave it registered and unreachable.
        setObserverRegistered(false);
        boundAdapter = null;
        boundObserver = null;
        // A null adapter, or one without PageContainerInterface, leaves nothing bound, so empty
        // state must then be set by hand.
        if (adapter instanceof PageContainerInterface) {
            boundObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Each callback asks the adapter's isEmpty rather than using the range
                    // arguments, so any inserted, removed or changed range leads to the same full
                    // recheck.
                    updateEmptyState(((PageContainerInterface) adapter));
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateEmptyState(((PageContainerInterface) adapter));
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateEmptyState(((PageContainerInterface) adapter));
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateEmptyState(((PageContainerInterface) adapter));
                }
            };
            boundAdapter = adapter;
            // Registers even before attachment; a later detach unregisters it and re-attach
            // registers it again.
            setObserverRegistered(true);
        }
    }

    /**
     * request done
     */
    public void setResultEmpty(boolean empty) {
        // Ends a request: loading and error are hidden, and the empty page shows only when empty
        // is true.
        setIsLoading(false);
        setIsError(false);
        setIsEmpty(empty);
    }

    public View getErrorPage() {
        return errorPage;
    }

    public View getLoadingPage() {
        return loadingPage;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setEmptyPage(@LayoutRes int emptyContentResId) {
        // Passing this as the root with attach false gives the inflated view parent-aware params
        // without adding it; addPages then adds it with MATCH_PARENT.
        setEmptyPage(LayoutInflater.from(getContext()).inflate(emptyContentResId, this, false));
    }

    public void setEmptyPage(@NonNull View emptyContentView) {
        // Re-adding every page keeps the replaced view in its loading, error, empty slot.
        removeAllPages();
        this.emptyPage = emptyContentView;
        addPages();
        setIsEmpty(false);
        invalidate();
    }

    public void setErrorPage(@NonNull View errorContentView) {
        removeAllPages();
        this.errorPage = errorContentView;
        addPages();
        setIsError(false);
        invalidate();
    }

    /**
     * Each visibility setter does nothing when its page is null.
     */
    public void setIsEmpty(boolean isEmpty) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsEmpty " + isEmpty);
        if (emptyPage != null) {
            emptyPage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    public void setIsError(boolean isError) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsError " + isError);
        if (errorPage != null) {
            errorPage.setVisibility(isError ? View.VISIBLE : GONE);
        }
    }

    public void setIsLoading(boolean isLoading) {
        Log.d("PageContentContainer", "=========================>>>>>>>>> setIsLoading " + isLoading);
        if (loadingPage != null) {
            loadingPage.setVisibility(isLoading ? View.VISIBLE : GONE);
        }
    }

    /**
     * Unlike the other page setters, this leaves loading visibility as the new view arrives.
     * addPages still hides error and empty.
     */
    public void setLoadingPage(@NonNull View loadingContentView) {
        removeAllPages();
        this.loadingPage = loadingContentView;
        addPages();
        invalidate();
    }

    public interface PageContainerInterface {
        boolean isEmpty();
    }
}
