/*
 * Supplies the home page's department list: it registers a loading row and a department row, and
 * answers the mixed list's count and item queries from an in-memory department list. refresh() may
 * first replay the department ids saved in settings, looked up in the local department store, and
 * then fetches the user's departments from the network. The network step saves both the
 * departments and their id order, and every batch goes through onDepartmentsLoaded. Each non-empty
 * batch triggers a request for per-department direct item counts, which are written into the
 * Department objects before a redraw. The loaded flag decides whether a loading placeholder is
 * shown and how a batch updates the load state.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：主页 ——团队空间子树部门列表
 */

public class FolderMainDepartmentDataFragment extends BaseMixedListDataFragment implements IBookMarkView {
    /**
     * Created in onCreate; swipe menu actions on department rows go through it.
     */
    BookMarkPresenter bookMarkPresenter;
    final ArrayList<Department> departments = new ArrayList<>();
    /**
     * Direct item counts keyed by department id. The map is cleared and refilled only when a count
     * response arrives, and a null response stores -1 for every department.
     */
    final HashMap<Long, Integer> directItemCounts = new HashMap<>();

    /**
     * Reset to false at the start of each refresh and set to true by the first batch that arrives.
     * While it is false and the list is empty, a single loading element stands in for the list.
     */
    boolean loaded = false;

    protected DepartmentSpaceItemDelegate createSpaceItemDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department department, int position) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoDepartment(FolderMainDepartmentDataFragment.this, department, true);
            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<Department>() {
            @Override
            public void onMenuClick(View button, String text, @Nullable Department item, int position) {
                bookMarkPresenter.handleMenuAction(item, text);
            }
        });
        delegate.setRootAware(true);
        // The root row is shown only when the user's space-department status is SUPPORT.
        delegate.setRootVisible(AppDataCache.getUserInfo().getSpaceDepartmentStatus() == EnterpriseInfo.SPACE_DEPARTMENT_SUPPORT);
        return delegate;
    }

    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> adapters) {
        Context context = getContext();
        adapters.add(new ItemLoadingDelegate(context));
        adapters.add(createSpaceItemDelegate());
    }

    @Override
    public void onBookMarkChanged(IBookMarkBean book, boolean newState) {
        // Only department bookmarks can be rows in this list, and a position below 0 means the
        // item is not shown, so it is ignored.
        if (book instanceof Department) {
            int position = indexOfItem(book);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public Object getItemData(int position) {
        int size = departments.size();
        // This matches getDisplayCount returning 1 in the same state, so position 0 becomes the
        // placeholder. An out-of-range position is caught and yields null.
        if (size <= 0 && !loaded) {
            return new ItemLoadingDelegate.LoadingElement();
        }
        try {
            return departments.get(position);
        } catch (Exception e) {
            return null;
        }
    }


    protected void loadDirectItemCounts() {
        List<Long> deptIds = new ArrayList<>();
        for (Department department : departments) {
            deptIds.add(department.getId());
        }

        Observable<DataTypes.SpaceItemCountResponse> observable = NetEngine
                .request(DepartmentApi.getDepartmentsItemCount(deptIds))
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
        // doFinally runs after either success or error, so the stored counts are always applied
        // and the list redrawn. After an error, the map still holds whatever the previous response
        // left.
        observable.doFinally(new Action() {
            @Override
            public void run() {
                updateDirectItemCounts();
            }
        }).subscribe(new Observer<DataTypes.SpaceItemCountResponse>() {
            @Override
            public void onNext(DataTypes.SpaceItemCountResponse response) {
                directItemCounts.clear();
                if (response == null) {
                    for (Department department : departments) {
                        directItemCounts.put(department.getId(), -1);
                    }
                    return;
                }
                for (Department department : departments) {
                    long id = department.getId();
                    // Entries whose value is null are skipped later in updateDirectItemCounts.
                    directItemCounts.put(id, response.get(id));
                }
            }

            @Override
            public void onError(Throwable e) {
                handleException(e);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });
    }

    /**
     * Only departments with an entry in the map are changed, but the list is redrawn in every
     * case.
     */
    final void updateDirectItemCounts() {
        for (Department department : departments) {
            Integer integer = directItemCounts.get(department.getId());
            if (integer != null) {
                department.setDirect_item_count(integer);
            }
        }
        notifyDataChanged();
    }

    /**
     * When fromCache is false, the load state is set through setLoadingState. When it is true, the
     * list is only redrawn.
     */
    private void updateLoadState(boolean fromCache, boolean isLoaded) {
        if (!fromCache) {
            setLoadingState(isLoaded);
        } else {
            notifyDataChanged();
        }
    }

    private void onDepartmentsLoaded(List<Department> departmentList) {
        // The flag is read before it is set, so the first batch after a refresh sees false and any
        // later batch in the same stream sees true. With a cache batch followed by a network
        // batch, for example, the first calls setLoadingState(true) and the second only redraws.
        boolean fromCache = loaded;
        loaded = true;
        departments.clear();
        if (departmentList != null) {
            departments.addAll(departmentList);
        }
        updateLoadState(fromCache, true);
        // Counts are requested once per non-empty batch, so a cache batch followed by a network
        // batch sends two count requests.
        if (departments.size() > 0) {
            loadDirectItemCounts();
        }
    }

    @Override
    public void refresh() {
        Observable<List<Department>> loadCache = null;
        //load local cache
        if (!loaded) {
            loadCache = Observable.create(new ObservableOnSubscribe<List<Department>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Department>> e) throws Exception {
                    List<Long> list = SettingProvider.getFolderMainDepartmentIds();
                    // Without saved ids, the cache stream completes empty and only the network
                    // result is shown.
                    if (list == null || list.isEmpty()) {
                        e.onComplete();
                        return;
                    }
                    Long[] ids = new Long[list.size()];
                    list.toArray(ids);
                    List<Department> departments = DepartmentService.getInstance(getActivity()).queryById(ids);
                    if (departments != null) {
                        List<Department> sdepartments = new ArrayList<>();
                        // The saved id order is restored no matter what order the lookup returns,
                        // and ids missing from the store are dropped.
                        for (Long id : ids) {
                            for (Department department : departments) {
                                if (id == department.getId()) {
                                    sdepartments.add(department);
                                }
                            }
                        }
                        // A null lookup result emits nothing, so the cache stream just completes.
                        e.onNext(sdepartments);
                    }
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io());
        }
        // Reset so that the first batch of this refresh takes the setLoadingState path.
        loaded = false;
        Observable<List<Department>> loadNetwork = NetEngine.request(DepartmentApi.getUserDepartments())
                .toObservable()
                .map(new Function<DataTypes.UserDepartmentsResponse, List<Department>>() {
                    @Override
                    public List<Department> apply(DataTypes.UserDepartmentsResponse response) {
                        // Replaces the stored departments and saves their id order; the cache step
                        // of a later refresh reads both back.
                        DepartmentService.getInstance(getContext()).replace(response.departments);
                        List<Long> ids = new ArrayList<>();
                        for (Department department : response.departments) {
                            ids.add(department.getId());
                        }
                        SettingProvider.saveFolderMainDepartmentIds(ids);
                        return response.departments;
                    }
                });
        Observable<List<Department>> observable;
        if (loadCache != null) {
            // concat subscribes to the network request only after the cache stream completes, so
            // cached departments appear first and the network result replaces them.
            observable = Observable.concat(loadCache, loadNetwork);
        } else {
            observable = loadNetwork;
        }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<List<Department>>() {
            @Override
            public void onNext(List<Department> departments) {
                onDepartmentsLoaded(departments);
            }

            @Override
            public void onError(Throwable exception) {
                handleException(exception);
                // Passing loaded means that if a cache batch already arrived, the list is only
                // redrawn; otherwise the loading state is set to false.
                updateLoadState(loaded, false);
            }
        });

    }

    @Override
    public int getDisplayCount() {
        int count = departments.size();
        UserInfo userInfo = AppDataCache.getUserInfo();
        // Under NONSUPPORT at most one department row is shown: with 3 departments, for example,
        // count becomes 1.
        if (userInfo != null && userInfo.getSpaceDepartmentStatus() == EnterpriseInfo.SPACE_DEPARTMENT_NONSUPPORT && count > 1) {
            count = 1;
        }
        // One row is reserved for the loading placeholder that getItemData returns in the same
        // state.
        if (count <= 0 && !loaded) {
            return 1;
        }
        return count;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookMarkPresenter = new BookMarkPresenter(this, this);
    }
}
