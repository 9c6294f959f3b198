/*
 * Presenter for adding, removing, pinning and opening bookmarks. Each change goes to BookmarkApi
 * through NetEngine. On success, the presenter updates the bean's marked or pinned state and the
 * local BookMarkService cache, then notifies the IBookMarkView. New or deleted bookmarks also
 * refresh the bookmarked department or file item in DepartmentService or FileFolderService.
 * handleMenuAction maps localized menu labels to these requests. openBookMark routes file
 * bookmarks to the preview service and other kinds to the folder list service.
 */
package com.cybezo.file.bookmark;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.BookmarkApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.view.IBookMarkListView;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Enterprise;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.preview.IPreviewService;

public class BookMarkPresenter extends BaseEventPresenter {
    /**
     * Always notified of changes; list views additionally receive removals through
     * IBookMarkListView.
     */
    IBookMarkView view;

    public BookMarkPresenter(@NonNull BasePageInterface basePageInterface, IBookMarkView view) {
        super(basePageInterface);
        this.view = view;
    }

    /**
     * Removes the cached bookmark by item id and type, then stores the bookmarked object again in
     * its own cache. Targets are handled in this order: a Department, a file or folder BaseItem,
     * or a BookMarkItem whose embedded department or item is refreshed. Other bean kinds only get
     * the bookmark removed.
     */
    private void clearBookMarkCache(IBookMarkBean bookMarkBean) {
        BookMarkService.getInstance().delete(bookMarkBean.getItemId(), bookMarkBean.getBookMarkType());
        if (bookMarkBean instanceof Department) {
            DepartmentService.getInstance(getContext2()).replace((Department) bookMarkBean);
        } else if (bookMarkBean instanceof BaseItem) {
            FileFolderService.getInstance().replace((BaseItem) bookMarkBean);
        } else if (bookMarkBean instanceof BookMarkItem) {
            BookMarkItem bookMarkItem = (BookMarkItem) bookMarkBean;
            if (BookMarkType.department.equals(bookMarkItem.getBookMarkType())) {
                if (bookMarkItem.getDepartment() != null) {
                    DepartmentService.getInstance(getContext2()).replace(bookMarkItem.getDepartment());
                }
            } else if (BookMarkType.file.equals(bookMarkItem.getBookMarkType()) || BookMarkType.folder.equals(bookMarkItem.getBookMarkType())) {
                if (bookMarkItem.getItem() != null)
                    FileFolderService.getInstance().replace(bookMarkItem.getItem());
            }
        }
    }

    /**
     * Stores the bookmark and, for department, file and folder bookmarks, the embedded target in
     * its own cache. Targets that are null are skipped.
     */
    final void replaceBookMark(BookMarkItem bookMarkItem) {
        BookMarkService.getInstance().replace(bookMarkItem);
        if (BookMarkType.department.equals(bookMarkItem.getBookMarkType())) {
            if (bookMarkItem.getDepartment() != null) {
                DepartmentService.getInstance(getContext2()).replace(bookMarkItem.getDepartment());
            }
        } else if (BookMarkType.file.equals(bookMarkItem.getBookMarkType()) || BookMarkType.folder.equals(bookMarkItem.getBookMarkType())) {
            if (bookMarkItem.getItem() != null)
                FileFolderService.getInstance().replace(bookMarkItem.getItem());
        }
    }

    public void toggleTop(final BookMarkItem bookMarkItem) {
        // The new state is the inverse of the current one. It is computed before the request so
        // the callback applies exactly the value sent.
        final boolean top = !bookMarkItem.isTop();
          NetEngine.request(BookmarkApi.setBookmarkTop(bookMarkItem.getId(), top)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    // A pinned bookmark stores the pin time in epoch seconds, and 0 marks it
                    // unpinned. BookMarkSort orders pinned items by this value.
                    bookMarkItem.setTop(top ? System.currentTimeMillis() / 1000 : 0);
                    BookMarkService.getInstance().replace(bookMarkItem);
                  // Only list views hear about pin changes. Other views are not notified, although
                  // the cache is still updated.
                  if (view instanceof IBookMarkListView){
                     view.onBookMarkChanged(bookMarkItem, top);
                  }
                }
            }
            @Override
            public void onFailure(Exception e) {
                showError(e);

            }
        });
    }


    /**
     * Attaches the locally known target to a bookmark returned by the server, choosing the setter
     * by the target's runtime type. A personal or collaboration SpaceType becomes own or collab
     * data carrying its item count. Any other space type, or an unlisted bean type, leaves the
     * bookmark unbound.
     */
    public void bindBookMarkTarget(BookMarkItem newFrequentlyUsedItem, IBookMarkBean targetBean) {
        if (targetBean instanceof Department) {
            newFrequentlyUsedItem.setDepartment((Department) targetBean);
        } else if (targetBean instanceof User) {
            newFrequentlyUsedItem.setUser((User) targetBean);
        } else if (targetBean instanceof Enterprise) {
            newFrequentlyUsedItem.setEnterprise((Enterprise) targetBean);
        } else if (targetBean instanceof BaseItem) {
            newFrequentlyUsedItem.setItem((BaseItem) targetBean);
        } else if (targetBean instanceof SpaceType) {
            SpaceType type = (SpaceType) targetBean;
            if (type.isType(SpaceType.Type.personal_space))
                newFrequentlyUsedItem.setOwn(new BookMarkItem.Data(type.getItemCount()));
            else if (type.isType(SpaceType.Type.collab_space))
                newFrequentlyUsedItem.setCollab(new BookMarkItem.Data(type.getItemCount()));

        }
    }


    public void addBookMark(BookMarkType bookMarkType, long id, final IBookMarkBean bean) {
        // The tag "bookmark_loading" links this loading indicator to the showResult or showMessage
        // call that closes it. The same tag must be used in every path of the callback.
        showLoading(getString2(R.string.please_wait_with_ending), "bookmark_loading");
        AnalysisManager.trackEvent(getContext2(), EventType.Send_Request_mark);
        NetEngine.request(BookmarkApi.addBookmark(bookMarkType, id)).enqueue(new NetCallBack<DataTypes.BookMarkAddResponse>() {
            @Override
            public void onSuccess(DataTypes.BookMarkAddResponse response) {
                if (response != null && response.success) {
                    bean.setMarked(true);
                    // The target is bound before caching so the stored bookmark and its department
                    // or item entry carry the object the user marked. If the response has no
                    // bookmark item, only the bean's flag and the view are updated.
                    if (response.new_frequently_used_item != null) {
                        bindBookMarkTarget(response.new_frequently_used_item, bean);
                        replaceBookMark(response.new_frequently_used_item);
                    }
                    view.onBookMarkChanged(bean, true);
                    showResult(true, getString2(R.string.set_marked_success),"bookmark_loading");
                } else {
                    showMessage("bookmark_loading");
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
                showMessage("bookmark_loading");
            }
        });
    }

    /**
     * The action is compared with localized string resources, so it must be the exact label text.
     * Returns false only for unknown labels. The pin labels return true even when the bean is not
     * a BookMarkItem and nothing happens.
     */
    public boolean handleMenuAction(IBookMarkBean bean, String action) {
        if (getString2(R.string.set_as_common_use).equals(action)) {
            addBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
        } else if (getString2(R.string.delete_common_use).equals(action)) {
            deleteBookMark(bean.getBookMarkType(), bean.getItemId(), bean);
        } else if (getString2(R.string.cancel_from_top).equals(action) || getString2(R.string.set_to_top).equals(action)) {
            if (bean instanceof BookMarkItem) {
                toggleTop((BookMarkItem) bean);
            }
        } else {
            return false;
        }
        return true;
    }

    public void openBookMark(BookMarkItem bookMarkItem) {
        if (bookMarkItem == null) return;
        SpaceLocation spaceLocation = null;
        BookMarkType bookMarkType = bookMarkItem.getBookMarkType();
        // File bookmarks open in the preview service and return early, so they never reach the
        // folder list.
        if (bookMarkType == BookMarkType.file) {
            IPreviewService previewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            previewService.previewFile(getPage().getBaseActivity(), (FileItem) bookMarkItem.getItem(), false, null, null);
            return;
        }
        // Each space-like kind becomes a SpaceLocation. Kinds with no case leave spaceLocation
        // null, and then nothing is opened.
        switch (bookMarkType) {
            case own:
                spaceLocation = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
                break;
            case collab:
                spaceLocation = new SpaceLocation(new SpaceType(SpaceType.Type.collab_space));
                break;
            case enterprise:
                spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getEnterprise()));
                break;
            case department:
                spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getDepartment()));
                break;
            case user:
                spaceLocation = new SpaceLocation(new SpaceType(bookMarkItem.getUser()));
                break;
            case folder:
                spaceLocation = new SpaceLocation((FolderItem) bookMarkItem.getItem());
                break;
        }
        if (spaceLocation != null) {
            IFolderListService lsitService = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
            lsitService.gotoFolderList(pageInterface.getBaseActivity(), spaceLocation, "");

        }
    }

    public void deleteBookMark(BookMarkType bookMarkType, long id, final IBookMarkBean bean) {
        // Uses its own tag "bookmark_delete", so the loading states of adding and deleting stay
        // separate.
        showLoading(getString2(R.string.please_wait_with_ending), "bookmark_delete");
        AnalysisManager.trackEvent(getContext2(), EventType.Send_Request_unMark);
        NetEngine.request(BookmarkApi.deleteBookmark(bookMarkType, id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                if (response != null && response.success) {
                    bean.setMarked(false);
                    clearBookMarkCache(bean);
                    // List views are told to remove the entry, and other views only see the marked
                    // flag turn off.
                    if (view instanceof IBookMarkListView) ((IBookMarkListView) view).onBookMarkRemoved(bean, false);
                    else view.onBookMarkChanged(bean, false);
                    showResult(true, getString2(R.string.remove_marked_success),"bookmark_delete");
                } else {
                    showMessage("bookmark_delete");
                }
            }

            @Override
            public void onFailure(Exception e) {
                showError(e);
                showMessage("bookmark_delete");
            }
        });
    }
}
