/*
 * Receives each outcome of a copy or move: a commit, a completion with the destination location
 * and item ids, or a failure. Every success event also carries a crossStorage flag.
 */
package com.cybezo.file.copymove;

import com.cybezo.model.space.SpaceLocation;

/**
 * 复制/移动（含加密文件提交审批）的结果回调
 */
public interface OnCopyMovUpdateListener {
    void onCopyCommitted(boolean crossStorage);

    void onMoveFailed(Exception e);

    void onCopyCompleted(SpaceLocation location, String[] itemIds, boolean crossStorage);

    void onMoveCommitted(boolean crossStorage);

    void onCopyFailed(Exception e);

    void onMoveError(Exception e);

    void onMoveCompleted(SpaceLocation location, String[] itemIds, boolean crossStorage);

    void onError(Exception e);
}
