/*
 * Turns download task states into messages for UpdateService's handler: progress becomes 1003 with
 * a percentage, completion becomes 1001 or 1002 after an MD5 check of the file, and errors become
 * 1002.
 */
package com.cybezo.update;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.offline.rx.TaskState;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class DownloadProgressObserver implements Observer {
    final UpdateService service;

    DownloadProgressObserver(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object object) {
        handleState((TaskState) object);
    }

    public void handleState(TaskState taskState) {
        switch (taskState.getState()) {
            case 3: { // 下载完成，校验文件MD5
                // Compares the downloaded file's MD5 with the server's new_md5; a null response
                // gives a null expected value.
                boolean success = SystemHelper.checkFileMd5(UpdateManager.getApkPath(service, service.updateResponse), service.updateResponse != null ? service.updateResponse.new_md5 : null);
                service.handler.sendEmptyMessage(
                        success ? 1001 : 1002);
                break;
            }
            case 2: { // 下载中
                int percent = (int) (taskState.getDoneBytes() * 100 / taskState.getTotalBytes());
                // Sends only when the percentage has risen by at least 2 since the last send, so
                // with progress at 25 a value of 26 is skipped and 27 is posted, which limits
                // notification refreshes.
                if (percent - service.progress > 1) {
                    service.handler.sendMessage(service.handler.obtainMessage(1003, percent));
                    service.progress = percent;
                }
                break;
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        service.handler.sendEmptyMessage(1002);
    }

    @Override
    public void onComplete() {

    }
}
