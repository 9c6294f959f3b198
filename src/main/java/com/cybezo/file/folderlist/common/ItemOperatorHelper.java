/*
 * Runs file and folder operations against the server and keeps the local item cache in step with
 * the results. Each method builds a request from FileFolderApi, FollowApi or ApprovalApi and sends
 * it through NetEngine. It then hands the outcome to a caller-supplied callback, or, for
 * loadFolder, to an Observable. Where the server returns items, most methods write them into
 * FileFolderService before notifying the caller, so code reading the cache inside the callback
 * already sees the change. Callers share one lazily created instance.
 */
package com.cybezo.file.folderlist.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.api.ApprovalApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.FollowApi;
import com.cybezo.model.DataTypes.FileVersionBundle;
import com.cybezo.model.DataTypes.ItemMoveResponse;
import com.cybezo.model.DataTypes.SimpleResponse;
import com.cybezo.model.DataTypes.YiqixieFileBundle;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Item操作助手类
 * <p>
 * 封装文件和文件夹的网络操作，并同步本地缓存。
 */
public class ItemOperatorHelper {

    /**
     * Set from getApplicationContext() in getInstance, so the shared instance does not hold a
     * shorter-lived context such as an Activity.
     */
    private Context context;
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static ItemOperatorHelper instance;


    /**
     * 生成获取对应key
     */
    public static String[] getItemKeys(List<BaseItem> items) {
        // Builds one key per item, in list order, by prefixing the id with "folder_" or "file_".
        // For example, a folder with id 12 followed by a file with id 7 gives ["folder_12",
        // "file_7"]. The prefix keeps a folder and a file that share an id as distinct keys. An
        // empty list gives an empty array.
        String[] newIds = new String[items.size()];
        for (int i = 0; i < newIds.length; i++) {
            BaseItem item = items.get(i);
            newIds[i] = (item.isFolder() ? "folder_" : "file_") + item.id;
        }
        return newIds;
    }


    /**
     * 操作回调接口，逻辑的实现者只需要实现相应的onSuccess和onError逻辑即可。
     */
    public interface OnItemOperatorCallback<T> {

        /**
         * Receives the parsed server result, called only after any cache update the operation
         * performs.
         */
        void onSuccess(T obj);

        /**
         * Receives the request failure exactly as NetCallBack reported it; no cache changes are
         * made on this path.
         */
        void onError(Exception e);
    }


    /**
     * Private so that instances come only from getInstance.
     */
    private ItemOperatorHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ItemOperatorHelper(context.getApplicationContext());
        }
        return instance;
    }


    public Observable<FolderItem> loadFolder(long folderId) {
        // doOnNext runs before the folder reaches downstream subscribers, so the cache is updated
        // first. A null folder skips the cache write.
        return NetEngine.request(FileFolderApi.getFolderInfo(folderId)).toObservable().doOnNext(new Consumer<FolderItem>() {
            @Override
            public void accept(FolderItem folder) {
                if (folder != null) {
                    FileFolderService.getInstance().updateItemCache(folder);
                }
            }
        });
    }

    /**
     * 文件和文件夹复制接口
     *
     * @param targetFolderId 复制到的文件夹id
     * @param departmentId   目标文件夹所在部门id
     * @param items      被复制的内容
     */
    public void copyItems(long targetFolderId, long departmentId, String[] items, final OnItemOperatorCallback<ItemMoveResponse> callback) {
        // Passes the response straight through without touching the cache, unlike moveItems, which
        // caches the returned items. The key array is forwarded as given.
        NetEngine.request(FileFolderApi.copyItems(items, targetFolderId, departmentId)).enqueue(new NetCallBack<ItemMoveResponse>() {
            @Override
            public void onSuccess(ItemMoveResponse content) {
                callback.onSuccess(content);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void createFolder(@NonNull long parentId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        // A normal folder is created with department id 0 and a real parent id;
        // createDepartmentFolder uses the reverse, parent 0 with a real department id.
        NetEngine.request(FileFolderApi.createFolder(parentId, 0, name, null)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem folder) {
                // replace stores the new folder before the callback runs, so a list rebuilt from
                // the cache inside onSuccess already contains it.
                FileFolderService.getInstance().replace(folder);
                callback.onSuccess(folder);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void createDepartmentFolder(@NonNull long departmentId, String name, final OnItemOperatorCallback<FolderItem> callback) {
        NetEngine.request(FileFolderApi.createFolder(0, departmentId, name, null)).enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem folder) {
                // Only department folders get the new-insert flag, and it is set before caching so
                // the stored copy carries it.
                folder.setNewInsert(true);
                FileFolderService.getInstance().replace(folder);
                callback.onSuccess(folder);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void loadFile(long fileId, final OnItemOperatorCallback<FileItem> callback) {
        NetEngine.request(FileFolderApi.getFileInfo(fileId)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(final FileItem file) {
                // Refreshes the cached copy of the file with the server's version before the
                // caller sees it.
                FileFolderService.getInstance().updateItemCache(file);
                callback.onSuccess(file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void createYiqixieDocument(long parentFolderId, String type, String name, final OnItemOperatorCallback<FileItem> callback) {
        // The server answers with a bundle; only its file member is cached and delivered, and the
        // rest of the bundle is not passed on.
        NetEngine.request(FileFolderApi.createYiqixieDocument(parentFolderId, type, name)).enqueue(new NetCallBack<YiqixieFileBundle>() {
            @Override
            public void onSuccess(YiqixieFileBundle bundle) {
                FileFolderService.getInstance().replace(bundle.file);
                callback.onSuccess(bundle.file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }


    public void renameItem(long itemId, String name, boolean isFolder, final OnItemOperatorCallback<BaseItem> callback) {
        NetRequest request;
        NetCallBack backCall;
        // The endpoint and the response type both depend on isFolder. The raw NetCallBack variable
        // lets one enqueue call serve either the FileItem or the FolderItem branch.
        if (!isFolder) {
            request = NetEngine.request(FileFolderApi.updateFileName(itemId, name));
            backCall = new NetCallBack<FileItem>() {
                @Override
                public void onSuccess(FileItem file) {
                    FileFolderService.getInstance().updateItemCache(file);
                    callback.onSuccess(file);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onError(e);
                }
            };
        } else {
            request = NetEngine.request(FileFolderApi.updateFolderName(itemId, name));
            backCall = new NetCallBack<FolderItem>() {

                @Override
                public void onSuccess(FolderItem folder) {
                    FileFolderService.getInstance().updateItemCache(folder);
                    callback.onSuccess(folder);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onError(e);
                }
            };
        }
        // Sent once, after the branch has fixed both the request and its matching callback.
        request.enqueue(backCall);
    }


    public void loadFileFiltered(long fileId, final boolean inTrash, final OnItemOperatorCallback<FileItem> callback) {
        // Same cache-then-callback path as loadFile, with inTrash forwarded to the endpoint so it
        // can look up the file in that state.
        NetRequest request = NetEngine.request(FileFolderApi.getFileInfo(fileId, inTrash));
        request.enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(FileItem file) {
                FileFolderService.getInstance().updateItemCache(file);
                callback.onSuccess(file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void loadFileVersions(BaseItem file, final OnItemOperatorCallback<FileVersionBundle> callback) {
        NetEngine.request(FileFolderApi.getFileVersions(file.id)).enqueue(new NetCallBack<FileVersionBundle>() {
            @Override
            public void onSuccess(FileVersionBundle fileVersionBundle) {
                // A null bundle skips the size calculation but is still delivered to onSuccess.
                if (fileVersionBundle != null) {
                    // size is derived from the list rather than taken from the response. For
                    // example, three entries in file_versions give size 3 before the callback
                    // runs.
                    fileVersionBundle.size = fileVersionBundle.file_versions.size();
                }
                callback.onSuccess(fileVersionBundle);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void followItem(BaseItem item, NetCallBack<Boolean> backCall) {
        // Uses the item's typed id. The caller receives only the success flag, so a completed
        // request whose flag is false arrives through onSuccess with false, not through onFailure.
        NetEngine.request(FollowApi.addFollow(item.getItemTypedId())).enqueue(new NetCallBack<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse) {
                backCall.onSuccess(simpleResponse.success);
            }

            @Override
            public void onFailure(Exception e) {
                backCall.onFailure(e);
            }
        });
    }

    public void loadFolderFiltered(long folderId, final boolean inTrash, final OnItemOperatorCallback<FolderItem> callback) {
        // Folder counterpart of loadFileFiltered: inTrash goes to the endpoint, and the result is
        // cached before the callback.
        NetRequest request = NetEngine.request(FileFolderApi.getFolderInfo(folderId, inTrash));
        request.enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem content) {
                FileFolderService.getInstance().updateItemCache(content);
                callback.onSuccess(content);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void unfollowItem(BaseItem item, NetCallBack<Boolean> backCall) {
        // Mirrors followItem with the delete endpoint; same flag-only result mapping.
        NetEngine.request(FollowApi.deleteFollow(item.getItemTypedId())).enqueue(new NetCallBack<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse) {
                backCall.onSuccess(simpleResponse.success);
            }

            @Override
            public void onFailure(Exception e) {
                backCall.onFailure(e);
            }
        });
    }

    public void loadFolderDetail(long folderId, final OnItemOperatorCallback<FolderItem> callback) {
        // Callback-style counterpart of loadFolder, with the same cache write before notifying the
        // caller.
        NetRequest request = NetEngine.request(FileFolderApi.getFolderInfo(folderId));
        request.enqueue(new NetCallBack<FolderItem>() {
            @Override
            public void onSuccess(FolderItem folder) {
                FileFolderService.getInstance().updateItemCache(folder);
                callback.onSuccess(folder);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void deleteItems(final ArrayList<BaseItem> items, final OnItemOperatorCallback<SimpleResponse> callback) {
        // Keys are built from the items at call time, and the same list is used again after
        // success for local cleanup.
        NetEngine.request(FileFolderApi.deleteItems(getItemKeys(items))).enqueue(new NetCallBack<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse) {
                // Local removal happens only after the server confirms the delete; on failure the
                // cache and offline records stay unchanged.
                ArrayList<Long> ids = new ArrayList<>();
                for (BaseItem item : items) {
                    ids.add(item.id);
                    // Each item is removed from the folder or file cache according to its own
                    // type, so mixed selections are handled item by item.
                    if (item.isFolder()) {
                        FileFolderService.getInstance().deleteFolder(item.id);
                    } else {
                        FileFolderService.getInstance().deleteFile(item.id);
                    }
                }

                // Ids are collected during the loop so that every offline record is removed in one
                // call, after all cache deletions and before the caller is notified.
                NewOfflineItemService.instance().deleteOfflineItemByIds(ids);
                callback.onSuccess(simpleResponse);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void moveItems(long targetFolderId, final long departmentId, String[] items, final OnItemOperatorCallback<ItemMoveResponse> callback) {
        NetEngine.request(FileFolderApi.moveItems(items, targetFolderId, departmentId)).enqueue(new NetCallBack<ItemMoveResponse>() {


            @Override
            public void onSuccess(ItemMoveResponse content) {
                // The moved items returned by the server replace their cached copies. A null
                // response or a null list skips this step, and the callback still receives the
                // response, even when it is null.
                if (content != null && content.files_and_folders != null) {
                    FileFolderService.getInstance().replaceBaseItemList(content.files_and_folders);
                }
                callback.onSuccess(content);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void startDownloadApproval(long fileId, final OnItemOperatorCallback<SimpleResponse> callback) {
        // Approval requests only report the server's response; they make no cache changes.
        NetEngine.request(ApprovalApi.reportFileBehavior(fileId)).enqueue(new NetCallBack<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simple) {
                callback.onSuccess(simple);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void startMoveApproval(long targetFolderId, final long departmentId, String[] items, final OnItemOperatorCallback<SimpleResponse> callback) {
        // Starts a move approval with the same arguments as moveItems, but the items are not moved
        // locally and nothing is cached.
        NetEngine.request(ApprovalApi.startMoveItems(items, targetFolderId, departmentId)).enqueue(new NetCallBack<SimpleResponse>() {


            @Override
            public void onSuccess(SimpleResponse simple) {
                callback.onSuccess(simple);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void startCopyApproval(long targetFolderId, final long departmentId, String[] items, final OnItemOperatorCallback<SimpleResponse> callback) {
        // Copy counterpart of startMoveApproval; the response is forwarded unchanged.
        NetEngine.request(ApprovalApi.startCopyItems(items, targetFolderId, departmentId)).enqueue(new NetCallBack<SimpleResponse>() {

            @Override
            public void onSuccess(SimpleResponse simple) {
                callback.onSuccess(simple);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }

}
