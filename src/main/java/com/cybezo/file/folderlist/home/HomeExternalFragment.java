/*
 * Lists external collaborators in rows, with an expand row that toggles between three rows and all
 * of them, plus swipe-menu bookmark actions. refresh fetches the list over the network, saves it
 * with SettingProvider, and then replaces the shared coactors list on the main thread.
 * getDisplayCount and getItemData read that list and the expanded flag to decide what each row is.
 * Clicking the expand row flips the flag and calls notifyDataChanged. bookMarkPresenter is only
 * assigned in onCreate, so menu clicks depend on onCreate having run first.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeExternalFragment extends BaseMixedListDataFragment implements IBookMarkView {

    final List<DataTypes.ExternalCoactor> coactors = new ArrayList<>();
    boolean expanded = false;
    private LayoutInflater layoutInflater;

    @Override
    public void refresh() {
        // map sits before observeOn, so saving the list with SettingProvider runs on the thread
        // the request emits on, not on the main thread.
        NetEngine.request(EnterpriseApi.getExternalEnterprises()).toObservable().map(new Function<DataTypes.CollabEnterpriseBundle, List<DataTypes.ExternalCoactor>>() {
            @Override
            public List<DataTypes.ExternalCoactor> apply(DataTypes.CollabEnterpriseBundle enterpriseBundle) {
                List<DataTypes.ExternalCoactor> list = enterpriseBundle.getList();
                SettingProvider.saveCollabEnterpriseList(list);
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    public void onCoactorsLoaded(List<DataTypes.ExternalCoactor> list) {
                        // coactors is final and is replaced in place by clearing it and adding the
                        // new items. This happens on the main thread, and it is the same list the
                        // row methods read.
                        coactors.clear();
                        coactors.addAll(list);
                        setLoadingState(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleException(e);
                        setLoadingState(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        // onNext receives the mapped list typed as Object, so it is cast back
                        // before the rows are replaced.
                        onCoactorsLoaded((List<DataTypes.ExternalCoactor>) o);
                    }
                });
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> delegateList) {
        Context context = getContext();
        delegateList.add(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement element, int position) {
                // Flipping the flag changes the row count; with 5 coactors it goes from 4 rows to
                // 6.
                expanded = !expanded;
                notifyDataChanged();
            }
        });
        delegateList.add(createCoactorDelegate());

    }

    @Override
    public void onBookMarkChanged(IBookMarkBean bookMark, boolean isNew) {
        notifyDataChanged();
    }

    BookMarkPresenter bookMarkPresenter;

    @Override
    public Object getItemData(int position) {
        // preCount is the number of coactor rows. With 3 or fewer coactors, all of them are shown.
        // With more, only 3 are shown while collapsed, or all of them when expanded. For example,
        // with 5 coactors collapsed, positions 0 to 2 are coactors and position 3 is
        // ExpandElement(false, 5).
        int preCount = coactors.size() <= 3 ? coactors.size() : expanded ? coactors.size() : 3;
        if (position < preCount) {
            return coactors.get(position);
        } else {
            return new ExpandElement(expanded, coactors.size());
        }
    }

    @Override
    public int getDisplayCount() {
        // The expand row only exists when there are more than 3 coactors. With 5 coactors this
        // gives 4 rows collapsed (3 plus the expand row) and 6 rows expanded. With 0 coactors it
        // gives 0 rows.
        return coactors.size() <= 3 ? coactors.size() : expanded ? coactors.size() + 1 : 4;
    }

    protected ExternalCoactorItemDelegate createCoactorDelegate() {
        ExternalCoactorItemDelegate delegate = new ExternalCoactorItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onItemClick(View view, DataTypes.ExternalCoactor coactor, int position) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoExternalCoactor(HomeExternalFragment.this, coactor, new Bundle(), true);
                // The click event is logged after the navigation call is made.
                AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_External_CollabFolder);
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onMenuClick(View view, String type, DataTypes.ExternalCoactor coactor, int position) {
                // user takes precedence over enterprise; when both are null, the menu action is
                // ignored.
                if (coactor.user != null) {
                    bookMarkPresenter.handleMenuAction(coactor.user, type);
                } else if (coactor.enterprise != null) {
                    bookMarkPresenter.handleMenuAction(coactor.enterprise, type);
                }

            }
        });
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = LayoutInflater.from(getActivity());
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }
}
