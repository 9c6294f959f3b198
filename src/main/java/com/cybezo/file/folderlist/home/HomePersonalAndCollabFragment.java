/*
 * Fragment listing the user's personal and collaboration spaces as bookmarkable rows. onCreate
 * builds the list from the user settings and creates the presenter. refresh then runs two
 * io-thread jobs in sequence: it first marks rows from local bookmarks, then fetches item counts
 * and the server bookmark state, syncs the local bookmark store to match, and redraws after each
 * job. The delegate reads spaceTypes through getItemData and the loading flag while binding, and
 * its swipe menu adds or removes bookmarks through the presenter.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.BookmarkApi;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePersonalAndCollabFragment extends BaseMixedListDataFragment implements IBookMarkView {

    /**
     * Filled once in onCreate; its order gives the row positions, and refresh changes its elements
     * in place from io threads.
     */
    final List<SpaceType> spaceTypes = new ArrayList<>();
    BookMarkPresenter presenter;

    /**
     * Appends without clearing, so it must run only once (from onCreate), or rows would repeat.
     */
    private void loadSpaceTypes() {
        UserInfo userInfo = SettingProvider.getContact(getContext());
        if (!userInfo.is_personal_space_closed()) {
            spaceTypes.add(new SpaceType(SpaceType.Type.personal_space));
        }
        if (!userInfo.isPersonal_user()) {
            spaceTypes.add(new SpaceType(SpaceType.Type.collab_space));
        }
    }

    /**
     * True until the item-count step has run, whether or not its request succeeded; while true,
     * rows with no count show loading text.
     */
    boolean loading = true;

    @Override
    public void refresh() {
        super.refresh();
        // concat subscribes to the second job only after the first completes, so local bookmark
        // marks show quickly and server data then overwrites them; each job emits true, so the
        // list redraws twice.
        Observable.concat(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) {
                BookMarkService bookMarkService = BookMarkService.getInstance();
                // Marks come only from what the local bookmark store already holds.
                for (SpaceType spaceType : spaceTypes) {
                    if (spaceType.isType(SpaceType.Type.personal_space)) {
                        spaceType.setMarked(bookMarkService.containsType(BookMarkType.own));
                    } else if (spaceType.isType(SpaceType.Type.collab_space)) {
                        spaceType.setMarked(bookMarkService.containsType(BookMarkType.collab));
                    }
                }
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()), Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // Reads the user from AppDataCache, while loadSpaceTypes uses SettingProvider, so
                // both lists follow the same two flags but from different sources.
                UserInfo userInfo = AppDataCache.getUserInfo();
                // 0 identifies the personal space, -1 the collaboration space
                List<Long> spaceIds = new ArrayList<>();
                if (!userInfo.is_personal_space_closed()) {
                    spaceIds.add(0L);
                }
                if (!userInfo.isPersonal_user()) {
                    spaceIds.add(-1L);
                }
                // With neither space available, no count request is made and loading still turns
                // false below.
                if (!spaceIds.isEmpty()) {
                    DataTypes.SpaceItemCountResponse response = null;
                    try {
                        response = (DataTypes.SpaceItemCountResponse) (NetEngine.request(DepartmentApi.getDepartmentsItemCount(spaceIds)).execute());
                    } catch (Exception e1) {
                        handleException(e1);
                    }
                    if (response != null) {
                        for (SpaceType spaceType : spaceTypes) {
                            if (spaceType.isType(SpaceType.Type.personal_space)) {
                                // The response is keyed by the same ids sent in the request: 0 for
                                // personal, -1 for collaboration.
                                spaceType.setItemCount(response.get(0L));
                            } else if (spaceType.isType(SpaceType.Type.collab_space)) {
                                spaceType.setItemCount(response.get(-1L));
                            }
                        }
                    }
                }
                loading = false;
                // Unlike the count request, an exception here is not caught; it ends this job and
                // reaches onError, so no second redraw happens.
                DataTypes.BookMarkSpaceInfoResponse response = (DataTypes.BookMarkSpaceInfoResponse) (NetEngine.request(BookmarkApi.getBookmarkSpaceInfo()).execute());

                BookMarkService bookMarkService = BookMarkService.getInstance();
                // The server flags are authoritative: a marked space gets its local record created
                // or updated with the current item count, and an unmarked one has its local
                // records of that type deleted.
                for (SpaceType spaceType : spaceTypes) {
                    BookMarkItem bookMarkItem = null;
                    if (spaceType.isType(SpaceType.Type.collab_space)) {
                        spaceType.setMarked(response.has_collab);
                        if (response.has_collab) {
                            List<BookMarkItem> bookMarkItems = bookMarkService.queryByType(BookMarkType.collab);
                            if (bookMarkItems != null && !bookMarkItems.isEmpty()) {
                                bookMarkItem = bookMarkItems.get(0);
                            }
                            // Only the first stored record of the type is updated; if none exists,
                            // a new one is built from the count.
                            if (bookMarkItem != null) {
                                bookMarkItem.setCollab(new BookMarkItem.Data(spaceType.getItemCount()));
                            } else {
                                bookMarkItem = new BookMarkItem(BookMarkType.collab, spaceType.getItemCount());
                            }
                            bookMarkService.replace(bookMarkItem);
                        } else {
                            bookMarkService.deleteByType(BookMarkType.collab);
                        }
                    } else if (spaceType.isType(SpaceType.Type.personal_space)) {
                        spaceType.setMarked(response.has_own);
                        if (response.has_own) {
                            List<BookMarkItem> bookMarkItems = bookMarkService.queryByType(BookMarkType.own);
                            if (bookMarkItems != null && !bookMarkItems.isEmpty()) {
                                bookMarkItem = bookMarkItems.get(0);
                            }
                            if (bookMarkItem != null) {
                                bookMarkItem.setOwn(new BookMarkItem.Data(spaceType.getItemCount()));
                            } else {
                                bookMarkItem = new BookMarkItem(BookMarkType.own, spaceType.getItemCount());
                            }
                            bookMarkService.replace(bookMarkItem);
                        } else {
                            bookMarkService.deleteByType(BookMarkType.own);
                        }
                    }
                }

                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            public void onLoaded(Boolean aBoolean) {
                notifyDataChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Any error from either job lands here, which stops the remaining job.
                HomePersonalAndCollabFragment.this.handleException(e);
            }

            @Override
            public void onNext(Object o) {
                onLoaded((Boolean) o);
            }
        });
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> adapterDelegates) {
        adapterDelegates.add(createDelegate());
    }

    /**
     * Redraws only; the change shows through the marked flag on the SpaceType passed to the
     * presenter.
     */
    @Override
    public void onBookMarkChanged(IBookMarkBean bean, boolean addOrRemove) {
        notifyDataChanged();
    }

    @Override
    public Object getItemData(int position) {
        return getSpaceType(position);
    }

    /**
     * Position must be below spaceTypes.size(), or the list throws.
     */
    public SpaceType getSpaceType(int position) {
        return spaceTypes.get(position);
    }

    @Override
    public int getDisplayCount() {
        return spaceTypes.size();
    }

    protected HomePersonalAndCollabFragment$CustomDelegate createDelegate() {
        HomePersonalAndCollabFragment$CustomDelegate delegate = new HomePersonalAndCollabFragment$CustomDelegate(this, getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SpaceType>() {

            @Override
            public void onItemClick(View v, SpaceType item, int position) {
                Context context;
                EventType eventType;
                // Each known type opens its own screen and logs its click event; any other type
                // returns without tracking.
                if (SpaceType.Type.personal_space.name().equals(item.type)) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFileList(HomePersonalAndCollabFragment.this, true, new Bundle());
                    context = getContext();
                    eventType = EventType.Click_FolderMain_PersonalFolder;
                } else if (SpaceType.Type.collab_space.name().equals(item.type)) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFavorites(HomePersonalAndCollabFragment.this, true);
                    context = getContext();
                    eventType = EventType.Click_FolderMain_CollabFolder;
                } else {
                    return;
                }
                AnalysisManager.trackEvent(context, eventType);
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<SpaceType>() {
            @Override
            public void onMenuClick(View v, String name, SpaceType item, int position) {
                // Any space that is not personal is treated as collaboration.
                BookMarkType bookMarkType = item.isType(SpaceType.Type.personal_space) ? BookMarkType.own : BookMarkType.collab;
                // The current mark decides the action, matching the menu label chosen in
                // onBindViewHolder.
                if (item.isMarked()) {
                    presenter.deleteBookMark(bookMarkType, item.getItemId(), item);
                } else {
                    presenter.addBookMark(bookMarkType, item.getItemId(), item);
                }
            }
        });
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here because the swipe menu listener calls it when a row is
        // tapped.
        presenter = new BookMarkPresenter(this, this);
        loadSpaceTypes();
    }
}
