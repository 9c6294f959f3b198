/*
 * Declares the screen callbacks for a share flow: a loading state, a loaded share, a failed share,
 * and collaborator lists passed with the share for permission display.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;

import java.util.List;

public interface IShareOperatorView {

    void showLoadingState();

    void showShareProcess(ShareProcess shareProcess);

    void showShareError(ShareProcess shareProcess);

    void showSharePermission(List<ProcessActor> collaborators, List<ProcessActor> collaboratorExtra, ShareProcess shareProcess);
}
