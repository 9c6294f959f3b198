package com.cybezo.net.monitor;

/**
 * Told by {@link NetworkMonitor} when the connection changes: whether it is connected, and how.
 */
public interface NetworkChangeListener {

    void onNetworkChanged(boolean connected, NetType netType);
}
