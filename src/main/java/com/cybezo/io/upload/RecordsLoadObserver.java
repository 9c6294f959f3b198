/*
 * Receives the upload records read from the database, on the main thread, and merges them into
 * UploadHelper's record list. Succeeded records are dropped and unfinished ones are set to wait
 * for the network. The whole list is then re-sorted by added time. If the device is connected, and
 * either the Wi-Fi-only setting is off or Wi-Fi is active, each record waiting for the network is
 * queued again through enqueueRecord. A load error is logged and posted to the crash reporter.
 */
package com.cybezo.io.upload;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.io.upload.exception.WrappedUploadException;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.monitor.NetworkMonitor;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class RecordsLoadObserver extends SimpleObserver {

    final UploadHelper owner;

    RecordsLoadObserver(UploadHelper owner) {
        this.owner = owner;
    }

    public void onRecordsLoaded(List<NewUploadRecord> uploadRecordList) {
        if (uploadRecordList != null) {
            Iterator<NewUploadRecord> iterator = uploadRecordList.iterator();
            while (iterator.hasNext()) {
                NewUploadRecord record = iterator.next();
                // Removing through the iterator lets the list be changed while it is walked;
                // finished records that did not succeed keep their stored state.
                if (UploadState.isSucceed(record.getState())) {
                    iterator.remove();
                } else if (!UploadState.isFinished(record.getState())) {
                    // Every unfinished record is reset here, so the network check below alone
                    // decides whether it restarts.
                    record.setState(UploadState.wait_for_net);
                }
            }
            owner.records.addAll(uploadRecordList);
            // The sort covers the owner's whole list, so records enqueued before this asynchronous
            // load finished are placed among the loaded ones.
            Collections.sort(owner.records, new AddedTimeComparator(this));
        }

        if (NetworkMonitor.INSTANCE.isConnected()) {
            // Holds when Wi-Fi-only is off, or when it is on and the current network is Wi-Fi.
            if (!SettingProvider.isWifiDownloadOnly() ||
                    (SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifi())) {
                for (NewUploadRecord record : owner.records) {
                    if (UploadState.isWaitingForNet(record.getState())) {
                        // The record is already in the list, so onRecordAdded inside enqueueUpload
                        // does not add to the list being iterated; it only moves the record to
                        // wait with a handler.
                        owner.enqueueRecord(record);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        AppDebug.logError("UploadHelper", "recover upload records form db failed!");
        CrashReport.postCatchedException(
                new WrappedUploadException("recover upload records form db failed!", e));
    }

    @Override
    public void onNext(Object o) {
        // Unchecked cast; RecordsSubscriber emits the DAO's queryAll result as the list.
        onRecordsLoaded((List<NewUploadRecord>) o);
    }
}
