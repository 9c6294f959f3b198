package com.cybezo.process.collection.upload

import com.cybezo.model.config.SettingProvider
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.monitor.NetType
import com.cybezo.net.monitor.NetworkChangeListener

/**
 * Queues the collection uploads that wait for the network again once it is back (on Wi-Fi only when so set).
 */
class CollectionUploadNetworkChangeListener : NetworkChangeListener {
    override fun onNetworkChanged(connected: Boolean, netType: NetType) {
        if (!connected || SettingProvider.isWifiDownloadOnly() && netType != NetType.NET_WIFI) {
            return
        }
        CollectionUploadHelper.records.filter { UploadState.isWaitingForNet(it.state) }
                .forEach { CollectionUploadHelper.enqueueRecord(it) }
    }
}
