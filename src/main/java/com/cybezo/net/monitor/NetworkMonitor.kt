/*
 * Keeps the current network type in one process-wide object. init registers the broadcast receiver
 * and takes a first reading without notifying. Each later connectivity broadcast calls
 * updateNetType with notify set, so every listener gets the connected flag and the new type.
 */
package com.cybezo.net.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.util.concurrent.atomic.AtomicReference

/**
 * 网络状态
 */
object NetworkMonitor {
    /**
     * Holds null until the first update; isConnected then returns true, because null is not
     * NET_NONE.
     */
    private val currentNetType = AtomicReference<NetType>()
    private val listeners = hashMapOf<String, NetworkChangeListener>()
    private const val TAG = "NetworkMonitor"

    fun init(context: Context) {
        NetChangeReceiver.register(context)
        updateNetType(context,false)
    }

    private fun getActiveNetworkInfo2(context: Context): NetworkInfo? {
        val cm = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        return cm.activeNetworkInfo
    }

    fun updateNetType(context: Context,notify:Boolean) {
        val netWorkInfo = getActiveNetworkInfo2(context)
        val netType = NetType.fromNetworkInfo(netWorkInfo)
        currentNetType.set(netType)
        // Only the init reading passes false, so listeners are not called for the initial state.
        if(notify) {
            listeners.values.forEach {
                it.onNetworkChanged(isConnected,netType)
            }
        }
    }


    /**
     * Adding with an existing key replaces the earlier listener.
     */
    fun addListener(key: String,listener: NetworkChangeListener) {
        listeners[key] = listener
    }

    val isWifi: Boolean
        get() = currentNetType.get() == NetType.NET_WIFI

    val isConnected: Boolean
        get() {
            val current = currentNetType.get()
            if (current == NetType.NET_NONE) {
                return false
            }
            return true
        }
}
