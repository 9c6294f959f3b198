/*
 * Searches the collaborators of one file or folder by keyword and lists accepted and pending
 * members together, opening a member's detail screen on tap. onCreate reads the item and the
 * current user's collaborator record from the fragment arguments, so a search must not start
 * before it. search() hands the keyword to the search core, whose requestPage fetches the whole
 * matching list in one request and whose onPageLoaded switches the empty state and clears the
 * loading indicator.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cybezo.api.FileFolderApi;
import com.cybezo.file.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.collab.ICollabRouteService;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FolderCollaberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {

    /**
     * Read from the "ItemInfo" argument in onCreate; requestPage uses its id, so a search before
     * onCreate would have no item to query.
     */
    BaseItem item;
    /**
     * The current user's collaborator record, passed on unchanged to the member detail screen.
     */
    Collaber collaber;

    @Override
    protected void setupAdapter(@NonNull BaseSearchableAdapter adapter) {
        // The flag passed is the negation of same_enterprise_with_owner, so a member from outside
        // the owner's enterprise passes true.
        adapter.addDelegate(new CollaberItemDelegate(getContext()) {
            @Override
            public void onItemClick(View view, Collaber user, int position) {
                ((ICollabRouteService) ARouter.getInstance().build("/collab/service/CollabRouteService").navigation())
                        .gotoCollabMemberDetailActivity(FolderCollaberSearchFragment.this, user, collaber, item, !user.same_enterprise_with_owner, true);
            }
        });
    }

    @Override
    protected boolean canLoadMore() {
        // The request returns every matching collaborator at once, so no further pages are
        // requested.
        return false;
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        BaseSearchCore searchCore = new BaseSearchCore() {
            @Override
            protected ISearchResult requestPage(String keyword, int nextPageIndex) {
                // The call runs through execute() and its result is used directly; nextPageIndex
                // is ignored because each keyword yields a single page.
                CollaberListResponse result =  NetEngine.request(FileFolderApi.getCollabInfoOnItem(item.id,keyword)).execute();
                // accepted and pending collaborators are shown together
                List<Collaber> collabers = new ArrayList<>();
                // A null response gives an empty list rather than failing, which then shows the
                // empty state.
                if (result != null) {
                    List<Collaber> accepted_collabs = result.getAccepted_collabs();
                    List<Collaber> unaccepted_collabs = result.getUnaccepted_collabs();
                    if (accepted_collabs != null) {
                        // Accepted members go first and pending ones after, so 2 accepted and 1
                        // pending give 3 rows with the pending member last.
                        collabers.addAll(accepted_collabs);
                    }
                    if (unaccepted_collabs != null) {
                        collabers.addAll(unaccepted_collabs);
                    }
                }
                return new SimpleSearchResult<>(keyword, collabers);
            }

            @Override
            protected void onPageLoaded(String keyword, int nextPageIndex, int pageAll) {
                // Emptiness is judged from the adapter's row count after loading, not from the
                // size of the returned list.
                if (getAdapter().getCount() == 0) {
                    FolderCollaberSearchFragment.this.setEmptyState(true);
                } else {
                    FolderCollaberSearchFragment.this.setEmptyState(false);
                }
                FolderCollaberSearchFragment.this.setLoading(false);
            }

            @Override
            protected void setLoading(boolean newSearch, boolean cacheExist) {
                // The loading indicator is turned on here only when this is neither a new search
                // nor backed by a cached result.
                if (!newSearch && !cacheExist) {
                    FolderCollaberSearchFragment.this.setLoading(true);
                }
            }
        };
        return searchCore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        collaber = (Collaber) getArguments().getSerializable("collaber_current");
    }

    @Override
    public void search(String filter) {
        // The keyword reaches requestPage through the search core as a fresh search.
        searchCore.newSearch(filter);
    }
}
