/*
 * Listens to the TaskState stream of one review-comment voice download and reports to the
 * listener. Values pass through onTaskState, which signals a fresh download only when the state
 * code is 3. On error the listener receives a NetworkException built from the error message.
 * Subscription and completion need no handling here.
 */
package com.cybezo.file.fileload;

import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.Comment;
import com.cybezo.net.NetworkException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class VoiceFileLoadManager$3 implements Observer {
    final VoiceFileLoadManager outerManager;
    final VoiceFileLoadManager.OnVoiceFileLoadListener listener;
    final Comment comment;
    /**
     * Path of the downloaded file, returned as is in onVoiceFileLoaded.
     */
    final String filePath;

    VoiceFileLoadManager$3(VoiceFileLoadManager manager, VoiceFileLoadManager.OnVoiceFileLoadListener listener, Comment comment, String filePath) {
        this.outerManager = manager;
        this.listener = listener;
        this.comment = comment;
        this.filePath = filePath;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object value) {
        // Relies on the observable emitting TaskState only; another type fails with
        // ClassCastException.
        TaskState taskState = (TaskState) value;
        onTaskState(taskState);
    }

    public void onTaskState(TaskState mTaskState) {
        // Only state 3 is reported, as a freshly downloaded file
        if (mTaskState.getState() == 3) {
            listener.onVoiceFileLoaded(comment, filePath, true);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The listener gets a new NetworkException carrying just the message, so the original
        // exception type is not visible to it.
        listener.onVoiceFileLoadFailed(new NetworkException(e.getMessage()));
    }

    @Override
    public void onComplete() {

    }
}
