/*
 * Fetches share data over the network through NetEngine and sends each result to one of two views:
 * a paged share list, or the details, actors and link info for a single shared process. Each
 * constructor sets only one of infoView and listView, so the other stays null; the list load
 * targets listView and the other loads target infoView. Every network outcome reaches its view
 * inside a Runnable passed to runWhenStarted rather than being applied directly in the callback.
 * openItemLocation resolves an item's folder and opens the folder browser.
 */
package com.cybezo.process.share.presenter;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.ProcessApi;
import com.cybezo.api.ShareLinkApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes.ProcessActorsResponse;
import com.cybezo.model.DataTypes.ShareLinkInfoResponse;
import com.cybezo.model.DataTypes.ShareListResponse;
import com.cybezo.model.DataTypes.ShareProcessInfoResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareListView;
import com.cybezo.proya.R;

import java.util.List;

public class ShareInfoPresenter extends BaseEventPresenter {

    /**
     * Set only by the IShareInfoView constructor; the success callbacks of the info loads check it
     * for null before use.
     */
    IShareInfoView infoView;
    /**
     * Set only by the IShareListView constructor; null when the presenter was built for an info
     * view.
     */
    IShareListView listView;

    public ShareInfoPresenter(BasePageInterface pageInterface, IShareInfoView info) {
        super(pageInterface);
        this.infoView = info;
    }

    public ShareInfoPresenter(BasePageInterface pageInterface, IShareListView list) {
        super(pageInterface);
        this.listView = list;
    }

    /**
     * The page number goes to the API request and is also captured by the callback to route the
     * result, so calling with 1 and then 2 ends in showFirstPage and then showNextPage, each with
     * the response's page_count and processes.
     */
    public void loadShareList(final int page, BaseItem item) {
        NetEngine.request(ShareLinkApi.getShareList(page, item)).enqueue(new NetCallBack<ShareListResponse>() {

            @Override
            public void onSuccess(final ShareListResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null)
                            // the first page replaces the list, later pages are appended
                            if (page == 1) {
                                listView.showFirstPage(response.page_count, response.processes);
                            } else {
                                listView.showNextPage(response.page_count, response.processes);
                            }
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        listView.handleException(e);
                    }
                });
            }
        });
    }

    public void loadProcessInfo(long process_id) {
        NetEngine.request(ShareLinkApi.getShareProcessInfo(process_id)).enqueue(new NetCallBack<ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(final ShareProcessInfoResponse response) {
                // The check happens before scheduling, so nothing is queued when no info view was
                // given.
                if (infoView != null)
                    runWhenStarted(new Runnable() {

                        @Override
                        public void run() {
                            infoView.onShareProcessUpdated(response.process);
                        }
                    });

            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        infoView.handleException(e);
                    }
                });
            }
        });
    }

    /**
     * When item.path has entries, its last entry's id is used to load folder details. For a path
     * of three folders, the third folder is loaded. Otherwise, when full_space is set, the browser
     * opens on that space with no network call. With neither, nothing happens.
     */
    public void openItemLocation(BaseItem item) {
        if (item.path != null && item.path.size() > 0) {
            // The tag "goto_folder_list" links this loading display to the showMessage calls in
            // both callbacks below.
            showLoading(getString2(R.string.please_wait_with_ending), "goto_folder_list");
            ItemOperatorHelper.getInstance(getContext2())
                    .loadFolderDetail(item.path.get(item.path.size() - 1).id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                        @Override
                        public void onSuccess(final FolderItem requester) {
                            // Called before the null check, so it runs with the same tag even when
                            // no folder comes back.
                            showMessage("goto_folder_list");
                            if (requester != null)
                                getPage().postDelayed2(new Runnable() {
                                    @Override
                                    public void run() {
                                        CybezoRedirector.openSimpleFolderBrowser(getContext2(), requester.to_folder_location(), null);
                                    }
                                }, 0);
                        }

                        @Override
                        public void onError(final Exception e) {
                            showMessage("goto_folder_list");
                            runWhenStarted(new Runnable() {
                                @Override
                                public void run() {
                                    // The error goes to whichever view this presenter was built
                                    // with, and infoView is checked first.
                                    if (infoView != null) {
                                        infoView.handleException(e);
                                    } else if (listView != null) {
                                        listView.handleException(e);
                                    }
                                }
                            });

                        }
                    });
        } else if (item.full_space != null) {
            CybezoRedirector.openSimpleFolderBrowser(getContext2(), new SpaceLocation(item.full_space), null);
        }
    }


    /**
     * Loads the finished and unfinished actors of a process. Each actor is tagged with its state
     * before both lists are handed to the info view together.
     */
    public void loadProcessActors(long process_id) {
        NetEngine.request(ProcessApi.getCollectionActors(process_id)).enqueue(new NetCallBack<ProcessActorsResponse>() {
            @Override
            public void onSuccess(ProcessActorsResponse response) {
                final List<ProcessActor> process_actors_finished = response.process_actors_finished;
                final List<ProcessActor> process_actors_unfinished = response.process_actors_unfinished;
                // The flags are set in the callback before scheduling. This lets each ProcessActor
                // carry its own state even if the view later mixes the two lists.
                for (ProcessActor processActor : process_actors_finished) {
                    processActor.hasFinished = true;
                }
                for (ProcessActor processActor : process_actors_unfinished) {
                    processActor.hasFinished = false;
                }
                if (infoView != null)
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.onActorsLoaded(process_actors_finished, process_actors_unfinished);
                        }
                    });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        infoView.handleException(e);
                    }
                });
            }
        });
    }

    /**
     * A successful response can still carry errors. In that case the errors are turned into a
     * NetworkException and passed to onShareInfoLoaded along with process, can_save and the
     * accessibility flag, instead of going through handleException.
     */
    public void loadShareLinkInfo(String shareKey, String hash) {
        NetEngine.request(ShareLinkApi.getShareLinkInfo(shareKey, hash)).enqueue(new NetCallBack<ShareLinkInfoResponse>() {
            @Override
            public void onSuccess(final ShareLinkInfoResponse response) {
                if (infoView != null)
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            // A null errors means no server error, and the view then receives null
                            // as the exception argument.
                            if (response.errors != null) {
                                String error_code = response.errors.error;
                                String message = response.errors.message;
                                NetworkException.NetExcep excep;
                                try {
                                    // valueOf matches the error string to an enum constant by
                                    // exact name. A string that names no constant throws
                                    // IllegalArgumentException and falls back to
                                    // exception_not_found, so an unknown code still reaches the
                                    // view together with the server's message.
                                    excep = NetworkException.NetExcep.valueOf(error_code);
                                } catch (IllegalArgumentException e) {
                                    excep = NetworkException.NetExcep.exception_not_found;
                                }
                                NetworkException e = new NetworkException(excep, message);
                                infoView.onShareInfoLoaded(response.process, response.can_save, response.item_is_accessible_without_shared, e);
                            } else {
                                infoView.onShareInfoLoaded(response.process, response.can_save, response.item_is_accessible_without_shared, null);
                            }

                        }
                    });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures go to handleException with no share info, unlike
                        // server errors in a successful response, which arrive through
                        // onShareInfoLoaded.
                        infoView.handleException(e);
                    }
                });
            }
        });
    }
}
