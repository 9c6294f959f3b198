/*
 * Listens for connectivity-change broadcasts and, on each one, has NetworkMonitor re-read the
 * active network and notify its listeners.
 */
package com.cybezo.net.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

class NetChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or one with no action is ignored.
        intent ?: return
        val action = intent.action ?: return
        when (action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> NetworkMonitor.updateNetType(context, true)
        }
    }

    companion object {
        @Volatile
        private var isRegistered: Boolean = false

        @Synchronized
        fun register(context: Context) {
            // The flag makes repeated calls add only one receiver per process.
            if (isRegistered) return
            isRegistered = true
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registers a fresh receiver instance on the context passed to the first call.
            context.registerReceiver(NetChangeReceiver(), filter)
        }
    }
}
